/*
 * Callbacks a table page implements so that row additions, removals, edits and full replacements,
 * each tagged with a data type, reach its viewers. It also exposes the page's selection model.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.List;

public interface IDataChangeListener {
	public void addRow(Row row, int dataType);
	public void removeRows(List<Row> rows, int type);
	public void updateRow(Row row, int dataType, String[] properties);
	public void replaceAllRows(List<Row> rows, int dataType);
	public AttrSelectionModel getSelectionModel();
}
