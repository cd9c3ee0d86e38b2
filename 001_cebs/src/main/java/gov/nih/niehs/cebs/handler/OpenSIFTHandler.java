/*
 * Command handler that lets the user pick one .xsift file and opens it in the editor registered as
 * "gov.nih.niehs.cebs.editor1". The path is rebuilt from the dialog's filter path and file name,
 * then wrapped as a local file store input so files outside the workspace can be opened. The input
 * is handed to the active page. Cancelling does nothing, and any exception raised while opening is
 * printed and shown in an information dialog.
 */
package gov.nih.niehs.cebs.handler;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class OpenSIFTHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();

		FileDialog fileDialog = new FileDialog(shell, SWT.SINGLE);
		fileDialog.setFilterExtensions(new String[] { "*.xsift" });
		fileDialog.setFilterNames(new String[] { "SIFT file" });
		String firstFile = fileDialog.open();
		
		try {
			// open returns null when the user cancels, and then nothing is opened.
			if (firstFile != null) {
				String selectedFile = fileDialog.getFileName();
				String fileName = fileDialog.getFilterPath() + File.separator
						+ selectedFile;
				File file = new File(fileName);
				 
				// A FileStoreEditorInput over the local file system lets the editor open a file
				// that is not a workspace resource.
				IFileStore fileStore = EFS.getLocalFileSystem().getStore(file.toURI());
				IEditorInput editorInput = new FileStoreEditorInput(fileStore);
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				page.openEditor(editorInput, "gov.nih.niehs.cebs.editor1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openInformation(shell, "Exception", e.getMessage());
		}
		return null;
	}

}
