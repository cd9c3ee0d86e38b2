/*
 * Opens HelpDialog on the LAB_ANIMAL SUBJECT attributes and clicks the first column header. It
 * checks that the rows come out sorted by attribute name with none lost, and that the bold font
 * given to CV-type cells is disposed together with the shell.
 */
package gov.nih.niehs.cebs.dialog;

import static gov.nih.niehs.cebs.TestBundle.find;
import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.TestBundle;
import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class HelpDialogTest {
	@Test
	void aHeaderClickSortsTheAttributeRows() throws Exception {
		TestBundle.start();
		AttrSelectionModel model = new AttrSelectionModel();
		// The list is a copy, so any reordering made through the model touches the copy and not
		// the section's loaded list.
		model.setAvailableList(new ArrayList<Attr>(DataModelFactory.getInstance().getDataModel().getSection("LAB_ANIMAL", "SUBJECT").getAttr()));
		Shell shell = new Shell(Display.getDefault());
		HelpDialog dialog = new HelpDialog(shell, model);
		dialog.create();
		Table table = find(dialog.getShell(), Table.class).get(0);
		table.getColumn(0).notifyListeners(SWT.Selection, null);

		List<String> names = new ArrayList<String>();
		for (TableItem item : table.getItems())
			names.add(((Attr) item.getData()).getName());
		List<String> sorted = new ArrayList<String>(names);
		// Natural String order is the reference the clicked table must match.
		sorted.sort(null);
		assertEquals(sorted, names);
		assertEquals(model.getAvailableList().size(), names.size());

		Font bold = null; // the bold font of a CV type goes with the dialog
		for (TableItem item : table.getItems())
			if (item.getText(1).equals("CV"))
				bold = item.getFont(1);
		// The font is live while the dialog is open and is disposed once the parent shell goes.
		assertFalse(bold.isDisposed());
		shell.dispose();
		assertTrue(bold.isDisposed());
	}
}
