/*
 * Holds the attribute terms and table data for one section, covering both its main data and its
 * description data, and tells registered listeners about row changes. Editors call addRow,
 * replaceAllRows, deleteRows or dataChanged. Each row-changing method updates the matching Data,
 * chosen by TYPE_DATA with any other value meaning description, then passes the same rows and type
 * to every listener. Listeners live in a HashSet, so a listener is held only once and call order
 * is not fixed.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.editor.IDataChangeListener;
import gov.nih.niehs.cebs.editor.ISiftModifier;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class AttrSelectionModel implements ISiftModifier {

	private String sectionName;
	private List<Attr> availableList;
	private Data data;
	private Set<IDataChangeListener> changeListeners = new HashSet<IDataChangeListener>();
	/**
	 * Type codes used by the row methods and table builders; only TYPE_DATA is tested, and every
	 * other value selects the description data.
	 */
	public static final int TYPE_DATA = 1;
	public static final int TYPE_DESCRIPTION = 2;
	private List<String> variableList;
	private List<Attr> descAvailableList;
	private Data descData;
	private static final Logger log = Logger.getLogger(AttrSelectionModel.class);
	
	public AttrSelectionModel() {
	}
	
	public AttrSelectionModel(List<Attr> availableList, Data data) {
		this.availableList = availableList;
		this.data = data;
	}

	public List<Attr> getDescAvailableList() {
		return descAvailableList;
	}

	public void setDescAvailableList(List<Attr> descAvailableList) {
		this.descAvailableList = descAvailableList;
	}

	public Data getDescData() {
		return descData;
	}

	public void setDescData(Data descData) {
		this.descData = descData;
	}
	
	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public List<Attr> getAvailableList() {
		return availableList;
	}

	public void setAvailableList(List<Attr> availableList) {
		this.availableList = availableList;
	}

	public List<String> getVariableList() {
		return variableList;
	}

	public void setVariableList(List<String> variableList) {
		this.variableList = variableList;
	}

	/**
	 * Forwards an edited row and the names of its changed columns to each listener without
	 * touching the stored rows.
	 */
	public void dataChanged(Row row, int dataType, String[] properties) {
		Iterator<IDataChangeListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().updateRow(row, dataType, properties);
		}
	}

	/**
	 * Appends a blank row with one column per header of the chosen Data, each named after its
	 * header with an empty value, e.g. headers [A, B] give A="" and B="". The row is stored before
	 * listeners are told, so a listener that reads the model already sees it.
	 */
	public void addRow(int dataType) {
		Row row = new Row();
		List<Col> colList = row.getCol();

		List<String> headers;
		if (dataType == AttrSelectionModel.TYPE_DATA) {
			headers = data.getHeader();
		} else {
			headers = descData.getHeader();
		}
		for (String header : headers) {
			Col col = new Col();
			col.setName(header);
			col.setValue("");
			colList.add(col);
		}

		if (dataType == AttrSelectionModel.TYPE_DATA) {
			data.getRow().add(row);
		} else {
			descData.getRow().add(row);
		}

		Iterator<IDataChangeListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().addRow(row, dataType);
		}
	}

	/**
	 * Clears and refills the existing row list instead of replacing it, so anything else holding
	 * that list sees the new rows.
	 */
	public void replaceAllRows(List<Row> rows, int dataType) {
		if (dataType == AttrSelectionModel.TYPE_DATA) {
			data.getRow().clear();
			data.getRow().addAll(rows);
		} else {
			descData.getRow().clear();
			descData.getRow().addAll(rows);
		}

		Iterator<IDataChangeListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().replaceAllRows(rows, dataType);
		}
	}

	/**
	 * Removes every row equal to one in the list. When description data is missing it logs and
	 * returns without notifying listeners.
	 */
	public void deleteRows(List<Row> rows, int type) {
		if (type == AttrSelectionModel.TYPE_DATA) {
			data.getRow().removeAll(rows);
		} else {
			if (descData == null) {
				log.error("null descData error");
				return;
			}
			descData.getRow().removeAll(rows);
		}
		Iterator<IDataChangeListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().removeRows(rows, type);
		}
	}

	public void removeChangeListener(IDataChangeListener viewer) {
		changeListeners.remove(viewer);
	}

	public void addChangeListener(IDataChangeListener viewer) {
		changeListeners.add(viewer);
	}

	/**
	 * Matches attribute names case-insensitively in the main list only. Returns the first match's
	 * controlled values, or null when no attribute matches.
	 */
	public List<String> getCVList(String attrName) {
		for (Attr attr : availableList) {
			if (attr.getName().equalsIgnoreCase(attrName)) {
				return attr.getCv();
			}
		}
		return null;
	}

	/**
	 * Joins section and group name, e.g. section "ASSAY" and group "X" give "ASSAY-X"; with no
	 * data or no group the key is just the section name.
	 */
	public String getKey() {
		String key = sectionName;
		if (data != null && data.getGroupName() != null) {
			key = key + "-" + data.getGroupName();
		}
		return key;
	}
}
