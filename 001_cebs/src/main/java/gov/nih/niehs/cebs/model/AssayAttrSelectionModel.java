/*
 * Selection model for assay sections that adds a flag telling whether the description columns
 * changed. Its description data and list are kept in its own fields. setDescData also passes the
 * value to the superclass, so the row methods there work on the same Data.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.Data;

import java.util.List;

public class AssayAttrSelectionModel extends AttrSelectionModel {
	private List<Attr> descAvailableList;
	private Data descData;
	private boolean descColumnChanged = false;

	public AssayAttrSelectionModel() {
	}

	@Override
	public List<Attr> getDescAvailableList() {
		return descAvailableList;
	}

	@Override
	public void setDescAvailableList(List<Attr> descAvailableList) {
		this.descAvailableList = descAvailableList;
	}

	@Override
	public Data getDescData() {
		return descData;
	}

	@Override
	public void setDescData(Data descData) {
		this.descData = descData;
		super.setDescData(descData);
	}

	public boolean isDescColumnChanged() {
		return descColumnChanged;
	}

	public void setDescColumnChanged(boolean descColumnChanged) {
		this.descColumnChanged = descColumnChanged;
	}

}
