/*
 * Shows a list of strings as a one-column table in a titled dialog, with the column headed by the
 * given name. The constructor only stores the name and list. The title and message are set once
 * the superclass has built the contents. createDialogArea builds the table, shades alternate rows
 * using an OptimizedIndexSearcher, and sorts the entries ascending while ignoring case.
 */
package gov.nih.niehs.cebs.dialog;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class displays CV data in a dialogue.
 * 
 */
public class CvViewDialog extends TitleAreaDialog {
    /**
     * The strings shown as rows; this list is passed straight to the viewer as its input.
     */
    private List<String> cvList;
    private String name;
    /**
     * Looked up once when the class loads and used only for the shaded row colour.
     */
    private static final Display DISPLAY = Display.getDefault();

    public CvViewDialog(Shell parentShell, String name,
            List<String> cvList) {
        super(parentShell);
        this.name = name;
        this.cvList = cvList;
    }

    @Override
    protected Control createContents(Composite parent) {
        // Title and message are set after super.createContents because the title area they write
        // to exists only once the superclass has built it.
        Control contents = super.createContents(parent);
        setTitle("CV");
        setMessage("View CV for attribute " + name, IMessageProvider.INFORMATION);
        return contents;
    }

    protected Control createDialogArea(Composite parent) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        parent.setLayout(gridLayout);
        
        final TableViewer viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.minimumHeight = 150;
        gd.minimumWidth = 210;
        gd.verticalIndent = 5;
        gd.horizontalIndent = 5;
        viewer.getTable().setLayoutData(gd);
        viewer.setContentProvider(new ArrayContentProvider());
        final OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
        
        final TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(200);
        column.getColumn().setText(name);
        column.setLabelProvider(new ColumnLabelProvider() {
            // Shared by update and getBackground: update sets it for the current item and then
            // calls super.update, which reads the background through getBackground, so each row is
            // coloured by its own flag. A false flag gives the light shadow colour; true keeps the
            // default background.
            boolean even = true;
            public Color getBackground(Object element) {
                if (even) return null;
                return DISPLAY.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
            }
            public void update(ViewerCell cell) {
                even = searcher.isEven((TableItem) cell.getItem());
                super.update(cell);
            }
            @Override
            public String getText(Object element) {
                return (String) element;
            }
        });
        final ColumnViewerSorter cSorter = new ColumnViewerSorter(viewer, column) {
            @Override
            protected int doCompare(Viewer viewer, Object e1, Object e2) {
                String p1 = (String) e1;
                String p2 = (String) e2;
                // Case-insensitive, so "apple" sorts before "Banana" even though plain compareTo
                // would put the capital first.
                return p1.compareToIgnoreCase(p2);
            }
        };
        viewer.setInput(cvList);
        viewer.getTable().setLinesVisible(true);
        viewer.getTable().setHeaderVisible(true);
        cSorter.setSorter(cSorter, ColumnViewerSorter.ASC);
        
        return parent;
    }
}
