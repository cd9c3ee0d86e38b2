package gov.nih.niehs.cebs.sift.util.validator;

import java.util.List;

/**
 * The data type of an attribute (CV, NUMBER, ...) and its CV list.
 */
public class AttrDataType {
	private String name;
	private List<String> cvList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getCvList() {
		return cvList;
	}

	public void setCvList(List<String> cvList) {
		this.cvList = cvList;
	}
}
