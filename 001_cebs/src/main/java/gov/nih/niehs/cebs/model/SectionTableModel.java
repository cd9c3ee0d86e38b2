/*
 * Adapts one sift Data table for display and editing: headers and rows come straight from the
 * wrapped Data, and setData writes into its Col objects in place.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.List;

public class SectionTableModel {

	private Data data = null;

	public SectionTableModel(Data data) {
		this.data = data;

	}

	public List<String> getHeaders() {
		return data.getHeader();
	}

	/**
	 * Both indices are zero-based; out-of-range values throw from List.get.
	 */
	public void setData(int row, int column, String newValue) {
		List<Row> rows = data.getRow();
		Row r = rows.get(row);
		List<Col> cols = r.getCol();
		Col col = cols.get(column);
		col.setValue(newValue);

	}

	public Row[] getRows() {
		List<Row> rows = data.getRow();
		Row[] rowS = new Row[rows.size()];
		int i = 0;
		for (Row row : rows) {
			rowS[i] = row;
			++i;
		}
		return rowS;

	}

}
