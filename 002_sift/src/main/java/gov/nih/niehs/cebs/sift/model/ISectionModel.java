/*
 * Declares the editable state of one section and how it becomes a saved Section. The state
 * includes the section and group names, an ordered list of chosen attributes, the list of
 * available attributes, user-created variables, and an attached data file name and buffer.
 * Available attributes may come from a filter-keyed map of AttributeGroup entries. save() builds a
 * Section object from all of this.
 */
package gov.nih.niehs.cebs.sift.model;

import gov.nih.niehs.cebs.sift.datavo.Section;

import java.util.HashMap;
import java.util.List;

public interface ISectionModel {
	
	public String getSectionName() ;

	public void setSectionName(String sectionName);
	
	public String getGroupName();

	public void setGroupName(String groupName);

	public List<String> getSelectedAttList();

	public void setSelectedAttList(List<String> selectedAttList);

	public void addSelectedAtt(String value);
	
	public boolean removeSelectedAtt(String value);
	
	public void moveUpSelectedAtt(String value);
	
	public void moveDownSelectedAtt(String value);

	public List<String> getAttList() ;

	public void setAttList(List<String> attList);
	
	public void setRequiredAtts(List<String> atts);
	
	public List<String> getRequiredAtts();
	
	/**
	 * check the attribute list and the selected list (plain, required,
	 * factor and new entries) to see if an attribute with the name
	 * exists.
	 */
	public boolean containVariable(String name);
	
	public void addNewVariable(Variable v);
	
	public Variable getNewVariable(String variableNames);
	
	public boolean removeNewVariable(Variable v);
	
	public void setNewVariableList(List<Variable> newVariableList);
	
	public List<String> getNewVariableStringList();
	
	/**
	 * Builds a new Section from the current state each time it is called; what goes into it is
	 * decided by each implementation.
	 */
	public Section save();
	
	public HashMap getFilterMap();

	public void setFilterMap(HashMap<String, AttributeGroup> filterMap);
	
	/**
	 * Registers an AttributeGroup under a filter key so that setFilter can later select it as the
	 * source of available attributes.
	 */
	public void addAttList(String filter, AttributeGroup attList);
	
	public void setFilter(String filter);
	
	public String getFilter();
	
	public void addAtt(String filter, String field);
	
	public void clear();
	
	public String getDataFileName();

	public void setDataFileName(String dataFileName);

	public void addToAttList(String att);
	
	public boolean removeFormAttList(String att);

	public StringBuffer getDataBuffer();

	public void setDataBuffer(StringBuffer dataBuffer);
	
	public List<String> getDescList();
	
	public HashMap<String, String> getAliasMap();
	
	public List<String> getAttAliasList();

}
