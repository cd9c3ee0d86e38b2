/*
 * A viewer comparator tied to one table column. The header click listener moves the sort state on,
 * and setSorter applies that state to both the SWT table's sort arrow and the viewer's comparator.
 * compare multiplies the subclass result from doCompare by the direction, so ASC keeps the order
 * and DESC reverses it.
 */
package gov.nih.niehs.cebs.dialog;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

/**
 * Sorts a table viewer on one column: a click on the column header sorts
 * ascending, the next descending, the next not at all.
 */
public abstract class ColumnViewerSorter extends ViewerComparator {
	public static final int ASC = 1;
	public static final int NONE = 0;
	public static final int DESC = -1;

	private int direction = NONE;
	private TableViewer viewer;
	private TableViewerColumn column;

	public ColumnViewerSorter(TableViewer viewer, TableViewerColumn column) {
		this.viewer = viewer;
		this.column = column;
		column.getColumn().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ColumnViewerSorter me = ColumnViewerSorter.this;
				// A click starts again at ASC when another sorter holds the viewer, because this
				// sorter's stored direction no longer matches what is shown.
				if (me.viewer.getComparator() != me || direction == NONE) {
					setSorter(me, ASC);
				} else {
					setSorter(me, direction == ASC ? DESC : NONE);
				}
			}
		});
	}

	/**
	 * Sorts the viewer with the sorter in the direction: ASC, DESC or NONE
	 */
	public void setSorter(ColumnViewerSorter sorter, int direction) {
		// The table, column and viewer are this instance's own fields, not those of the sorter
		// argument.
		Table table = column.getColumn().getParent();
		sorter.direction = direction;
		// With no comparator, rows fall back to the order in which the content provider gives
		// them.
		if (direction == NONE) {
			table.setSortColumn(null);
			table.setSortDirection(SWT.NONE);
			viewer.setComparator(null);
			return;
		}
		table.setSortColumn(column.getColumn());
		table.setSortDirection(direction == ASC ? SWT.UP : SWT.DOWN);
		// The comparator object is unchanged and only its direction changed, so refresh is needed
		// to re-sort.
		if (viewer.getComparator() == sorter) {
			viewer.refresh();
		} else {
			viewer.setComparator(sorter);
		}
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		return direction * doCompare(viewer, e1, e2);
	}

	protected abstract int doCompare(Viewer viewer, Object e1, Object e2);
}
