/*
 * Holds one attribute group of a section: its attribute names, its required and description
 * attributes, and a map from alias to attribute. addAtt and addDescList create their lists on
 * first use and skip duplicates. The setters replace a list as a whole. The getters return the
 * stored lists themselves, or null if nothing was ever added or set.
 */
package gov.nih.niehs.cebs.sift.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A named group of attributes of a section, as read from the SIFT rules:
 * the attribute names, the required ones, the description attributes (assay)
 * and the aliases that stand for an attribute.
 */
public class AttributeGroup {
	private String name;
	private String sectionName;
	private List<String> attList;
	private List<String> requiredAtts;
	private List<String> descList;
	private HashMap<String, String> aliasMap = new HashMap<String, String>(); // alias -> attribute

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public List<String> getAttList() {
		return attList;
	}

	public void setAttList(List<String> attList) {
		this.attList = attList;
	}

	public void addAtt(String att) {
		if (attList == null)
			attList = new ArrayList<String>();
		// The duplicate check keeps insertion order, so adding A, B, A leaves [A, B].
		if (!attList.contains(att))
			attList.add(att);
	}

	/**
	 * No add method exists for this list, so it stays null until setRequiredAtts is called.
	 */
	public List<String> getRequiredAtts() {
		return requiredAtts;
	}

	public void setRequiredAtts(List<String> requiredAtts) {
		this.requiredAtts = requiredAtts;
	}

	public List<String> getDescList() {
		return descList;
	}

	public void setDescList(List<String> descList) {
		this.descList = descList;
	}

	public void addDescList(List<String> list) {
		if (descList == null)
			descList = new ArrayList<String>();
		for (String desc : list) {
			if (!descList.contains(desc))
				descList.add(desc);
		}
	}

	/**
	 * Calling this again with the same alias replaces the attribute it maps to.
	 */
	public void addAttAias(String alias, String att) {
		aliasMap.put(alias, att);
	}

	public HashMap<String, String> getAliasMap() {
		return aliasMap;
	}

	/**
	 * Returns a new copy of the aliases in HashMap's unspecified order, so changing it leaves the
	 * map as it is.
	 */
	public List<String> getAttAliasList() {
		return new ArrayList<String>(aliasMap.keySet());
	}
}
