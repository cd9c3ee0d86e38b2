/*
 * A non-modal, resizable help window that lists every available Attr of either the main or the
 * description data (chosen by dataType) in a table with four columns: name, type, required flag
 * and description. Each column has its own label provider and ColumnViewerSorter. All four share
 * one OptimizedIndexSearcher, which reports whether a row is even; rows it reports as not even get
 * a shaded background unless the data model's OS is the macOS constant. In the type column,
 * CV-typed attributes are shown in blue with a tooltip listing their values. Double-clicking a row
 * whose cv list is not empty opens a CvViewDialog.
 */
package gov.nih.niehs.cebs.dialog;

import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SystemTool;
import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class AttrViewDialog extends TitleAreaDialog {


    protected static final int TEXT_MARGIN = 5;

    private AttrSelectionModel model;

    /**
     * Resolved once when the class loads. It is used only to look up the system colors for row
     * shading and CV text.
     */
    private static final Display DISPLAY = Display.getDefault();

    /**
     * The constructor always overwrites this default.
     */
    private int dataType = AttrSelectionModel.TYPE_DATA;

    public AttrViewDialog(Shell parentShell, AttrSelectionModel model,
            int dataType) {
        super(parentShell);
        this.model = model;
        this.dataType = dataType;
        // The style has no modal flag, and with blocking off, open() returns at once, so the help
        // window can stay open beside other windows.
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

        // Create table
        final TableViewer viewer = new TableViewer(parent, SWT.MULTI
                | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);

        // FILL_BOTH lets the table grow when the resizable shell is enlarged; the minimum sizes
        // keep it usable when the shell is small.
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.minimumHeight = 150;
        gd.minimumWidth = 800;
        gd.horizontalSpan = 3;
        gd.verticalIndent = 5;
        gd.horizontalIndent = 5;
        viewer.getTable().setLayoutData(gd);

        // table columns
        viewer.setContentProvider(new ArrayContentProvider());

        // One searcher is shared by all four label providers, so every cell in a row gets the same
        // even/odd answer.
        OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();

        // Only the name column's sorter is kept, because it is used at the end to set the starting
        // sort.
        ColumnViewerSorter cSorter = createAttrNameColumn(viewer, searcher);

        createDataTypeColumn(viewer, searcher);

        createRequiredColumn(viewer, searcher);

        createDescColumn(viewer, searcher);


        // Set input
        if (dataType == AttrSelectionModel.TYPE_DATA) {
            viewer.setInput(model.getAvailableList());
        } else {
            viewer.setInput(model.getDescAvailableList());
        }

        // Without tooltip support the type column's getToolTipText would never be shown;
        // NO_RECREATE reuses the tooltip window instead of building a new one.
        ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);
        viewer.getTable().setLinesVisible(true);
        viewer.getTable().setHeaderVisible(true);
        cSorter.setSorter(cSorter, ColumnViewerSorter.ASC);

        final Table table = viewer.getTable();
        table.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                Point pt = new Point(e.x, e.y);
                // getItem returns null when the click point is not on a row, for example below the
                // last row.
                TableItem item = table.getItem(pt);
                if (item == null) {
                    return;
                }
                // Item data is the Attr element from the input list.
                Attr attr = (Attr) item.getData();
                List<String> cvList = attr.getCv();
                // Only attributes that have at least one controlled value open the value dialog; a
                // double-click on any other row does nothing.
                if (cvList != null && cvList.size() > 0) {

                    // Parented to the active workbench window's shell, not to this dialog.
                    CvViewDialog cvDialog = new CvViewDialog(
                            PlatformUI.getWorkbench()
                                    .getActiveWorkbenchWindow()
                                    .getShell(), attr.getName(), cvList);
                    cvDialog.open();
                }
            }
        });

        return parent;
    }


    /**
     * Description column. Its label provider uses the same row-shading scheme as the name column.
     */
    private void createDescColumn(final TableViewer viewer, OptimizedIndexSearcher searcher) {
        // add description column
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(400);
        column.getColumn().setText("Description");
        column.getColumn().setMoveable(true);
        column.setLabelProvider(new ColumnLabelProvider() {
            boolean even = true;
            @Override
            public Color getBackground(Object element) {
                if (!even && !DataModelFactory.getInstance().getDataModel().getOs().equals(SystemTool.OS_MAC)) {
                    return DISPLAY.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
                }
                return null;
            }
            // update runs before super.update, and super.update calls getBackground, so the even
            // flag set here carries the row's parity into getBackground for the same cell.
            public void update(ViewerCell cell) {
                even = searcher.isEven((TableItem)cell.getItem());
                super.update(cell);
            }

            @Override
            public String getText(Object element) {
                Attr attr = (Attr) element;
                return attr.getDescription();
            }
        });

        new ColumnViewerSorter(viewer, column) {
            @Override
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                Attr p1 = (Attr) e1;
                Attr p2 = (Attr) e2;
                String content1 = p1.getDescription();
                String content2 = p2.getDescription();
                // A null description sorts as an empty string, so those rows come first in
                // ascending order.
                if (content1 == null) {
                    content1 = "";
                }
                if (content2 == null) {
                    content2 = "";
                }
                return content1.compareToIgnoreCase(content2);
            }
        };
    }

    /**
     * Required column. It uses the same row-shading scheme as the other columns.
     */
    private void createRequiredColumn(final TableViewer viewer, OptimizedIndexSearcher searcher) {
        // add required column
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(80);
        column.getColumn().setText("Is Required?");
        column.getColumn().setMoveable(true);
        column.setLabelProvider(new ColumnLabelProvider() {
            boolean even = true;
            @Override
            public Color getBackground(Object element) {
                if (!even && !DataModelFactory.getInstance().getDataModel().getOs().equals(SystemTool.OS_MAC)) {
                    return DISPLAY.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
                }
                return null;
            }
            public void update(ViewerCell cell) {
                even = searcher.isEven((TableItem)cell.getItem());
                super.update(cell);
            }
            @Override
            public String getText(Object element) {
                Attr attr = (Attr) element;
                // Shows the text "true" or "false".
                return String.valueOf(attr.isRequired());
            }
        });
        new ColumnViewerSorter(viewer, column) {
            @Override
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                Attr p1 = (Attr) e1;
                Attr p2 = (Attr) e2;
                // Compares the text forms, so ascending order puts "false" before "true".
                return String.valueOf(p1.isRequired())
                        .compareToIgnoreCase(String.valueOf(p2.isRequired()));
            }

        };
    }

    /**
     * Type column. Besides row shading, it marks CV types with blue text and a tooltip.
     */
    private void createDataTypeColumn(final TableViewer viewer, OptimizedIndexSearcher searcher) {
        // add data type column
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(80);
        column.getColumn().setText("Type");
        column.getColumn().setMoveable(true);
        column.setLabelProvider(new ColumnLabelProvider() {
            boolean even = true;
            @Override
            public Color getBackground(Object element) {
                if (!even && !DataModelFactory.getInstance().getDataModel().getOs().equals(SystemTool.OS_MAC)) {
                    return DISPLAY.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
                }
                return null;
            }
            public void update(ViewerCell cell) {
                even = searcher.isEven((TableItem)cell.getItem());
                super.update(cell);
            }

            @Override
            public Color getForeground(Object element) {
                Attr attr = (Attr) element;
                String type = attr.getType();
                // Only the exact, case-sensitive type "CV" is drawn in blue; every other type
                // keeps the default foreground.
                if (type != null && type.equals("CV")) {
                    return DISPLAY.getSystemColor(SWT.COLOR_BLUE);
                }
                return super.getForeground(element);
            }

            @Override
            public String getToolTipText(Object element) {
                Attr attr = (Attr) element;
                String type = attr.getType();
                // Builds one controlled value per line, each followed by a newline.
                StringBuffer content = new StringBuffer();
                if (type != null && type.equals("CV")) {
                    List<String> cvList = attr.getCv();
                    for (String cv : cvList) {
                        content.append(cv + "\n");
                    }
                    return content.toString();
                }

                // A null result means no tooltip for types other than CV.
                return null;

            }


            @Override
            public String getText(Object element) {
                Attr attr = (Attr) element;
                return attr.getType();
            }
        });

        new ColumnViewerSorter(viewer, column) {
            @Override
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                Attr p1 = (Attr) e1;
                Attr p2 = (Attr) e2;
                String content1 = p1.getType();
                String content2 = p2.getType();
                // A null type sorts as an empty string, ahead of any named type in ascending
                // order.
                if (content1 == null) {
                    content1 = "";
                }
                if (content2 == null) {
                    content2 = "";
                }
                return content1.compareToIgnoreCase(content2);
            }
        };
    }

    /**
     * Name column. It returns its sorter so that createDialogArea can make name the starting
     * ascending sort.
     */
    private ColumnViewerSorter createAttrNameColumn(final TableViewer viewer, OptimizedIndexSearcher searcher) {
        // add name column
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(200);
        column.getColumn().setText("Attribute Name");
        column.getColumn().setMoveable(true);
        column.setLabelProvider(new ColumnLabelProvider() {
            // Set from the shared searcher in update and read in getBackground, as described for
            // the description column.
            boolean even = true;

            @Override
            public Color getBackground(Object element) {
                if (!even && !DataModelFactory.getInstance().getDataModel().getOs().equals(SystemTool.OS_MAC)) {
                    return DISPLAY.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
                }
                return null;
            }
            public void update(ViewerCell cell) {
                even = searcher.isEven((TableItem)cell.getItem());
                super.update(cell);
            }
            @Override
            public String getText(Object element) {
                Attr attr = (Attr) element;
                return attr.getName();
            }
        });
        ColumnViewerSorter cSorter = new ColumnViewerSorter(viewer,
                column) {
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                Attr p1 = (Attr) e1;
                Attr p2 = (Attr) e2;
                // Names are compared ignoring case, matching the order used in the attribute
                // selection dialog.
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        };
        return cSorter;
    }

}
