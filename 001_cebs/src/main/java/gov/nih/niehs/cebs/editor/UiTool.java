/*
 * Builds the form widgets for the editor: collapsible sections, read-only tables and editable
 * tables over a Data object's header and rows, plus a help button. A caller gets a Section from
 * createUISection and a grid Composite from createUIComposite, then places an editable table and a
 * help button in that composite. The editable table spans three cells, which fills one row of that
 * three-column composite. Editable tables take their rows from an AttrSelectionModel and send cell
 * edits back through a cell modifier. buildSectionTable instead shows the rows of one Data object
 * without editing.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.dialog.AttrViewDialog;
import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Data;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * UI utilities
 */
public class UiTool {

	/**
	 * Builds one collapsible section holding a table with one 120-pixel column per header and one
	 * line per row of data. The table cannot be edited, and it is attached as the section's client
	 * so the twistie shows or hides it.
	 */
	public static void buildSectionTable(FormToolkit toolkit, Composite parent, String sectionName, Data data) {
		Section section = toolkit.createSection(parent, Section.DESCRIPTION | Section.COMPACT | Section.EXPANDED
				| Section.TITLE_BAR | Section.TWISTIE);
		section.marginWidth = 10;
		section.setText(sectionName);
		// The description wording depends on the section; for "ASSAY", isDesc picks between adding
		// a description and updating data, e.g. group "X" gives "Update X data: ".
		if (sectionName.equals("ASSAY")) {
			if (data.isDesc()) {
				section.setDescription("Add assay description for "+data.getGroupName());
			} else {
				section.setDescription("Update " + data.getGroupName() + " data: ");
			}
		} else {
			section.setDescription("Update data for "+data.getGroupName());
		}
		Composite sectionComposite = toolkit.createComposite(section);
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 2;
		sectionComposite.setLayout(glayout);
		TableViewer viewer = new TableViewer(sectionComposite, SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		Table table = viewer.getTable();
		for (String header : data.getHeader()) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(header);
			column.setWidth(120);
			column.setResizable(true);
			column.setMoveable(true);
		}
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		viewer.setLabelProvider(new SiftTableLabelProvider());
		viewer.setContentProvider(new ArrayContentProvider());
		// The row list itself is the input, so ArrayContentProvider shows each element as one
		// line; rows added to the list later appear only after the viewer refreshes.
		viewer.setInput(data.getRow());
		
		// Without setClient the composite would not follow the section's expand and collapse.
		section.setClient(sectionComposite);
	}

	/**
	 * Creates a table for either the data rows (TYPE_DATA) or the description rows (any other
	 * type) of the selection model, with a text editor in every column. Column properties are the
	 * header names, so the cell modifier is told the header of the edited column. The content
	 * provider gets the listener and type, and the model itself is the input.
	 */
	public static TableViewer createEditableTable(IDataChangeListener listener, Composite sectionComposite, AttrSelectionModel selectionModel, int dataType) {
		Data data;
		if (dataType == AttrSelectionModel.TYPE_DATA) {
			data = selectionModel.getData();
		} else {
			data = selectionModel.getDescData();
		}
		TableViewer viewer = new TableViewer(sectionComposite, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL);
		// Minimum sizes keep the table usable in a small section; the span of 3 fills one row of
		// the three-column composite made by createUIComposite.
		gridData.minimumHeight = 150;
		gridData.minimumWidth = 700;
		gridData.horizontalSpan = 3;
		table.setLayoutData(gridData);

		viewer.setLabelProvider(new SiftTableLabelProvider());
		viewer.setContentProvider(new SiftTableContentProvider(listener, dataType));

		// Hash lookup lets the viewer find a row element quickly when it refreshes or updates
		// single rows.
		viewer.setUseHashlookup(true);

		viewer.setCellModifier(new SiftTableCellModifier(selectionModel, dataType));

		// i keeps names and editors in header order, so editor i belongs to column i.
		int i=0;
		String[] columnNames = new String[data.getHeader().size()];
		CellEditor[] editors = new CellEditor[data.getHeader().size()];
		for (String header : data.getHeader()) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(header);
			column.pack();
			column.setResizable(true);
			column.setMoveable(true);
			columnNames[i] = header;
			editors[i++] = new TextCellEditor(table);
		}
		// Properties are set before editors so that cell modifier calls can name the column being
		// edited.
		viewer.setColumnProperties(columnNames);
		viewer.setCellEditors(editors);
		
		// Input is set last, after providers, columns and editors exist, so the first fill sees
		// every column.
		viewer.setInput(selectionModel);

		return viewer;
	}

	/**
	 * Makes the three-column grid composite that goes inside a section; this method does not
	 * attach it as the section's client.
	 */
	public static Composite createUIComposite(FormToolkit toolkit, Section section) {
		Composite sectionComposite = toolkit.createComposite(section);
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 3;
		glayout.marginWidth = 2;
		glayout.marginHeight = 2;
		sectionComposite.setLayout(glayout);

		// paintBordersFor draws form-style borders around the text and table children of the
		// composite.
		toolkit.paintBordersFor(sectionComposite);
		return sectionComposite;
	}
	
	/**
	 * Creates a section that forms a skeleton for controls.
	 */
	public static Section createUISection(FormToolkit toolkit, Composite parent, String title, String description) {
		// Replaces the parent's layout with a TableWrapLayout, so any layout already set on the
		// parent is lost.
		TableWrapLayout layout = new TableWrapLayout();
		layout.topMargin = 5;
		layout.leftMargin = 5;
		layout.rightMargin = 2;
		layout.bottomMargin = 2;
		parent.setLayout(layout);

		Section section = toolkit.createSection(parent, Section.DESCRIPTION | Section.COMPACT | Section.EXPANDED
				| Section.TWISTIE | Section.TITLE_BAR);
		section.marginWidth = 10;
		section.setText(title);
		section.setDescription(description);
		return section;
	}
	
	/**
	 * Adds a push button that, on each click, opens an AttrViewDialog for the given model and type
	 * on the active workbench window's shell.
	 */
	public static void createHelpButton(FormToolkit toolkit, Composite sectionComposite, final AttrSelectionModel selectionModel, final int type) {
		Button help = toolkit.createButton(sectionComposite, "Help?", SWT.PUSH);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.verticalIndent = 5;
		help.setLayoutData(gridData);
		// The model and type parameters are final so the anonymous listener can capture them.
		help.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				AttrViewDialog helpDialog = new AttrViewDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), selectionModel, type);
				helpDialog.open();
			}
		});
	}
	
}
