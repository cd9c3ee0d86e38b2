package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.sift.datavo.Row;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the data tables: column i shows the value of the row's col i
 */
public class SiftTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		Row row = (Row) element;
		return row.getCol().get(columnIndex).getValue();
	}
}
