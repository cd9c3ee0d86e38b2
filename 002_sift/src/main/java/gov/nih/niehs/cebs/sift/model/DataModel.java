package gov.nih.niehs.cebs.sift.model;

import gov.nih.niehs.cebs.sift.datavo.ObjectFactory;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Data Model class to hold the attribute information for SIFT
 * 
 * 
 */
public class DataModel {
	public static final String GROUP_SELECTED = "SELECTED";
	public static final String GROUP_CONTENT = "CONTENT";
	public static final String ATT_DATA_FILE_NAME = "DATA_FILE_NAME";
	public static final String REQUIRED_SUFFIX = "*required";
	public static final String FACTOR_SUFFIX = "*factor";
	public static final String NEW_VARIABLE_SUFFIX = "*new";
	private String fileName;
	private String fileDirectory;
	private StudyModel studyModel;
	private ParticipantModel subjectModel;
	private ChemStressorModel chemStressorModel = null;
	private ISectionModel timelineModel = null;
	private ISectionModel phaseModel = null;
	private ParticipantModel groupModel = null;
	
	//hold the map between datatype name and the data model
	private HashMap<String, ISectionModel> dataModelMap;
	/**
	 * Keys are upper-cased filter names, so "human" is stored as "HUMAN"; each key maps to the
	 * attribute groups that build the section models for that filter.
	 */
	private HashMap<String, List<AttributeGroup>> filterMap;
	private List<ISectionModel> modelList;	
	
	
	public DataModel() {	
	}

	public void setChemStressorModel(ChemStressorModel model){
		chemStressorModel=model;
	}
	
	public ChemStressorModel getChemStressorModel(){
		return chemStressorModel;
	}
	
	/**
	 * @return the dataModelMap
	 */
	public HashMap<String, ISectionModel> getDataModelMap() {
		return dataModelMap;
	}

	/**
	 * Null when the map is unset or has no entry for the name; names are matched exactly.
	 */
	public ISectionModel getGenericDataModel(String dataTypeName){
		if (dataModelMap!=null && dataModelMap.containsKey(dataTypeName))
			return dataModelMap.get(dataTypeName);
		else
			return null;
	}
	
	/**
	 * @param dataModelMap the dataModelMap to set
	 */
	public void setDataModelMap(HashMap<String, ISectionModel> dataModelMap) {
		this.dataModelMap = dataModelMap;
	}

	/**
	 * 
	 * @param sectionName
	 * @param model
	 */
	public void addGenericDataModel(String sectionName, ISectionModel model){
		if (dataModelMap == null)
			dataModelMap = new HashMap<String, ISectionModel>();
		// The same name replaces the earlier model.
		dataModelMap.put(sectionName, model);
	}
	
	/**
	 * @return the studyModel
	 */
	public StudyModel getStudyModel() {
		return studyModel;
	}

	/**
	 * @param studyModel the studyModel to set
	 */
	public void setStudyModel(StudyModel studyModel) {
		this.studyModel = studyModel;
	}

	/**
	 * build the xml representation of the model
	 * 
	 */
	public Sift save(){
		ObjectFactory factory= new ObjectFactory();
		Sift sift = factory.createSift();
		// Sections are added in this order: study, subject, chemical stressors, filter-built
		// models, then generic models; studyModel must be set.
		List<Section> sectionList = sift.getSection();
		
		//save the study section		
		sectionList.add(studyModel.save());
		
		//save the subject	
		if (getSubjectModel()!=null)
			sectionList.add(getSubjectModel().save());
		
		//save the chem stressor section	
		if (chemStressorModel!=null)
			sectionList.add(chemStressorModel.save());
		
		
		//save the other section
		if (modelList!=null){
			Iterator it = modelList.iterator();
			while(it.hasNext())
				sectionList.add(((ISectionModel)it.next()).save());
		}
		
		//save the generic section
		if (dataModelMap!=null){
			// HashMap iteration order is unspecified, so the generic sections can come out in any
			// order.
			Iterator it=dataModelMap.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();		
				ISectionModel model =  dataModelMap.get(key);
				sectionList.add(model.save());
			}		
		}
		
		return sift;		
	}

	/**
	 * @return the subjectModel
	 */
	public ParticipantModel getSubjectModel() {
		return subjectModel;
	}

	/**
	 * @param subjectModel
	 *            the subjectModel to set
	 */
	public void setSubjectModel(ParticipantModel subjectModel) {
		this.subjectModel = subjectModel;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the fileDirectory
	 */
	public String getFileDirectory() {
		return fileDirectory;
	}

	/**
	 * @param fileDirectory
	 *            the fileDirectory to set
	 */
	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}
		
	
	
	/**
	 * Update all models with the filter -- filter by a subject type 
	 * @param filter
	 * @return
	 */
	public boolean updateSubjectTypeFilter(String filter){		
		// filter must be non-null; upper-casing matches the keys addAttrGroupToMap stores.
		filter = filter.toUpperCase();
		boolean retval = buildModelsOnFilter(filter);
		
		// An unknown filter returns false before any model is touched.
		if (!retval)
			return false;

		if (dataModelMap!=null){
			Iterator it=dataModelMap.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				ISectionModel model = dataModelMap.get(key);
				model.setFilter(filter);	
			}
		}
		
		//update subject filter
		if (subjectModel!=null){
			subjectModel.setFilter(filter);
			subjectModel.setGroupName(filter);
			// Runs after the subject filter is set and needs studyModel to be non-null.
			updateStudyVariables();
		}
		
		//update group filter
		if (groupModel!=null){
			groupModel.setFilter(filter);
			groupModel.setGroupName(filter);
		}
		
		return true;
	}


	/**
	 * 
	 * @param filter
	 */
	private boolean buildModelsOnFilter(String filter){
		// Creates one SectionModel per group listed under filter and appends it to modelList;
		// returns false when filterMap is null or lacks the key. Earlier models stay until clear()
		// sets modelList to null.
		List<AttributeGroup> list;
		//build model list on the filter
		if (filterMap!=null)
			if (filterMap.containsKey(filter)){
				list = filterMap.get(filter);
			}
			else
				return false;
		else{
			return false;
		}
		
		if (modelList==null){
			modelList = new ArrayList<ISectionModel>();
		}
		
		Iterator it = list.iterator();
		while(it.hasNext()){
			AttributeGroup group = (AttributeGroup)it.next();
			ISectionModel model = new SectionModel();
			
			model.addAttList(filter, group);			
			model.setGroupName(group.getName());
			model.setSectionName(group.getSectionName());
			model.setFilter(filter);
			model.setRequiredAtts(group.getRequiredAtts());
			modelList.add(model);
		}	
		
		return true;
	}
	
	/**
	 * Set the filter for stressor type
	 * @param filter
	 */
	public void setStressorTypeFilter(String filter){
		filter = filter.toUpperCase();
		// Any stressor type other than CHEMICAL drops the chemical stressor model; only
		// setChemStressorModel sets it again. The result of buildModelsOnFilter is ignored.
		if (!filter.equals("CHEMICAL"))
			chemStressorModel = null;
		
		buildModelsOnFilter(filter);
	}
	
	/*
	 * Update the currently study defined variables  (subject attributes - factors)
	 */
	private void updateStudyVariables() {		
		// Variables are the subject attributes that are not study factors, kept in attribute
		// order. Example: attributes [AGE, SEX, DOSE] and factors [DOSE] give [AGE, SEX].
		List<String> variableList = new ArrayList<String>();
		List<String> factors= studyModel.getFactors();
		List<String> attList=subjectModel.getAttList();
		Iterator it = attList.iterator();
		while (it.hasNext()){
			String value = (String)it.next();
			if (!factors.contains(value))
				variableList.add(value);
		}

		studyModel.setVariables(variableList);
	
		
	}
	/**
	 * Set the filter map containing all groups
	 * @param filterMap
	 */
	public void setFilterMap(HashMap<String, List<AttributeGroup>> filterMap){
		this.filterMap = filterMap;
	}
	/**
	 * return the map containing all the groups
	 * @return
	 */
	public HashMap<String, List<AttributeGroup>> getFilterMap(){
		return this.filterMap;
	}
	

	
	/**
	 * clear the model content
	 *
	 */
	public void clear(){
		// Needs subjectModel and studyModel to be non-null; filter-built models are dropped, the
		// others are cleared in place, and filterMap is kept.
		modelList = null;
		subjectModel.clear();
		studyModel.clear();
		
		if (dataModelMap!=null){
			Iterator it=dataModelMap.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();		
				ISectionModel model =  dataModelMap.get(key);
				model.clear();
			}		
		}
	}
	
	public void addAttrGroupToMap(String filter, AttributeGroup group){
		// Keys are upper-cased, so any case of the same filter shares one list.
		filter = filter.toUpperCase();
		List<AttributeGroup> groupList;
		
		if (filterMap==null)
			filterMap = new HashMap<String, List<AttributeGroup>>();
		
		if (filterMap.containsKey(filter))
			groupList = filterMap.get(filter);
		else
			groupList = new ArrayList<AttributeGroup>();
		
		groupList.add(group);
		// put is needed for a newly created list; for an existing one it stores the same list
		// again.
		filterMap.put(filter, groupList);
	}

	/**
	 * @return the modelList
	 */
	public List<ISectionModel> getModelList() {
		return modelList;
	}

	/**
	 * @param mlist the modelList to set
	 */
	public void setModelList(List<ISectionModel> mlist) {
		this.modelList = mlist;
	}

	/**
	 * @return the timelineModel
	 */
	public ISectionModel getTimelineModel() {
		return timelineModel;
	}

	/**
	 * @param timelineModel the timelineModel to set
	 */
	public void setTimelineModel(ISectionModel timelineModel) {
		this.timelineModel = timelineModel;
	}

	/**
	 * 
	 * @param sectionName
	 * @param groupName
	 * @return
	 */
	public ISectionModel getModelByName(String sectionName, String groupName){
		ISectionModel model=null;
		// Section names match case-insensitively. ASSAY looks up dataModelMap by the upper-cased
		// groupName, so that map must be set. Other names search modelList, which must be
		// non-null, by section and group; the result is null when nothing matches.
		if (sectionName.equalsIgnoreCase(SIFT.SECTION.STUDY.toString()))
			model = studyModel;
		else if (sectionName.equalsIgnoreCase(SIFT.SECTION.SUBJECT.toString()))
			model = subjectModel;
		else if (sectionName.equalsIgnoreCase(SIFT.SECTION.GROUP.toString())){
			model = groupModel;
		}	
		else if (sectionName.equalsIgnoreCase(SIFT.SECTION.PHASE.toString()))
			model = phaseModel;
		else if (sectionName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString()))
			model = dataModelMap.get(groupName.toUpperCase());
		else if (sectionName.equalsIgnoreCase(SIFT.SECTION.TIMELINE.toString()))
			model = timelineModel;
		else{
			Iterator it = modelList.iterator();
			while(it.hasNext()){
				ISectionModel temp = (ISectionModel)it.next();
				if (temp.getSectionName().equalsIgnoreCase(sectionName) )
					if (temp.getGroupName().equalsIgnoreCase(groupName)){
						model=temp;
						break;
					}
			}
		}		
		return model;
	}

	/**
	 * @return the phaseModel
	 */
	public ISectionModel getPhaseModel() {
		return phaseModel;
	}

	/**
	 * @param phaseModel the phaseModel to set
	 */
	public void setPhaseModel(ISectionModel phaseModel) {
		this.phaseModel = phaseModel;
	}

	/**
	 * @return the groupModel
	 */
	public ParticipantModel getGroupModel() {
		return groupModel;
	}

	/**
	 * @param groupModel the groupModel to set
	 */
	public void setGroupModel(ParticipantModel groupModel) {
		this.groupModel = groupModel;
	}
	
	
}
