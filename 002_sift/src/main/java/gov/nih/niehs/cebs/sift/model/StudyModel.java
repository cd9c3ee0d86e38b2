/*
 * Models the study page as a name-to-value map (attMap), which save() writes as one attribute
 * group named "CONTENT". Option lists (subject, time and stressor types, disciplines, designs,
 * units) and user selections sit in separate fields that save() does not write directly.
 * setSelectedData also writes the chosen data domains into attMap as one joined string, which is
 * how they reach save(). The inherited selected-attribute list plays no part in this save().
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
import java.util.Set;

/**
 * This class is the model of study info. It contains all data presented in the
 * study page. In addition to the data model, it implements save() so that it
 * knows how to get its data ready to save.
 */
public class StudyModel extends SectionModel{
	private HashMap<String, String> attMap; //study data content is mapped here
	
	private List<String> subjectTypes;
	
	private List<String> timeTypes;
	
	private List<String> stressorTypes;	
	
	private List<String> availableData;
	
	private List<String> studyDisciplines;
	
	private List<String> studyDesigns;
	
	private List<String> durationUnits;
	
	private List<String> variables;
	
	/**
	 * this one is the factor selected from available ste factor list
	 */
	private List<String> factors;

	
	/**
	 * this one is new factor created by user
	 */
	private HashMap<String, String> newFactors;	//map of newFactor name and description
	
	private List<String> selectedData;	//user selected study data domain
	

	/**
	 * Takes the section name from SIFT.SECTION.STUDY and starts attMap empty, so addAtt and getAtt
	 * work at once.
	 */
	public StudyModel(){
		super();
		sectionName = SIFT.SECTION.STUDY.toString();
		setAttMap(new HashMap<String,String>());
	}
	
	@Override
	public void clear() {
		// Resets only these three fields and does not call super.clear(), so inherited state such
		// as selectedAttList is kept.
		newFactors = null;
		variables = null;
		selectedData = null;
	}

	/**
	 * Adding a factor under an existing name replaces its description.
	 */
	public void addNewFactor(String name, String description){
		if(newFactors == null) newFactors= new HashMap<String,String>();
		newFactors.put(name, description);
	}
	
	/**
	 * @return newFactors
	 */
	public HashMap getNewFactors(){
		return newFactors;
	}
	
	public void addAtt(String name, String value){
		getAttMap().put(name, value);
	}
	
	/**
	 * A missing name, or a null map, yields an empty string.
	 */
	public String getAtt(String name){
		if (attMap!=null && attMap.containsKey(name)){
			return attMap.get(name);
		}
		return "";
	}
	
	public void removeAtt(String name){
		if(getAttMap().containsKey(name)) getAttMap().remove(name);
	}
	
	public List getSubjectTypes(){
		return subjectTypes;
	}
	public void setSubjectTypes(List<String> subjectTypes){
		this.subjectTypes = subjectTypes;
	}

	public List getTimeTypes(){
		return timeTypes;
	}
	public void setTimeTypes(List<String> timeTypes){
		this.timeTypes = timeTypes;
	}

	public List getStressorTypes(){
		return stressorTypes;
	}
	public void setStressorTypes(List<String> stressorTypes){
		this.stressorTypes = stressorTypes;
	}

	public List getAvailableData(){
		if (availableData == null) availableData = new ArrayList<String>();
		return availableData;
	}
	public void setAvailableData(List<String> availableData){
		this.availableData = availableData;
	}
	public List getSelectedData(){
		if (selectedData == null) selectedData = new ArrayList<String>();
		return selectedData;
	}
	public void setSelectedData(List<String> selectedData){
		this.selectedData = selectedData;
		
		//create string concatenated study domain data and add it to attMap
		if(this.selectedData != null){
			StringBuffer buff = new StringBuffer();
			Iterator iter = this.selectedData.iterator();
			while(iter.hasNext()){
				buff.append((String)iter.next()).append(SIFT.ATT_SEPERATOR);				
			}
			String dataString = buff.toString();
			if(dataString.length() > 1){
				attMap.put(SIFT.STUDY_ATT.STUDY_DATA_DOMAIN.toString(), dataString.substring(0, dataString.length()-1));
			}
			else {
				attMap.remove(SIFT.STUDY_ATT.STUDY_DATA_DOMAIN.toString());
			}
		}
	}
	public HashMap<String, String> getAttMap() {
		return attMap;
	}

	public void setAttMap(HashMap<String, String> aAttMap) {
		attMap = aAttMap;
	}

	public List<String> getFactors() {
		return factors;
	}

	public void setFactors(List<String> factors) {
		this.factors = factors;
	}

	public List getVariables() {
		return variables;
	}

	public void setVariables(List<String> variableList) {
		this.variables = variableList;
	}


	public List getStudyDesigns() {
		return studyDesigns;
	}

	public void setStudyDesigns(List<String> designList) {
		this.studyDesigns = designList;
	}

	public List getStudyDisciplines() {
		return studyDisciplines;
	}

	public void setStudyDisciplines(List<String> disciplines) {
		this.studyDisciplines = disciplines;
	}

	public List getDurationUnits() {
		return durationUnits;
	}

	public void setDurationUnits(List<String> units) {
		this.durationUnits = units;
		
	}
	
	public Section save(){
		ObjectFactory factory = new ObjectFactory();
		Section sec = factory.createSection();
		sec.setName(sectionName);
		
		List<AttrGroup> attGroupList = sec.getAttrGroup();
		
		AttrGroup attGroup = factory.createAttrGroup();
		attGroup.setName("CONTENT");
		List<Attr> attList = attGroup.getAttr();
		
		// Every attMap entry becomes one Attr in the single CONTENT group, in HashMap iteration
		// order rather than insertion order.
		Set keys = getAttMap().keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			String value = getAttMap().get(key);
			Attr att = factory.createAttr();
			att.setName(key);
			att.setValue(value);
			attList.add(att);
		}
		
		attGroupList.add(attGroup);
		return sec;
	}

	@Override
	public String getSectionName() {
		return sectionName;
	}

	@Override
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

}
