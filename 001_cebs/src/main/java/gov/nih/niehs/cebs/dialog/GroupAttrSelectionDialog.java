/*
 * Lets the user choose which attributes become table headers and which of those are study
 * variables, then rebuilds the model's data table when OK is pressed. Three lists sit side by
 * side: the available attributes from the model, the selected header names and the study
 * variables. The arrow buttons between them move names; each button's listener edits attrList or
 * variableAttrList and then resets the affected viewers. attrList starts as a copy of the model's
 * headers, while variableAttrList is the model's own list when it has one. okPressed writes the
 * data table back to the model.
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class (actually, capability) allows a user to select attributes to be associated 
 * with a group.
 * 
 */
public class GroupAttrSelectionDialog extends TitleAreaDialog {
    /**
     * Supplies the current data table, the available Attr list and the study variable list, and
     * receives the results in okPressed.
     */
    private AttrSelectionModel model; 
    private TableViewer variableViewer;
    private TableViewer attrViewer;
    private TableViewer selectedAttrViewer;
    /**
     * Selected header names in display order; okPressed turns this order into the new header
     * order. Removing a name here also removes it from the variable list.
     */
    private List<String> attrList;
    private List<String> variableAttrList;
    
    public GroupAttrSelectionDialog(Shell parentShell, AttrSelectionModel model) {
        super(parentShell);
        this.model = model;
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        setTitle("Select Attributes to build table headers");
        setMessage("Please select attributes if you have study data available for it.", IMessageProvider.INFORMATION);
        return contents;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Copied element by element, so editing attrList while the dialog is open does not change
        // the model's header list.
        attrList = new ArrayList<String>();
        List<String> modelAttrList = model.getData().getHeader();
        for (String att : modelAttrList) {
            attrList.add(att);
        }
        variableAttrList = model.getVariableList();
        // A null list from the model becomes an empty one so the listeners can add to it.
        // Otherwise this is the model's own list object, so additions and removals act on it
        // directly.
        if (variableAttrList == null) variableAttrList = new ArrayList<String>();
        GridLayout gridLayout = new GridLayout();
        // Five columns: the three tables in columns one, three and five, each spanning three rows,
        // with the buttons in columns two and four.
        gridLayout.numColumns = 5;
        parent.setLayout(gridLayout);
        
        // Creation order fixes each widget's grid cell. Row one gets the available table, ==>, the
        // selected table, ==> and the variable table. The tall tables leave only columns two and
        // four free in rows two and three, so the two <== buttons land under their ==> buttons and
        // the two empty labels fill the last free cells.
        createAttrTable(parent);
        createSelectionButton(parent);
        createSelectionAttrList(parent);
        createVariableSelectionButton(parent);
        createStudyVariableList(parent);
        createDeselectionButton(parent);
        createVariableDeselectionButton(parent);
        createLabel(parent, "", null);
        createLabel(parent, "", null);
        return parent;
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
                // For each selected name, finds the Attr whose trimmed name matches, ignoring
                // case. A required match stays in place and ends the search; a non-required one is
                // removed from both the header and variable lists. Names with no matching Attr are
                // left in place. For example, selecting "Dose" when the available list holds a
                // non-required "dose" removes "Dose" from both lists.
                boolean changed = false;
                List<String> selections = ((IStructuredSelection)
                        selectedAttrViewer.getSelection()).toList();
                List<Attr> availableAttrList = model.getAvailableList();
                for (String attr : selections) {
                    attr = attr.trim();
                    for (Attr at : availableAttrList) {
                        if (at.getName().trim().equalsIgnoreCase(attr)) {
                            // required attributes can't be deselected
                            if (!at.isRequired()) {
                                attrList.remove(attr);
                                if (variableAttrList.contains(attr)) variableAttrList.remove(attr);
                                changed = true;
                            }
                            break;
                        }
                    }
                }
                // Both viewers are reset because a removed header may also have been a study
                // variable.
                if (changed) {
                    selectedAttrViewer.setInput(attrList);
                    selectedAttrViewer.refresh();
                    variableViewer.setInput(variableAttrList);
                    variableViewer.refresh();
                }
            }
        });
    }

    private void createSelectionAttrList(Composite parent) {
        // Multi-select, and this selection feeds both the <== button and the variable ==> button.
        selectedAttrViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gridData = new GridData();
        gridData.heightHint = 150;
        gridData.widthHint = 150;
        gridData.verticalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.horizontalIndent = 5;
        gridData.verticalIndent = 5;
        selectedAttrViewer.getTable().setLayoutData(gridData);
        selectedAttrViewer.setContentProvider(new ArrayContentProvider());
        
        final TableViewerColumn column = new TableViewerColumn(selectedAttrViewer, SWT.NONE);
        column.getColumn().setWidth(150);
        column.getColumn().setText("Selected Attributes");
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return (String) element;
            }
            @Override
            public Color getForeground(Object element) {
                String content = (String) element;
                // Names that are also study variables are drawn in red, which is why the variable
                // buttons refresh this viewer after changing variableAttrList.
                if (variableAttrList.contains(content)) return Display.getDefault().getSystemColor(
                        SWT.COLOR_RED);
                return super.getForeground(element);
            }
        });
        // The input is the attrList object itself; the listeners change it in place and then reset
        // the input and refresh.
        selectedAttrViewer.setInput(attrList);
        selectedAttrViewer.getTable().setHeaderVisible(true);
    }

    private void createStudyVariableList(Composite parent) {
        variableViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gridData = new GridData();
        gridData.heightHint = 150;
        gridData.widthHint = 150;
        gridData.verticalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.horizontalIndent = 5;
        gridData.verticalIndent = 5;
        variableViewer.getTable().setLayoutData(gridData);
        variableViewer.setContentProvider(new ArrayContentProvider());
        
        final TableViewerColumn column = new TableViewerColumn(variableViewer, SWT.NONE);
        column.getColumn().setWidth(150);
        column.getColumn().setText("Study Variables");
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return (String) element;
            }
        });
        variableViewer.setInput(variableAttrList);
        variableViewer.getTable().setHeaderVisible(true);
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
                // The available table's elements are Attr objects, so the selection holds Attrs
                // while attrList holds their names. A name already present is skipped, so pressing
                // ==> twice adds no duplicates; new names go to the end.
                List<Attr> selections = ((IStructuredSelection)
                        attrViewer.getSelection()).toList();
                for (Attr attr : selections) {
                    if (!attrList.contains(attr.getName())) {
                        attrList.add(attr.getName());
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


    private void createAttrTable(Composite parent) {
        attrViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gridData = new GridData();
        gridData.heightHint = 150;
        gridData.widthHint = 150;
        gridData.verticalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.horizontalIndent = 5;
        gridData.verticalIndent = 5;
        attrViewer.getTable().setLayoutData(gridData);
        attrViewer.setContentProvider(new ArrayContentProvider());
        
        final TableViewerColumn column = new TableViewerColumn(attrViewer, SWT.NONE);
        column.getColumn().setWidth(150);
        column.getColumn().setText("Available Attributes");
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return ((Attr) element).getName();
            }
        });
        // Sorts by attribute name ignoring case and is switched to ascending after the input is
        // set.
        final ColumnViewerSorter cSorter = new ColumnViewerSorter(attrViewer, column) {
            @Override
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                Attr p1 = (Attr) e1;
                Attr p2 = (Attr) e2;
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        };
        
        attrViewer.setInput(model.getAvailableList());
        attrViewer.getTable().setHeaderVisible(true);

        cSorter.setSorter(cSorter, ColumnViewerSorter.ASC);
        
    }

    /**
     * Returns the new label. The empty-text labels made in createDialogArea only fill grid cells,
     * and a null gridData leaves the label's layout data unset.
     */
    private Label createLabel(final Composite parent, final String content, GridData gridData) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(content);
        if(gridData != null) {
            label.setLayoutData(gridData);
        }
        return label;
    }
    
    /**
     * Only delegates, so the bar keeps the default OK and Cancel buttons.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
    }
    
    @Override
    protected Control createButtonBar(Composite parent) {
        // Replaces the layout data set by the superclass so the bar spans five columns and sits at
        // the right.
        Control control = super.createButtonBar(parent);
        GridData gridData = new GridData();
        gridData.horizontalSpan = 5;
        gridData.horizontalAlignment = SWT.RIGHT;
        control.setLayoutData(gridData);
        return control;
    }

    @Override
    protected void okPressed() {
        // Builds a fresh Data whose headers follow attrList order. It then makes one new row per
        // existing row, with one column per header, and looks up each value by name in the old
        // row. For example, headers ["Sex", "Dose"] over an old row holding only sex=M give Sex=M
        // and Dose="". Old columns whose names are no longer headers are dropped, and null or
        // empty rows leave the new table with headers only.
        Data newData = new Data();
        List<String> newHeaders = newData.getHeader();
        for (String attr : attrList) {
            newHeaders.add(attr);
        }
        // now building data table
        List<Row> dataRows = model.getData().getRow();
        // if data rows don't exist, nothing to do, otherwise, re-building
        // data rows
        if (dataRows != null && dataRows.size() > 0){
            List<Row> newDataRows = newData.getRow();
            for (Row row : dataRows) {
                Row newRow = new Row();
                List<Col> newColList = newRow.getCol();
                for (String header : newHeaders) {
                    Col newCol = new Col();
                    newCol.setName(header);
                    newCol.setValue(findValue(row, header));
                    newColList.add(newCol);
                }
                newDataRows.add(newRow);
            }
        }
        // The data table is written to the model only here, so Cancel leaves it unchanged; the
        // variable list is stored as it stands.
        model.setData(newData);
        model.setVariableList(variableAttrList);
        super.okPressed();
    }
    
    @Override
    protected void cancelPressed() {
        super.cancelPressed();
    }
    
    /**
     * Compares names ignoring case and keeps scanning, so when a row has two matching columns the
     * later value wins. No match gives an empty string, not null.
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
    
    private void createVariableSelectionButton(Composite parent) {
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
                // Study variables are picked from the selected-headers table, so each name added
                // here is already a header; names already in the list are skipped.
                List<String> selections = ((IStructuredSelection)
                        selectedAttrViewer.getSelection()).toList();
                for (String attr : selections) {
                    if (!variableAttrList.contains(attr)) {
                        variableAttrList.add(attr);
                        changed = true;
                    }
                }
                if (changed) {
                    variableViewer.setInput(variableAttrList);
                    variableViewer.refresh();
                    // Refreshing the header table colours the newly added variables red.
                    selectedAttrViewer.refresh();
                }
            }
        });
    }
    
    private void createVariableDeselectionButton(Composite parent) {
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
                List<String> selections = ((IStructuredSelection)
                        variableViewer.getSelection()).toList();
                // Any non-empty selection counts as a change. The names stay in attrList and lose
                // their red colour once the header table is refreshed.
                boolean changed = false;
                for (String attr : selections) {
                    variableAttrList.remove(attr);
                    changed = true;
                }
                if (changed) {
                    variableViewer.setInput(variableAttrList);
                    variableViewer.refresh();
                    selectedAttrViewer.refresh();
                }
            }
        });
    }
}
