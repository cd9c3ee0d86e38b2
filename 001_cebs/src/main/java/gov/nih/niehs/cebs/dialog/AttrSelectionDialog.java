/*
 * Lets the user choose which attributes become table headers for either the main data or the
 * description data of an AttrSelectionModel, chosen by dataType. The left table lists the model's
 * available Attr objects. The right table shows attrList, a list of header-name strings that
 * starts as a copy of the current headers; the two arrow buttons add names to it or remove them.
 * On OK, a new Data is built whose headers are attrList and whose rows copy each old row's values
 * by case-insensitive name, and it replaces the matching slot in the model. Cancel leaves the
 * model unchanged.
 */
package gov.nih.niehs.cebs.dialog;

import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AttrSelectionDialog extends TitleAreaDialog {

    private AttrSelectionModel model;

    private TableViewer attrViewer;

    private TableViewer selectedAttrViewer;

    /**
     * Working list of selected header names, shared by createDialogArea, both button handlers and
     * okPressed; it is also the right viewer's input.
     */
    private List<String> attrList;

    /**
     * Equal to AttrSelectionModel.TYPE_DATA for the main data; any other value selects the
     * description data everywhere in this class.
     */
    private int dataType;

    public AttrSelectionDialog(Shell parentShell, AttrSelectionModel model,
            int dataType) {
        super(parentShell);
        this.model = model;
        this.dataType = dataType;
    }

    @Override
    protected Control createContents(Composite parent) {

        Control contents = super.createContents(parent);

        setTitle("Select Attributes to build table headers");
        setMessage("Please select attributes if you have study data available for it.",
                IMessageProvider.INFORMATION);

        return contents;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        // The headers are copied into a new list, so the model's own header list is not touched
        // until OK.
        attrList = new ArrayList<String>();

        // populate selection list
        List<String> modelAttrList;
        if (dataType == AttrSelectionModel.TYPE_DATA) {
            modelAttrList = model.getData().getHeader();
        } else {
            modelAttrList = model.getDescData().getHeader();
        }
        for (String att : modelAttrList) {
            attrList.add(att);
        }

        GridLayout gridLayout = new GridLayout();
        // The grid has three columns: available table, button column, selected table. Both tables
        // span three rows, so the creation order below puts the select button in the middle of row
        // one and the deselect button in the middle of row two.
        gridLayout.numColumns = 3;
        parent.setLayout(gridLayout);


        // Add attribute viewer
        createAttrTable(parent);

        // Create Selection Button
        createSelectionButton(parent);

        // Create Selection Attr Table
        createSelectionAttrList(parent);

        // Create Deselection Button
        createDeselectionButton(parent);

        // Returns the parent itself, which now holds the three-column grid, instead of a new child
        // composite.
        return parent;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control control = super.createButtonBar(parent);

        GridData gridData = new GridData();
        // The button bar sits in the same three-column grid as the dialog area, so it spans all
        // three columns to get its own row, aligned to the right.
        gridData.horizontalSpan = 3;
        gridData.horizontalAlignment = SWT.RIGHT;
        control.setLayoutData(gridData);

        return control;
    }

    @Override
    protected void okPressed() {

        // Builds new objects instead of editing the old Data. The group name is always taken from
        // the main data, even in description mode.
        Data newData = new Data();
        newData.setGroupName(model.getData().getGroupName());
        List<String> newHeaders = newData.getHeader();
        for (String attr : attrList) {
            newHeaders.add(attr);
        }

        List<Row> dataRows;
        if (dataType == AttrSelectionModel.TYPE_DATA) {
            dataRows = model.getData().getRow();
        } else {
            dataRows = model.getDescData().getRow();
        }
        // If the source has no rows, the new Data gets headers but an empty row list.
        if (dataRows != null && dataRows.size() > 0) {
            List<Row> newDataRows = newData.getRow();
            for (Row row : dataRows) {
                Row newRow = new Row();
                List<Col> newColList = newRow.getCol();
                // Rows are rebuilt in the new header order. For example, an old row {Sex:"M",
                // Age:"5"} with headers [age, dose] becomes [age:"5", dose:""], because findValue
                // ignores case and returns "" for a header that is missing.
                for (String header : newHeaders) {
                    Col newCol = new Col();
                    newCol.setName(header);
                    newCol.setValue(findValue(row, header));
                    newColList.add(newCol);
                }
                newDataRows.add(newRow);
            }
        }

        // The desc flag and the model slot both follow dataType, so a dialog opened for
        // description data never overwrites the main data.
        if (dataType == AttrSelectionModel.TYPE_DATA) {
            newData.setDesc(false);
            model.setData(newData);
        } else {
            newData.setDesc(true);
            model.setDescData(newData);
        }



        // Called last, after the model has been updated, so the dialog closes with the OK return
        // code.
        super.okPressed();
    }

    @Override
    protected void cancelPressed() {
        super.cancelPressed();
    }

    /**
     * Scans every column without stopping early, so if two column names are equal ignoring case,
     * the last one wins. Returns "" when no column matches.
     */
    private String findValue(Row row, String header) {
        String value = "";
        for (Col col : row.getCol()) {
            if (col.getName().equalsIgnoreCase(header)) {
                value = col.getValue();
            }
        }
        return value;
    }

    /**
     * Left-hand table. Its input is a list of Attr objects, which the label provider and sorter
     * cast directly.
     */
    private void createAttrTable(Composite parent) {

        // Create table
        attrViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER
                | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
        GridData gridData = new GridData();
        gridData.heightHint = 150;
        gridData.widthHint = 200;
        // Spans three rows so it stands beside both arrow buttons.
        gridData.verticalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.horizontalIndent = 5;
        gridData.verticalIndent = 5;
        attrViewer.getTable().setLayoutData(gridData);

        // table columns
        attrViewer.setContentProvider(new ArrayContentProvider());

        TableViewerColumn column = new TableViewerColumn(attrViewer, SWT.NONE);
        column.getColumn().setWidth(250);
        column.getColumn().setText("Available Attributes");
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                Attr attr = (Attr) element;
                return attr.getName();
            }
        });

        // Sorts by attribute name, ignoring case.
        ColumnViewerSorter cSorter = new ColumnViewerSorter(attrViewer, column) {
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                Attr p1 = (Attr) e1;
                Attr p2 = (Attr) e2;
                return p1.getName()
                        .compareToIgnoreCase(p2.getName());
            }
        };

        // Set Input
        if (dataType == AttrSelectionModel.TYPE_DATA) {
            attrViewer.setInput(model.getAvailableList());
        } else {
            attrViewer.setInput(model.getDescAvailableList());
        }

        attrViewer.getTable().setHeaderVisible(true);
        // Sets ascending name order as the starting sort.
        cSorter.setSorter(cSorter, ColumnViewerSorter.ASC);
    }

    /**
     * Right-hand table. Its elements are plain name strings, and its input is attrList itself, so
     * the button handlers change that list and then refresh the viewer.
     */
    private void createSelectionAttrList(Composite parent) {

        // Create table
        selectedAttrViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER
                | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
        GridData gridData = new GridData();
        gridData.heightHint = 150;
        gridData.widthHint = 200;
        gridData.verticalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.horizontalIndent = 5;
        gridData.verticalIndent = 5;
        selectedAttrViewer.getTable().setLayoutData(gridData);

        // table columns
        selectedAttrViewer.setContentProvider(new ArrayContentProvider());

        TableViewerColumn column = new TableViewerColumn(selectedAttrViewer,
                SWT.NONE);
        column.getColumn().setWidth(250);
        column.getColumn().setText("Selected Attributes");
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                String attr = (String) element;
                return attr;
            }
        });

        // Set Input
        selectedAttrViewer.setInput(attrList);

        selectedAttrViewer.getTable().setHeaderVisible(true);
    }

    private void createSelectionButton(Composite parent) {

        Button selectButton = new Button(parent, SWT.PUSH);
        selectButton.setText("  ==>  ");
        GridData gridData = new GridData(SWT.NONE);
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.verticalAlignment = SWT.CENTER;
        gridData.verticalIndent = 5;
        selectButton.setLayoutData(gridData);

        selectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {


                boolean changed = false;
                // Every Attr selected in the left table is a candidate to add.
                List<Attr> selections = ((IStructuredSelection) attrViewer
                        .getSelection()).toList();
                for (Attr attr : selections) {
                    // contains is an exact, case-sensitive string match, so it skips only names
                    // that are already present in exactly the same form.
                    if (!attrList.contains(attr.getName())) {
                        attrList.add(attr.getName());
                        changed = true;
                    }
                }

                // The viewer is refreshed only when at least one name was added.
                if (changed) {
                    selectedAttrViewer.setInput(attrList);
                    selectedAttrViewer.refresh();
                }


            }
        });

    }

    private void createDeselectionButton(Composite parent) {

        Button deselectButton = new Button(parent, SWT.PUSH);
        deselectButton.setText("  <==  ");
        GridData gridData = new GridData(SWT.NONE);
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.verticalAlignment = SWT.CENTER;
        gridData.verticalIndent = 5;
        deselectButton.setLayoutData(gridData);

        deselectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                boolean changed = false;
                List<String> selections = ((IStructuredSelection) selectedAttrViewer
                        .getSelection()).toList();

                // Removal permission comes from the same available list that feeds the left table.
                List<Attr> availableAttrList;
                if (dataType == AttrSelectionModel.TYPE_DATA) {
                    availableAttrList = model.getAvailableList();
                } else {
                    availableAttrList = model.getDescAvailableList();
                }

                // only known, non-required attributes can be removed
                for (String attr : selections) {
                    // The name is trimmed and compared ignoring case. A name is removed only if a
                    // matching Attr exists and is not required; a name with no match in the
                    // available list cannot be removed.
                    String name = attr.trim();
                    boolean remove = false;
                    for (Attr at : availableAttrList) {
                        if (at.getName().trim().equalsIgnoreCase(name)) {
                            remove = !at.isRequired();
                            // Stops at the first matching Attr, so only that one's required flag
                            // counts.
                            break;

                        }
                    }
                    if (remove) {
                        // Removes the original, untrimmed string, which is the exact element held
                        // in the list.
                        attrList.remove(attr);
                        changed = true;
                    }

                }
                if (changed) {
                    selectedAttrViewer.setInput(attrList);
                    selectedAttrViewer.refresh();
                }
            }
        });

    }

}
