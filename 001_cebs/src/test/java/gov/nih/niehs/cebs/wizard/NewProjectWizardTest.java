/*
 * Drives NewProjectWizard against a temporary workspace. The project folder field follows the
 * model's project location, and an empty name blocks the page. Finishing creates the folder,
 * refreshes the registered project viewer and records the name in the model.
 */
package gov.nih.niehs.cebs.wizard;

import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.TestBundle;
import gov.nih.niehs.cebs.model.DataModel;
import gov.nih.niehs.cebs.model.DataModelFactory;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewProjectWizardTest {
	@TempDir
	Path workspace;

	@Test
	void finishCreatesTheProjectFolderAndAnEmptyNameIsRefused() throws Exception {
		TestBundle.start();
		DataModel model = DataModelFactory.getInstance().getDataModel();
		Shell shell = new Shell(Display.getDefault());
		// With no location set, the folder field shows an empty string.
		model.setProjectLocation(null); // the workspace dialog was cancelled
		WizardDialog noWorkspace = new WizardDialog(shell, new NewProjectWizard());
		noWorkspace.create();
		assertEquals("", ((NewProjectPage) noWorkspace.getCurrentPage()).getProjectFolder().getText());
		noWorkspace.close();
		model.setProjectLocation(workspace.toString());
		TreeViewer projectViewer = new TreeViewer(shell);
		// A minimal file-tree content provider, so the wizard's refresh of the viewer can be read
		// back through the tree items.
		projectViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) { return ((File) input).listFiles(); }
			public Object[] getChildren(Object parent) { return ((File) parent).listFiles(); }
			public Object getParent(Object element) { return ((File) element).getParentFile(); }
			public boolean hasChildren(Object element) { return ((File) element).isDirectory(); }
		});
		model.setProjectViewer(projectViewer);

		NewProjectWizard wizard = new NewProjectWizard();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		NewProjectPage page = (NewProjectPage) wizard.getPages()[0];
		assertEquals(workspace.toString(), page.getProjectFolder().getText());
		// Typing x first makes clearing a real change of the text, so the empty name is checked as
		// an edit.
		page.getProjectName().setText("x");
		page.getProjectName().setText("");
		assertEquals("Please specify project name", page.getErrorMessage());
		assertFalse(page.isPageComplete());

		page.getProjectName().setText("liver");
		assertTrue(page.isPageComplete());
		assertTrue(wizard.performFinish());
		assertTrue(workspace.resolve("liver").toFile().isDirectory());
		// The viewer's input becomes the workspace folder, and its only child, the new project, is
		// the first tree item.
		assertEquals(workspace.toFile(), projectViewer.getInput());
		assertEquals(workspace.resolve("liver").toFile(), projectViewer.getTree().getItem(0).getData());
		assertTrue(model.getProjectNameList().contains("liver"));
		shell.dispose();
	}
}
