/*
 * Loads the LAB_ANIMAL SUBJECT attributes through TestBundle and builds one data row. It then
 * drives AttrSelectionDialog through its tables and buttons, as a user would, and checks the model
 * after okPressed.
 */
package gov.nih.niehs.cebs.dialog;

import static gov.nih.niehs.cebs.TestBundle.find;
import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.TestBundle;
import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** Modify Table Headers of a section: the chosen headers, required ones kept, the rows keep their values. */
class AttrSelectionDialogTest {

	/**
	 * Selects the last item whose text matches exactly, then fires the button; a text with no
	 * match leaves the earlier selection in place.
	 */
	private static void pick(Table table, String text, Button button) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText().equals(text))
				table.setSelection(i);
		}
		button.notifyListeners(SWT.Selection, null);
	}

	@Test
	void headersChangeAndRowsKeepTheirValues() throws Exception {
		TestBundle.start();
		AttrSelectionModel model = new AttrSelectionModel();
		model.setAvailableList(DataModelFactory.getInstance().getDataModel().getSection("LAB_ANIMAL", "SUBJECT").getAttr());
		Data data = new Data();
		data.getHeader().addAll(List.of("PARTICIPANT_DISPLAY_NAME", "GROUP_NAME", "STRAIN ")); // a header as read, with a trailing space
		model.setData(data);
		// addRow gives the new row one col per current header, so col 0 belongs to
		// PARTICIPANT_DISPLAY_NAME.
		model.addRow(AttrSelectionModel.TYPE_DATA);
		data.getRow().get(0).getCol().get(0).setValue("rat1");

		Shell shell = new Shell(Display.getDefault());
		AttrSelectionDialog dialog = new AttrSelectionDialog(shell, model, AttrSelectionModel.TYPE_DATA);
		dialog.create();
		// Widgets come back in creation order: SEX is added with the first table and button, and
		// present headers are taken away with the second pair.
		List<Table> tables = find(dialog.getShell(), Table.class);
		List<Button> buttons = find(dialog.getShell(), Button.class);
		pick(tables.get(0), "SEX", buttons.get(0));
		pick(tables.get(1), "GROUP_NAME", buttons.get(1));
		pick(tables.get(1), "STRAIN ", buttons.get(1));
		dialog.okPressed();

		// GROUP_NAME stays although it was picked for removal, "STRAIN " is gone and SEX is
		// appended last.
		assertEquals(List.of("PARTICIPANT_DISPLAY_NAME", "GROUP_NAME", "SEX"), model.getData().getHeader());
		List<String> values = new ArrayList<String>();
		for (Row row : model.getData().getRow())
			row.getCol().forEach(col -> values.add(col.getName() + "=" + col.getValue()));
		// Each row is rebuilt to the new headers: rat1 keeps its place, the kept and the new
		// columns hold empty strings, and the STRAIN col is dropped.
		assertEquals(List.of("PARTICIPANT_DISPLAY_NAME=rat1", "GROUP_NAME=", "SEX="), values);
		shell.dispose();
	}
}
