/*
 * Wraps one Sift document and edits its section list in place. setSift caches the subject, time,
 * stressor and study-variable values from the first row of the first STUDY section. getSection
 * selects sections by case-insensitive name and, optionally, by the group name of each section's
 * first Data. updateData turns an ISiftModifier into a new Section. It then replaces the matching
 * section at its position, appends the new one, or removes the match when no rows are supplied.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.editor.ISiftModifier;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SiftModel {
	

	private Sift sift ;
	

	public static final String SUBJECT_TYPE = "SUBJECT_TYPE";
	public static final String TIME_TYPE = "TIME_TYPE";
	public static final String STRESSOR_TYPE = "STRESSOR_TYPE";
	public static final String STUDY_VARIABLES="STUDY_VARIABLES";
	
	private String fileName;
	private String subjectType;
	private String timeType;
	private String stressorType;
	/**
	 * Loaded from STUDY by setSift and changeable through setStudyVariables; it is written back
	 * into STUDY only when a GROUP update runs.
	 */
	private String studyVariables;
	
	private static final Logger log = Logger.getLogger(SiftModel.class);

	public Sift getSift() {
		return sift;
	}

	/**
	 * Expects a non-null Sift holding a STUDY section whose first Data has at least one row;
	 * otherwise initFixedValues throws.
	 */
	public void setSift(Sift sift) {
		this.sift = sift;

		initFixedValues();
	}

	private void initFixedValues() {
		List<Section> sList = getSection("STUDY", null);
		Section study = sList.get(0);
		List<Col> colList = study.getData().get(0).getRow().get(0).getCol();
		
		// Names match case-insensitively, columns other than the four constants are ignored, and a
		// later duplicate overwrites an earlier value.
		for (Col col : colList) {
			if (col.getName().equalsIgnoreCase(SUBJECT_TYPE)) {
				subjectType = col.getValue();
			} else if (col.getName().equalsIgnoreCase(TIME_TYPE)) {
				timeType = col.getValue();
			} else if (col.getName().equalsIgnoreCase(STRESSOR_TYPE)) {
				stressorType = col.getValue();
			}else if (col.getName().equalsIgnoreCase(STUDY_VARIABLES)) {
				studyVariables = col.getValue();
			}
		}


	}
	
	
	public String getStudyVariables(){
		return studyVariables;
	}
	
	public void setStudyVariables(String studyVariables){
		this.studyVariables = studyVariables;
	}
	
	

	public String getSubjectType() {
		return subjectType;
	}

	public String getTimeType() {
		return timeType;
	}

	public String getStressorType() {
		return stressorType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/***
	 * get the section list from sift by section name and group name.
	 * @param sectionName
	 * @param groupName
	 * @return a list of sections
	 */
	public List<Section> getSection(String sectionName, String groupName) {
		// Returns null for a null name or before a Sift is set, but an empty list when nothing
		// matches.
		if (sectionName == null || sift == null)
			return null;

		List<Section> sectionList = sift.getSection();
		List<Section> secReturnList = new ArrayList<Section>();
		for (Section s : sectionList) {
			if (s.getName().equalsIgnoreCase(sectionName)) {
				// treatment group is a special case
				if (groupName != null && groupName.trim().length() > 0) {
					// Only the first Data's group name is compared; a null or blank group name
					// skips this test, so every same-named section matches.
					if (s.getData().get(0).getGroupName().equalsIgnoreCase(
							groupName)) {
						secReturnList.add(s);
					}
				} else {
					secReturnList.add(s);
				}
			}
		}
		return secReturnList;
	}
	
	/***
	 * remove a section from sift  by tag name and group name.
	 * @param sectionName
	 * @param groupName
	 */
	private void removeSection(String sectionName, String groupName) {
		log.debug("removing section: " + sectionName + ", "+groupName);
		if (sectionName == null || sift == null)
			return ;

		List<Section> sectionList = sift.getSection();
		int count = 0;
		for (Section s : sectionList) {
			if (s.getName().equalsIgnoreCase(sectionName)) {
				// treatment group is a special case
				if (groupName != null && groupName.trim().length() > 0) {
					if (s.getData().get(0).getGroupName().equalsIgnoreCase(
							groupName)) {
						
						break;
					}
				} else {
					break;
				}
			}
			count++;
		}
		// Removes only the first match; updateData calls this only after getSection found a match
		// under the same name and group test, so count points at it.
		sectionList.remove(count);
		
	}
	
	/***
	 * update or add a section to sift
	 * @param s, the section to be set
	 */
	private void replaceSection(Section s) {
		String sectionName = s.getName();
		// The group name comes from the new section's first Data, which is the description data
		// when updateData supplied one.
		String groupName = s.getData().get(0).getGroupName();
		List<Section> sectionList = sift.getSection();
		int count = 0;
		int pos =-1;
		for (Section sec : sectionList) {
			if (sec.getName().equalsIgnoreCase(sectionName)) {
				// treatment group is a special case
				if (groupName != null && groupName.trim().length() > 0) {
					if (sec.getData().get(0).getGroupName().equalsIgnoreCase(
							groupName)) {
						pos = count;
						break;
					}
				} else {
					pos = count;
					break;
				}
			}
			count++;
		}
		// Reusing the old index keeps section order. For example, sections [STUDY, GROUP g1, GROUP
		// g2] updated with GROUP g2 give pos 2. An unmatched section is appended instead.
		if(pos>=0){
			sectionList.remove(pos);
			sectionList.add(pos, s);
		}else{
			sectionList.add(s);
		}
		
	}


	
	

	/***
	 * get the section names within sift
	 * @return
	 */
	private List<String> getSectionNames() {
		List<String> nameList = new ArrayList<String>();
		List<Section> sectionList = sift.getSection();
		for (Section s : sectionList) {
			if (!nameList.contains(s.getName().toUpperCase())) {
				nameList.add(s.getName().toUpperCase());
			}
		}
		return nameList;
	}
	
	/***
	 * update the section data, explicitly the data table in sift
	 * @param modifier
	 */
	public void updateData(ISiftModifier modifier){
		String sectionName = modifier.getSectionName();
		
		Data data = modifier.getData();
		// Only the table data's group name is used to find existing sections; sectionName must be
		// non-null.
		String groupName = data == null ? null : data.getGroupName();
		
		// For GROUP updates, STUDY is rebuilt with the current studyVariables first, even if the
		// group data turns out empty.
		if(sectionName.equalsIgnoreCase("GROUP")){
			updateVariable();
		}
		
		
		List<Section> sectionList = getSection(sectionName, groupName);
		boolean emptyData = false;
		boolean emptyDescData = false;
		
		emptyData = isEmpty(data);
		
		emptyDescData = isEmpty(modifier.getDescData());
		
		
		
		// Description data goes in before the table data, so when both exist the table is the
		// section's second Data.
		Section section = new Section();
		section.setName(sectionName);	
		
		if(!emptyDescData){
			section.getData().add(modifier.getDescData());	
		}
		if(!emptyData){
			section.getData().add(data);
		}
		
		
		
		// Example: a modifier whose Data has zero rows and no description data removes the
		// existing section, if any, instead of storing an empty one.
		if(emptyData && emptyDescData){		
			// delete the section if no row in data
			// check if existing 
			
			
			if(sectionList!=null && sectionList.size()>0){				
				removeSection(sectionName, groupName);
			}
		}else {			
			// replace the section in sift
			replaceSection(section);
		}
		
	}
	

	/**
	 * A Data counts as empty when it is null or has no rows, so header-only tables are treated as
	 * empty.
	 */
	private boolean isEmpty(Data data) {
		if(data==null){
			return true;
		}
		
		if (data.getRow() == null || data.getRow().size() <= 0) {
			return true;
		}

		return false;
	}
	
	private void updateVariables(){
	
		boolean updated = false;
		Section studySection = new Section();
		studySection.setName("STUDY");
		
		List<Data> sDataList = studySection.getData();
		Data studyData = new Data();
		List<Row> sRowList = studyData.getRow();
		Row sRow = new Row();
		List<Col> sColList = sRow.getCol();
		
		
		if (studyVariables != null ) {
			
			List<Section> sectionList = sift.getSection();
			Section s = sectionList.get(0);
			if(s.getName().equals("STUDY")){
				Data data = s.getData().get(0);
				Row studyDataRow = data.getRow().get(0);
				List<Col> colList = studyDataRow.getCol();
				
				for (Col col : colList) {
					if (col.getName().equals(STUDY_VARIABLES)) {
						col.setValue(studyVariables);
						updated = true;					
					}
					sColList.add(col);
				}
				if(!updated){
					Col vCol = new Col();
					vCol.setName("STUDY_VARIABLES");
					vCol.setValue(studyVariables);
					sColList.add(vCol);
				}
				
				
			}else{
				log.error("**ERROR**: study is not the first element");
			}
			
			sRowList.add(sRow);
			sDataList.add(studyData);
			sectionList.remove(0);
			sectionList.add(0, studySection);

		}
		
	}
	
	
	
	/**
	 * Rebuilds STUDY as one Data with one row holding the first section's columns plus
	 * STUDY_VARIABLES, then stores it at index 0. The HashMap overwrites rather than duplicates
	 * STUDY_VARIABLES, and column and header order follow map iteration. Nothing changes when
	 * studyVariables is null.
	 */
	private void updateVariable(){
		
		Section studySection = new Section();
		studySection.setName("STUDY");
		
		List<Data> sDataList = studySection.getData();
		Data studyData = new Data();
		List<Row> sRowList = studyData.getRow();
		Row sRow = new Row();
		List<Col> sColList = sRow.getCol();
		
		HashMap<String, String> attrDataMap = new HashMap<String, String>();
		
		if (studyVariables != null ) {
			
			List<Section> sectionList = sift.getSection();
			Section s = sectionList.get(0);
			if(s.getName().equals("STUDY")){
				List<Col> colList = s.getData().get(0).getRow().get(0).getCol();
				for(Col col : colList){
					attrDataMap.put(col.getName(), col.getValue());
				}
				
				attrDataMap.put(STUDY_VARIABLES, studyVariables);
				
			}else{
				log.error("**ERROR**: study is not the first element");
			}
			
			Set<String> keySet = attrDataMap.keySet();
			
			List<String> headerList = studyData.getHeader();
			
			
			for(String key : keySet){
				headerList.add(key);
				Col sCol = new Col();
				sCol.setName(key);
				sCol.setValue(attrDataMap.get(key));
				sColList.add(sCol);
				
			}
			
			
			sRowList.add(sRow);
			sDataList.add(studyData);
			sift.getSection().set(0, studySection);

		}
		
	}
	
	
	
}
