/*
 * Column label provider that shows one Row's value at a fixed column index and shades alternate
 * rows. update asks OptimizedIndexSearcher whether the cell's table item is even and stores the
 * answer in a field. getBackground then reads that field during super.update: even rows get the
 * default color, other rows a light shadow.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.dialog.OptimizedIndexSearcher;
import gov.nih.niehs.cebs.sift.datavo.Row;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class CebsBackgroupColumnLabelProvider extends ColumnLabelProvider {
	/**
	 * Set per cell by update just before super.update, so it is only meaningful while that cell is
	 * being painted.
	 */
	boolean even = true;
	int columnIndex;
	
	public CebsBackgroupColumnLabelProvider(int columnIndex) {
		super();
		this.columnIndex = columnIndex;
	}

	public Color getBackground(Object element) {
		if(even)
            return null;
        else
            return Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	}

    public void update(ViewerCell cell) {
        OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
        even = searcher.isEven((TableItem)cell.getItem());
        super.update(cell);
    }
    
    public String getText(Object element) {
		// Every Row must have a column at columnIndex; the value is read by position, not by name.
		return ((Row)element).getCol().get(columnIndex).getValue();
	}
}
