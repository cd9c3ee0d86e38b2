/*
 * Single-page wizard that creates a project as a subfolder of the workspace. On Finish it makes
 * the folder workspace/name, stores the workspace location in the data model, resets the
 * registered project tree to that workspace, and records the project name.
 */
package gov.nih.niehs.cebs.wizard;

import gov.nih.niehs.cebs.model.DataModelFactory;

import java.io.File;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewProjectWizard extends Wizard implements INewWizard
{

   private NewProjectPage page;

   public NewProjectWizard()
   {
      super();
      setWindowTitle("New Project");
      setNeedsProgressMonitor(true);
   }

   @Override
   public void addPages()
   {
      page = new NewProjectPage();
      this.addPage(page);
   }

   @Override
   public boolean performFinish()
   {
      String projectName = page.getProjectName().getText();
      String projectFolder = page.getProjectFolder().getText();
      // For example, workspace "/data/ws" and name "p1" give "/data/ws/p1".
      String newDir = projectFolder + File.separator + projectName;
      File fileLoc = new File(newDir);
      // mkdir creates only the last level, and its result is not checked.
      fileLoc.mkdir();
      DataModelFactory.getInstance().getDataModel().setProjectLocation(projectFolder);
      // This relies on ProjectView having already registered its viewer with the data model.
      DataModelFactory.getInstance().getDataModel().getProjectViewer().setInput(new File(projectFolder));
      DataModelFactory.getInstance().getDataModel().addProjectName(projectName);
      return true;
   }

   @Override
   public void init(IWorkbench workbench, IStructuredSelection selection)
   {

   }
}
