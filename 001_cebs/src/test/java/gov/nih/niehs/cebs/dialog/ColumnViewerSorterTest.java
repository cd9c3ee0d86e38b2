/*
 * Attaches an anonymous ColumnViewerSorter to a one-column TableViewer, fires header clicks and
 * reads the row texts back. It then checks OptimizedIndexSearcher on the final rows.
 */
package gov.nih.niehs.cebs.dialog;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** The read-only tables of the View Study page: a header click sorts, rows alternate colours. */
class ColumnViewerSorterTest {

	/**
	 * Row texts in display order, which is what the sorter changes.
	 */
	private static List<String> rows(TableViewer viewer) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : viewer.getTable().getItems())
			texts.add(item.getText());
		return texts;
	}

	@Test
	void headerClicksSortAscendingThenDescendingThenNot() {
		Shell shell = new Shell(Display.getDefault());
		TableViewer viewer = new TableViewer(shell);
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.setLabelProvider(new ColumnLabelProvider());
		// Building the sorter is enough to hook it to the column, since the instance is not kept;
		// the case-insensitive compare puts "C" after "b".
		new ColumnViewerSorter(viewer, column) {
			protected int doCompare(Viewer viewer, Object e1, Object e2) {
				return ((String) e1).compareToIgnoreCase((String) e2);
			}
		};
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(List.of("b", "C", "a"));

		// Clicks cycle through ascending, descending and unsorted; the third click restores the
		// input order b, C, a and clears the sort column.
		column.getColumn().notifyListeners(SWT.Selection, null);
		assertEquals(List.of("a", "b", "C"), rows(viewer));
		assertEquals(SWT.UP, viewer.getTable().getSortDirection());
		column.getColumn().notifyListeners(SWT.Selection, null);
		assertEquals(List.of("C", "b", "a"), rows(viewer));
		column.getColumn().notifyListeners(SWT.Selection, null);
		assertEquals(List.of("b", "C", "a"), rows(viewer));
		assertNull(viewer.getTable().getSortColumn());

		// Row indexes 0, 1 and 2 give even, odd and even, as indexOf modulo 2.
		OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
		assertEquals(List.of(true, false, true), List.of(searcher.isEven(viewer.getTable().getItem(0)),
				searcher.isEven(viewer.getTable().getItem(1)), searcher.isEven(viewer.getTable().getItem(2))));
		shell.dispose();
	}
}
