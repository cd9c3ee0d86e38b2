/*
 * Command handler that refreshes the shared project tree viewer held by the data model; that
 * viewer must already have been set.
 */
package gov.nih.niehs.cebs.handler;

import gov.nih.niehs.cebs.model.DataModelFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;

public class RefreshHandler extends AbstractHandler implements IHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
	DataModelFactory.getInstance().getDataModel().getProjectViewer().refresh();
	return null;
    }
}
