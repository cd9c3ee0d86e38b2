/*
 * Wizard page that asks for a new project's name and shows the current workspace folder,
 * read-only, taken from the shared data model. Each edit of the name runs updatePageComplete,
 * which enables Finish only when a name is given and the workspace folder exists. NewProjectWizard
 * reads both text widgets through the getters to create the project folder.
 */
package gov.nih.niehs.cebs.wizard;

import gov.nih.niehs.cebs.model.DataModelFactory;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewProjectPage extends WizardPage
{

   private Composite composite;
   private Text projectName;
   private Text projectFolder;
   private static final Logger log = Logger.getLogger(NewProjectPage.class);

   public NewProjectPage()
   {
      super("Project");
      setTitle("New Project");
      setDescription("Specify project name and location ");
   }

   public NewProjectPage(String pageName, String title, ImageDescriptor titleImage)
   {
      super(pageName, title, titleImage);
   }

   @Override
   public void createControl(Composite parent)
   {
      log.debug("NewProjectPage createControl()");

      composite = new Composite(parent, SWT.NONE);

      GridLayout gl = new GridLayout();
      // There are three columns. Each label takes one column and each text field spans the other
      // two.
      gl.numColumns = 3;
      composite.setLayout(gl);
      Label projectNameLabel = new Label(composite, SWT.NONE);
      projectNameLabel.setText("Project Name: ");
      GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.horizontalSpan = 2;
      projectName = new Text(composite, SWT.BORDER);
      projectName.setLayoutData(gd);
      projectName.addModifyListener(new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent e)
         {
            updatePageComplete();
         }
      });

      Label workspaceLabel = new Label(composite, SWT.NONE);
      workspaceLabel.setText("My Workspace: ");

      projectFolder = new Text(composite, SWT.BORDER);
      // Each text field gets its own GridData spanning two columns.
      gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.horizontalSpan = 2;
      projectFolder.setLayoutData(gd);
      String location = DataModelFactory.getInstance().getDataModel().getProjectLocation();
      projectFolder.setText(location == null ? "" : location);
      // The folder cannot be edited here; it changes only through the data model's project
      // location. It has no listener, so it is checked only when the name changes.
      projectFolder.setEditable(false);
      setControl(composite);

      // The page starts incomplete, so Finish stays disabled until a valid name has been typed.
      setPageComplete(false);
   }

   public Text getProjectName()
   {
      return projectName;
   }

   public Text getProjectFolder()
   {
      return projectFolder;
   }

   /**
    * This returns the composite built in createControl, and null before that method runs.
    */
   public Control getControl()
   {
      return this.composite;
   }

   /**
    * Checks run in order and stop at the first failure, clearing any info message and showing that
    * error. For example, name "p1" with an empty folder shows "Please specify project location".
    * The page is marked complete, and both messages are cleared, only when every check passes.
    */
   private void updatePageComplete()
   {
      setPageComplete(false);
      String name = this.projectName.getText();
      String dir = projectFolder.getText();
      if (name == null || name.length() <= 0)
      {
         setMessage(null);
         setErrorMessage("Please specify project name");
         return;
      }

      if (dir == null || dir.length() <= 0)
      {
         setMessage(null);
         setErrorMessage("Please specify project location");
         return;
      }

      File directory = new File(dir);
      if (!directory.exists())
      {
         setMessage(null);
         setErrorMessage("project directory does not exist");
         return;
      }
      
      setPageComplete(true);
      setMessage(null);
      setErrorMessage(null);
   }

}
