/*
 * Shows each available attribute's name, type, required flag and description in a four-column
 * table, in a window that does not block the caller. createDialogArea builds the table and a bold
 * variant of its font, then hands the font to HelpLabelProvider. HelpLabelProvider creates the
 * columns, draws the cells and re-sorts the rows when a header is clicked. The bold font is
 * released when the table is disposed.
 */
package gov.nih.niehs.cebs.dialog;

import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class provides a viewer for information about attributes to be used as context information.
 * 
 */
public class HelpDialog extends TitleAreaDialog {
    protected static final int TEXT_MARGIN = 5;
    private AttrSelectionModel model;
    private static final Display DISPLAY = Display.getDefault();
    public HelpDialog(Shell parentShell, AttrSelectionModel model) {
        super(parentShell);
        this.model = model;
        // This replaces the default dialog style with one that is closable and resizable. With
        // blocking off, open returns as soon as the window is shown.
        setShellStyle(SWT.CLOSE | SWT.RESIZE);
        setBlockOnOpen(false);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        setTitle("Help");
        setMessage("View attribute name, type and description below.", IMessageProvider.INFORMATION);
        return contents;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        parent.setLayout(gridLayout);
        
        TableViewer viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.minimumHeight = 150;
        // At least 800 pixels wide; the four column widths set in createColumns sum to 760.
        gd.minimumWidth = 800;
        gd.horizontalSpan = 3;
        gd.verticalIndent = 5;
        gd.horizontalIndent = 5;
        viewer.getTable().setLayoutData(gd);
        
        // Create bold font
        FontData[] boldFontData= getModifiedFontData(viewer.getTable().getFont().getFontData(), SWT.BOLD);
        // Fonts hold system resources, so this one is disposed together with the table that uses
        // it.
        final Font boldFont= new Font(Display.getCurrent(), boldFontData);
        viewer.getTable().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                boldFont.dispose();
            }
        });

        viewer.setContentProvider(new ArrayContentProvider());
        HelpLabelProvider labelProvider = new HelpLabelProvider(boldFont);
        labelProvider.createColumns(viewer);
        viewer.setLabelProvider(labelProvider);
        // Each Attr in the model's available list becomes one row.
        viewer.setInput(model.getAvailableList());
        return parent;
    }
    
    private static FontData[] getModifiedFontData(FontData[] originalData, int additionalStyle) {
        // Copies each FontData entry, keeping its name and height and OR-ing the extra style into
        // the existing one, so an italic font becomes bold italic rather than losing its italics.
        FontData[] styleData = new FontData[originalData.length];
        for (int i= 0; i < styleData.length; i++) {
            FontData base= originalData[i];
            styleData[i]= new FontData(base.getName(), base.getHeight(), base.getStyle() | additionalStyle);
        }
        return styleData;
    }
    
    /**
     * Cells are drawn in update; getColumnText yields the text per column and is what the sort
     * comparator compares.
     */
    public static class HelpLabelProvider extends StyledCellLabelProvider {
        private Font boldFont;

        public HelpLabelProvider(Font boldFont) {
            this.boldFont = boldFont;
        }

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }
    
        /**
         * Columns 0 to 3 give the name, the type, the required flag as "true" or "false", and the
         * description; any other index gives null.
         */
        public String getColumnText(Object element, int columnIndex) {
            Attr attr = (Attr) element;
            switch (columnIndex) {
            case 0:
                return attr.getName();
            case 1:
                return attr.getType();
            case 2:
                return String.valueOf(attr.isRequired());
            case 3:
                return attr.getDescription();
            default:
                return null;
            }
        }
        
        public void createColumns(final TableViewer viewer) {
            final Table table = viewer.getTable();
            String[] titles = {
                    "Attribute Name",
                    "Type",
                    "is Required?",
                    "Description",
                };
                // Widths in pixels, one per title, in the same order.
                int[] bounds = { 200, 80, 80, 400 };
         
                final TableColumn[] columnArray = new TableColumn[4];
                for (int i = 0; i < titles.length; i++) {
                    columnArray[i] = new TableColumn(table, SWT.NONE);
                    columnArray[i].setText(titles[i]);
                    columnArray[i].setWidth(bounds[i]);
                    columnArray[i].setResizable(true);
                }
         
                // sorts the table items by the clicked column
                Listener sortListener = new Listener() {
                    public void handleEvent(Event e) {
                        // Finds the clicked column's index, defaulting to 0, and installs a new
                        // comparator that compares that column's text with the default-locale
                        // collator, treating null as empty. Each click sorts ascending, including
                        // a repeat click on the same header. On the required column, "false" rows
                        // sort before "true" rows.
                        final Collator collator = Collator.getInstance(Locale.getDefault());
                        TableColumn column = (TableColumn) e.widget;
                        int index = 0;
                        for (int k = 0; k < columnArray.length; k++) {
                            if (column == columnArray[k]) {
                                index = k;
                            }
                        }
                        // sort the viewer's elements, so that its rows keep their attributes and styles
                        final int sortIndex = index;
                        viewer.setComparator(new ViewerComparator() {
                            public int compare(Viewer v, Object e1, Object e2) {
                                String value1 = getColumnText(e1, sortIndex);
                                String value2 = getColumnText(e2, sortIndex);
                                return collator.compare(value1 == null ? "" : value1, value2 == null ? "" : value2);
                            }
                        });
                        table.setSortColumn(column);
                    }
                };
                // All four headers share one listener, which tells them apart by the event's
                // widget.
                columnArray[0].addListener(SWT.Selection, sortListener);
                columnArray[1].addListener(SWT.Selection, sortListener);
                columnArray[2].addListener(SWT.Selection, sortListener);
                columnArray[3].addListener(SWT.Selection, sortListener);
         
                table.setHeaderVisible(true);
                table.setLinesVisible(true);
        }

        @Override
        public void update(ViewerCell cell) {
            // Sets the cell text for its column: index 0 gives the name, 1 the type, 2 the
            // required flag, and any higher index the description. A type equal to "CV" is drawn
            // bold and blue, and a null type skips that check. Elements that are not Attr show
            // "Unknown element".
            Object content = cell.getElement();
            int index = cell.getColumnIndex();
            if (content instanceof Attr) {
                if (index == 0) {
                    cell.setText(((Attr) content).getName());
                } else if (index == 1) {
                    String type = ((Attr) content).getType();
                    if (type != null) {
                        if (type.equals("CV")) {
                            cell.setFont(boldFont);
                            cell.setForeground(DISPLAY.getSystemColor(SWT.COLOR_BLUE));
                        }
                    }
                    cell.setText(type);
                } else if (index == 2){
                    cell.setText(String.valueOf(((Attr) content).isRequired()));
                } else {
                    cell.setText(((Attr) content).getDescription());
                }
            }
            else {
                cell.setText("Unknown element");
            }
            // Called last so the superclass draws the cell with the text, font and colour set
            // above.
            super.update(cell);
        }
    
    }
}
