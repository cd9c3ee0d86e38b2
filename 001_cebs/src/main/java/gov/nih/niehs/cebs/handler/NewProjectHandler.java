/*
 * Command handler that opens the new-project wizard in a dialog over the active workbench window's
 * shell and waits until it closes. The dialog's return code is ignored and execute always returns
 * null, so any result comes from the wizard itself.
 */
package gov.nih.niehs.cebs.handler;

import gov.nih.niehs.cebs.wizard.NewProjectWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewProjectHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		NewProjectWizard wizard = new NewProjectWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard); // pass the wizard to the dialog
		dialog.open();
		return null;
	}

}
