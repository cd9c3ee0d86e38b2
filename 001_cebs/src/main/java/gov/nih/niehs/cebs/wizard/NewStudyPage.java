/*
 * Wizard page that collects a study's name, project, subject type, time type and stressor types.
 * The choice lists come from the controlled vocabularies of the attributes in the data model's
 * LAB_ANIMAL/STUDY section. Project names are gathered from the workspace's subfolders. Each edit
 * or selection runs updatePageComplete. Once all required fields are filled, it marks the page
 * complete and copies every choice into the shared data model, where later wizard steps can read
 * them.
 */
package gov.nih.niehs.cebs.wizard;

import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.Section;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewStudyPage extends WizardPage
{

   private Composite container;
   private Text studyName;
   /**
    * This one GridData instance is assigned as layout data to several controls on the page.
    */
   private GridData gd = new GridData(GridData.FILL_HORIZONTAL);
   private Section section;
   private Combo subjectTypeCombo;
   private Combo timeTypeCombo;
   private Combo projectCombo;
   private org.eclipse.swt.widgets.List stressorMultiSelectList;

   public NewStudyPage()
   {
      super("Study");
      setTitle("New Study");
      setDescription("Specify study information ");
   }

   public NewStudyPage(String pageName, String title, ImageDescriptor titleImage)
   {
      super(pageName, title, titleImage);
   }

   @Override
   public void createControl(Composite parent)
   {
      // The section must be loaded first, because getCVList reads its attributes when the combos
      // and the list are built.
      section = DataModelFactory.getInstance().getDataModel().getSection("LAB_ANIMAL", "STUDY");
      container = new Composite(parent, SWT.NONE);
      GridLayout layout = new GridLayout();
      container.setLayout(layout);
      
      // There are two columns, each row holding a label and its control.
      layout.numColumns = 2;
      Label studyNameLabel = new Label(container, SWT.NONE);
      studyNameLabel.setText("Study Name: ");
      studyName = new Text(container, SWT.BORDER | SWT.SINGLE);
      studyName.setText("");
      studyName.addModifyListener(new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent e)
         {
            updatePageComplete();
         }
      });
      studyName.setLayoutData(gd);
      
      //project list    
      addProjectList();

      Label workspaceLabel = new Label(container, SWT.NONE);
      workspaceLabel.setText("My Workspace: ");
      Text workspaceText = new Text(container, SWT.BORDER | SWT.SINGLE);
      String location = DataModelFactory.getInstance().getDataModel().getProjectLocation();
      workspaceText.setText(location == null ? "" : location);
      workspaceText.setLayoutData(gd);
      workspaceText.setEditable(false);

      // The separator spans both columns and divides the naming fields from the type choices.
      Label line = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.horizontalSpan = 2;
      line.setLayoutData(gridData);

      // The order of these calls sets the order of the rows on the page.
      addSubjectType();
      addTimeType();
      addStressorType();
      setControl(container);

      setPageComplete(false);
     
   }

   /**
    * Each subfolder of the workspace, except one named "export", is added to the data model's
    * project names, and the combo is then filled from the model's whole list. So names added
    * earlier, such as by NewProjectWizard, also appear.
    */
   private void addProjectList()
   {
      Label label = new Label(container, SWT.NONE);
      label.setText("Project Name: ");
      projectCombo = new Combo(container, SWT.NONE);
      projectCombo.setLayoutData(gd);
      String workSpaceDir = DataModelFactory.getInstance().getDataModel().getProjectLocation();
      if (workSpaceDir != null)
      {
         File dir = new File(workSpaceDir);
         File[] fileList = dir.listFiles();
         for (File file : fileList)
         {
            if (file.isDirectory() && !file.getName().equals("export"))
            {
               DataModelFactory.getInstance().getDataModel().addProjectName(file.getName());
            }
         }
      }

      String[] projectArray = DataModelFactory.getInstance().getDataModel().getProjectNameList().toArray(new String[0]);
      projectCombo.setItems(projectArray);
      // The first project is preselected. If the list is empty, nothing is selected.
      projectCombo.select(0);
      // An SWT.NONE combo can be typed into, so the modify listener revalidates on typing as well
      // as on choosing.
      projectCombo.addModifyListener(new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent e)
         {
            updatePageComplete();
         }
      });

   }

   private void addSubjectType()
   {
      int selectedIndex = 0;
      // Subject type
      Label label = new Label(container, SWT.NONE);
      label.setText("Subject Type: ");
      subjectTypeCombo = new Combo(container, SWT.NONE);
      subjectTypeCombo.setLayoutData(gd);
      java.util.List<String> cvList = this.getCVList("SUBJECT_TYPE");
      String[] cvArray = cvList.toArray(new String[0]);
      subjectTypeCombo.setItems(cvArray);
      // The first subject type is preselected, so this check normally passes without any user
      // action.
      subjectTypeCombo.select(selectedIndex);
      // Only a selection from the list triggers validation; typed text does not.
      subjectTypeCombo.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            updatePageComplete();
         }
      });

   }

   private void addStressorType()
   {
      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
      // The list spans four rows, so it is taller than one line.
      gridData.verticalSpan = 4;
      Label label = new Label(container, SWT.NONE);
      label.setText("Stressor Type: ");
      java.util.List<String> cvList = this.getCVList("STRESSOR_TYPE");
      String[] cvArray = cvList.toArray(new String[0]);
      stressorMultiSelectList = new org.eclipse.swt.widgets.List(container, SWT.MULTI | SWT.BORDER);
      stressorMultiSelectList.setLayoutData(gridData);
      
      stressorMultiSelectList.setItems(cvArray);
      stressorMultiSelectList.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            // If NONE is among the chosen items, in any letter case, the selection is reduced to
            // NONE alone. For example, choosing a chemical and NONE together leaves only NONE
            // selected.
            String[] selections = stressorMultiSelectList.getSelection();
            String[] none = {"NONE"};
            for(String selection : selections){
               if(selection.equalsIgnoreCase("NONE")){
                  stressorMultiSelectList.setSelection(none);
                  break;
               }
            }
            
            updatePageComplete();
         }
      });

   }

   private void addTimeType()
   {
      Label label = new Label(container, SWT.NONE);
      label.setText("Time Type: ");
      timeTypeCombo = new Combo(container, SWT.NONE);
      timeTypeCombo.setLayoutData(gd);
      java.util.List<String> cvList = this.getCVList("TIME_TYPE");
      String[] cvArray = cvList.toArray(new String[0]);
      timeTypeCombo.setItems(cvArray);
      // No time type is preselected, so the page stays incomplete until one is chosen.
      timeTypeCombo.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            updatePageComplete();
         }
      });
   }

   /**
    * Returns the vocabulary of the first attribute whose name matches, ignoring case, or null when
    * the section has none.
    */
   private java.util.List<String> getCVList(String name)
   {
      java.util.List<Attr> attrList = section.getAttr();
      for (Attr attr : attrList)
      {
         if (attr.getName().equalsIgnoreCase(name))
            return attr.getCv();
      }
      return null;
   }

   /**
    * The fields are checked in order, and the first empty one shows its error and stops. The
    * project combo is not checked.
    */
   private void updatePageComplete()
   {
      setPageComplete(false);
      
      if (studyName.getText() == null || studyName.getText().length() <= 0)
      {
         setMessage(null);
         setErrorMessage("Please enter study name");
         return;
      }

      if (subjectTypeCombo.getText() == null || subjectTypeCombo.getText().length() <= 0)
      {
         setMessage(null);
         setErrorMessage("Please select subject type");
         return;
      }

      if (timeTypeCombo.getText() == null || timeTypeCombo.getText().length() <= 0)
      {
         setMessage(null);
         setErrorMessage("Please select time type");
         return;
      }

      if (stressorMultiSelectList.getSelection() == null ||
            stressorMultiSelectList.getSelection().length <= 0)
      {
         setMessage(null);
         setErrorMessage("Please select stressor type");
         return;
      }
      setPageComplete(true);

      // The data model is written only after every check has passed, so it holds the most recent
      // complete set of choices. Each later change that passes validation overwrites it.
      DataModelFactory.getInstance().getDataModel().setSubjectType(subjectTypeCombo.getText());
      DataModelFactory.getInstance().getDataModel().setTimeType(timeTypeCombo.getText());
      DataModelFactory.getInstance().getDataModel().setStressorType(stressorMultiSelectList.getSelection());
      DataModelFactory.getInstance().getDataModel().setStudyName(studyName.getText());
      DataModelFactory.getInstance().getDataModel().setCurrentProject(projectCombo.getText());
      setMessage(null);
      setErrorMessage(null);      
   }
}
