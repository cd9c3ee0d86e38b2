/*
 * Lets the user choose a directory and makes it the workspace shown in the shared project tree.
 * The path is stored as the project location, the cached project names are cleared, and the tree
 * viewer gets the directory as its new input.
 */
package gov.nih.niehs.cebs.handler;

import gov.nih.niehs.cebs.model.DataModelFactory;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.ui.PlatformUI;

public class OpenWorkspaceHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		DirectoryDialog dialog = new DirectoryDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setText("Open My Workspace");
		dialog.setMessage("Select a directory for your new workspace");
		String dir = dialog.open();
		// dialog was cancelled
		if (dir == null) {
			return null;
		}
		File newWorkSpace = new File(dir);
		// A directory that does not exist is ignored, leaving the current workspace unchanged.
		if (newWorkSpace.exists()) {
			DataModelFactory.getInstance().getDataModel().setProjectLocation(dir);
			// Clearing the names before setting the new input drops entries left from the previous
			// workspace.
			DataModelFactory.getInstance().getDataModel().getProjectNameList().clear();
			DataModelFactory.getInstance().getDataModel().getProjectViewer().setInput(newWorkSpace);
		}
		return null;
	}

}
