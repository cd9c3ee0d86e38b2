/*
 * Holds the editable state of one section and turns it into a Section with save(). Available
 * attributes come from the AttributeGroup that the current filter selects in filterMap, or else
 * from a local list. Selected attributes form an ordered list in which the suffixes "*required",
 * "*factor" and "*new" mark where an entry came from. Required names are seeded into the selected
 * list when it is created or found empty. Variables the user creates live in newVariableList and
 * supply values for "*new" entries at save time. Filter keys are stored upper-cased by setFilter,
 * addAttList and addAtt so that lookups agree.
 */
package gov.nih.niehs.cebs.sift.model;

import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.ObjectFactory;
import gov.nih.niehs.cebs.sift.datavo.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SectionModel implements ISectionModel{
	
	/**
	 * Starts empty rather than null, because getGroupName treats the empty string as "not yet set"
	 * and then fills it from the filtered group.
	 */
	protected String sectionName = "";
	
	protected String groupName = "";
	
	/**
	 * Created on demand and set back to null by clear(); entries may carry a suffix marking their
	 * origin.
	 */
	protected List<String> selectedAttList;
	
	protected List<String> attList;
	
	protected List<String> requiredAtts;
	
	protected List<Variable> newVariableList;
	
	protected HashMap<String, AttributeGroup> filterMap;
	
	protected String filter;
	
	
	protected String dataFileName;
	
	protected StringBuffer dataBuffer;
	
	public SectionModel() {
		
	}
	
	public SectionModel(String sectionName){
		this.sectionName = sectionName;
	}
	
	/**
	 * Resets only per-data state; names, attList, requiredAtts and filterMap are kept, so the
	 * filter configuration survives.
	 */
	public void clear(){
		selectedAttList = null;
		newVariableList = null;
		filter = null;
		dataBuffer = null;
		dataFileName = null;
	}
	
	public void setNewVariableList(List<Variable> newVariableList) {
		this.newVariableList = newVariableList;
	}

	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String name) {
		this.sectionName = name;
		
	}
	
	public String getGroupName() {
		// Fills groupName only while it is empty and the filter maps to a group. E.g. filter "LAB"
		// mapped to a group named "Lab Data" yields "Lab Data", which is then kept even if the
		// filter changes later.
		if(groupName != null && groupName.length() == 0 && filter != null && filterMap != null){
			AttributeGroup attrs =  filterMap.get(filter);
			if(attrs != null){
				groupName = attrs.getName();
			}
		}
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<String> getSelectedAttList() {
		if (selectedAttList==null){
			selectedAttList = new ArrayList<String>();
		}
		
		// Seeds required entries whenever the list is empty, so emptying it and calling this
		// getter brings them back; e.g. requiredAtts ["ID"] gives ["ID*required"].
		if(selectedAttList.isEmpty())addRequiredAtts();
		
		return selectedAttList;
	}
	
	private void addRequiredAtts() {
		if(requiredAtts == null) return;
		
		for(int i = 0; i < requiredAtts.size(); i++){
			selectedAttList.add(requiredAtts.get(i) + "*required");
		}
	}

	public void setSelectedAttList(List<String> sAttList) {
		this.selectedAttList = sAttList;
	}

	/**
	 * A newly created list gets the required entries first, so they come before the added value; a
	 * value already present is not added twice.
	 */
	public void addSelectedAtt(String value) {
		if(selectedAttList == null) {
			selectedAttList = new ArrayList<String>();
			addRequiredAtts();
		}
		if(!selectedAttList.contains(value)) selectedAttList.add(value);
	}

	public boolean removeSelectedAtt(String value) {
		if(selectedAttList == null) return false;
		return selectedAttList.remove(value);
	}

	public void moveUpSelectedAtt(String value) {
		System.out.println("move up: " + value);
		if(value == null) return;
		
		// Removing and reinserting at pos-1 swaps the value with its predecessor; e.g. in [A,B,C],
		// moving C finds pos 2, removal leaves [A,B], and inserting at 1 gives [A,C,B].
		int pos = selectedAttList.indexOf(value);
		if(pos == 0) return;
		
		if(selectedAttList.remove(value)){
			selectedAttList.add(pos - 1, value);
		}
		
	}

	public void moveDownSelectedAtt(String value) {
		System.out.println("move down: " + value);
		if(value == null) return;
		
		int pos = selectedAttList.indexOf(value);
		int size = selectedAttList.size();
		// After removal, inserting at pos+1 swaps the value with its successor; e.g. in [A,B,C],
		// moving A removes it to leave [B,C], then inserts at 1 to give [B,A,C].
		if(pos == size -1 ) return;
		
		if(selectedAttList.remove(value)){
			selectedAttList.add(pos + 1, value);
		}
		
	}
	public List<String> getAttList() {
		// When the filter selects a group, that group's own list is returned, so addToAttList and
		// removeFormAttList edit the group; otherwise the local list is returned, created on
		// demand.
		if(filter != null && !filter.equals("") && filterMap!= null && filterMap.containsKey(filter)){
			AttributeGroup attrs = filterMap.get(filter);
			return attrs.getAttList();
		}
		if (attList==null){
			attList = new ArrayList<String>();
		}
		return attList;
	}
	
	public HashMap<String,String> getAliasMap() {
		if(filter != null && !filter.equals("") && filterMap!= null && filterMap.containsKey(filter)){
			AttributeGroup attrs = filterMap.get(filter);
			return attrs.getAliasMap();
		}
		
		// With no active filter this gives null, whereas getDescList gives an empty list.
		return null;
	}
	
	public List<String> getAttAliasList() {
		if(filter != null && !filter.equals("") && filterMap!= null && filterMap.containsKey(filter)){
			AttributeGroup attrs = filterMap.get(filter);
			return attrs.getAttAliasList();
		}
		
		return null;
		
	}
	
	public List<String> getDescList() {
		if(filter != null && !filter.equals("") && filterMap!= null && filterMap.containsKey(filter)){
			AttributeGroup attrs = filterMap.get(filter);
			return attrs.getDescList();
		}
		return new ArrayList<String>();
	}

	public void setAttList(List<String> attList) {
		this.attList = attList;
	}
	
	public void addToAttList(String att){
		getAttList().add(att);
	}
	
	public boolean removeFormAttList(String att){
		return getAttList().remove(att);
	}

	public void setRequiredAtts(List<String> atts){
		requiredAtts = atts;
	}
	
	public List<String> getRequiredAtts(){
		return requiredAtts;
	}
	
	/**
	 * The available list is checked first; if no selection exists yet, only that list counts.
	 */
	public boolean containVariable(String name){
		//check attributlist
		if(getAttList().contains(name)) return true;
		if(selectedAttList == null) return false;
		//check selctedAttList
		if(selectedAttList.contains(name)) return true;
		//check required varialbe
		if(selectedAttList.contains(name + "*required")) return true;
		//check factor variable
		if(selectedAttList.contains(name + "*factor")) return true;
		//check new variable
		if(selectedAttList.contains(name + "*new")) return true;
		
		return false;
	}
	
	public void addNewVariable(Variable v){
		if (newVariableList == null)newVariableList = new ArrayList<Variable>();
		newVariableList.add(v);
	}
	
	public List<String> getNewVariableStringList(){
		if (newVariableList == null)newVariableList = new ArrayList<Variable>();
		List vList = new ArrayList<String>();
		
		Iterator it = newVariableList.iterator();
		while (it.hasNext()){
			vList.add(((Variable)it.next()).toString());
		}
		
		return vList;
	}
	
	/**
	 * Matches names ignoring case and returns the first hit, or null when none matches.
	 */
	public Variable getNewVariable(String variableName){
		Iterator it = newVariableList.iterator();
		Variable v;
		while (it.hasNext()){
			v = (Variable)it.next();
			if (v.getName().equalsIgnoreCase(variableName)){
				return v;
			}
		}
		return null;
	}

	public boolean removeNewVariable(Variable v) {
		if(newVariableList.contains(v)) return newVariableList.remove(v);
		return false;
	}

	public Section save() {
		ObjectFactory factory = new ObjectFactory();
		Section sec = factory.createSection();
		sec.setName(sectionName);
		
		//file name
		if(dataFileName != null) {
			List<Attr> attList = sec.getAttr();
			Attr fileAtt = factory.createAttr();
			fileAtt.setName("DATA_FILE_NAME");
			fileAtt.setValue(dataFileName);
			attList.add(fileAtt);
			
		}
		
		//group
		List<AttrGroup> attGroupList = sec.getAttrGroup();
		
		// All selected attributes go into one group named from the groupName field.
		AttrGroup attGroup = factory.createAttrGroup();
		attGroup.setName(groupName);
		
		//att list
		if(selectedAttList == null) selectedAttList = new ArrayList<String>();
		List<Attr> siftAttList = attGroup.getAttr();
		Variable v = null;
		// Names are written with their suffix kept. Only "*new" entries get a value: the
		// description of the variable found by the stripped name, e.g. "weight*new" looks up
		// "weight".
		for(String attName : selectedAttList){
			Attr att = factory.createAttr();
			att.setName(attName);
			if (attName.endsWith("*new")){
				attName = attName.substring(0,attName.indexOf("*new"));
				v = getNewVariable(attName);
				att.setValue(v.getDescription());
			}
			siftAttList.add(att);
		}
		
		//add the group to the section and return it
		attGroupList.add(attGroup);
		
		return sec;
	}

	public HashMap getFilterMap() {
		return filterMap;
	}

	public void setFilterMap(HashMap<String, AttributeGroup> filterMap) {
		this.filterMap = filterMap;
	}
	
	public void addAttList(String filter, AttributeGroup attList){
		// The key is upper-cased to match setFilter; an existing entry under the same key is
		// replaced, and a message is printed.
		filter = filter.toUpperCase();
		if(filterMap == null){
			filterMap = new HashMap<String, AttributeGroup>();
			filterMap.put(filter, attList);
		}else{
			if(filterMap.containsKey(filter)){
				System.out.println("Replacing ... " + filter);
			}
			filterMap.put(filter, attList);
		}
	}

	/**
	 * Adds the field to the group stored under the upper-cased filter, creating the map or the
	 * group as needed, then puts the group back under that key.
	 */
	public void addAtt(String filter, String field) {
		AttributeGroup attrs = null;
		if(filterMap == null){
			filterMap = new HashMap<String, AttributeGroup>();
			attrs = new AttributeGroup();
		}else{
			if(filterMap.containsKey(filter.toUpperCase())){
				attrs = filterMap.get(filter.toUpperCase());
			}else{
				attrs = new AttributeGroup();
			}
		}
		attrs.addAtt(field);
		filterMap.put(filter.toUpperCase(), attrs);
		
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter.toUpperCase();
	}

	public String getDataFileName() {
		return dataFileName;
	}

	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	public StringBuffer getDataBuffer() {
		return dataBuffer;
	}

	public void setDataBuffer(StringBuffer dataBuffer) {
		this.dataBuffer = dataBuffer;
	}

	
}
