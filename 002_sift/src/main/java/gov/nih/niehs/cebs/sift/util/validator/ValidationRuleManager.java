/*
 * Loads one Sift rule document per subject type and works out which attributes and data types
 * apply to a section's headers. loadRules reads LAB_ANIMAL first because its STUDY section's
 * SUBJECT_TYPE CV list names the other subject types, and each of those is then loaded from its
 * own file. getAttrDataTypeRules picks the attribute list, normalises the headers and maps each
 * one to an AttrDataType. Names are matched first, then aliases, and unknown headers map to null.
 * Lookups need loadRules to have run, since subjectSiftMap stays null until then.
 */
package gov.nih.niehs.cebs.sift.util.validator;

import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.AttrSubGroup;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

public class ValidationRuleManager {
	/**
	 * Keys are the CV values exactly as listed, and lookups only trim the subject type, so a
	 * subject type in a different case is not found.
	 */
	private HashMap<String, Sift> subjectSiftMap; 
	/**
	 * Example: dir "xml" and subject type LAB_ANIMAL give "xml/LAB_ANIMAL_sift.xml", using the
	 * platform separator.
	 */
	private static String fileSuffix = "_sift.xml";

	public void loadRules(String dir) {
		try {
			// get all xml files
			File file = new File(dir + File.separator + "LAB_ANIMAL" + fileSuffix);
			
			JAXBContext jaxbContext = JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo");
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			Sift sift = (Sift) unmarshaller.unmarshal(file);
			
			// LAB_ANIMAL must be in the map before getSubjectTypeCV runs, because that method
			// reads its STUDY section.
			subjectSiftMap = new HashMap<String, Sift>(); // For each subject type
			subjectSiftMap.put("LAB_ANIMAL", sift);
			List<String> typeList = getSubjectTypeCV();
			for ( String subjectType : typeList) {
				if ( !subjectType.equals("LAB_ANIMAL") ) {
					// Only the file name is upper-cased; the map key keeps the CV spelling.
					file = new File(dir + File.separator + subjectType.toUpperCase() + fileSuffix);
					sift = (Sift) unmarshaller.unmarshal(file);
					subjectSiftMap.put(subjectType, sift);
				}
			}

		} catch (Exception e) {
			// Any failure, including a missing file or a missing SUBJECT_TYPE CV, is rethrown with
			// the directory in the message.
			throw new IllegalStateException("unable to load the validation rules from " + dir, e);
		}
	}
	
	public void loadRules() {
		loadRules("xml");
	}
	
	public HashMap<String, AttrDataType> getAttrDataTypeRules(String subjectType, 
			String sectionName, String groupName, List<String> headerList, boolean isDesc) {
		HashMap<String, AttrDataType> dataTypeMap = new HashMap<String, AttrDataType>();
		List<Attr> attrList;
		// This match is case-sensitive, so a section named "assay" is looked up through
		// getAttrList rather than by subgroup.
		if ( !sectionName.equals("ASSAY") ) {
			attrList = getAttrList(subjectType, sectionName, groupName);
		} else {
			attrList = getAssayAttrList(subjectType, groupName, isDesc);
		}
		if ( attrList == null ) {
			System.out.println("**ERROR**: unknown ^" + sectionName + "=" + groupName + " for subject " + subjectType );
			return null;
		}
		// Brackets are stripped before upper-casing. Example: "Dose[mg/kg]" becomes "DOSE".
		headerList = removeValueType(headerList);
		headerList = convertToUppercase(headerList);
		
		List<String> nameList = new ArrayList<String>();
		for ( Attr attr : attrList ) {
			String attrName = attr.getName().toUpperCase();
			nameList.add(attrName);
 			if ( headerList.contains(attrName) ) {
				AttrDataType aDataType = new AttrDataType();
				aDataType.setName(attr.getType());
				aDataType.setCvList(attr.getCv());
				dataTypeMap.put(attrName, aDataType);
 			}
		}
		
		// Headers that match no attribute name are retried against each attribute's aliases. A
		// match is stored under the header's own upper-case form, so columns named by alias still
		// find their type.
		List<String> unknownList = checkHeaderList(headerList, nameList);
		if ( unknownList.size() > 0 ) {
			for ( String h : unknownList ) {
				boolean noError = false;
				for ( Attr attr : attrList ) {
					List<String> aliasList = convertToUppercase(attr.getAlias());
					if ( aliasList.contains(h) ) {
						AttrDataType aDataType = new AttrDataType();
						aDataType.setName(attr.getType());
						aDataType.setCvList(attr.getCv());
						dataTypeMap.put(h, aDataType);
						noError = true;
						break;
					}
				}
				if ( !noError ) {
					System.out.println("**ERROR**: unknown attribute " + h);
					// A null value marks the header as unknown, and validateRows turns this into a
					// failed result.
					dataTypeMap.put(h, null);
				}
			}
			return dataTypeMap;
		} else {
			return dataTypeMap;
		}
	}
	
	private List<String> convertToUppercase(List<String> dataList) {
		List<String> newList = new ArrayList<String>();
		for (String data : dataList) {
			newList.add(data.toUpperCase());
		}
		return newList;
	}
	/**
	 * The check pos > 0 leaves a header that starts with "[" whole.
	 */
	private List<String> removeValueType(List<String> headerList) {
		// strip the bracketed value type suffix from each header
		List<String> newHeaderList = new ArrayList<String>();
		for ( String header : headerList ) {
			int pos = header.indexOf("[");
			if ( pos > 0 ) {
				System.out.println("**Unchecked value type " + header.substring(pos));
				header = header.substring(0, pos);
			}
			newHeaderList.add(header);			
		}
		
		return newHeaderList;
	}
	
	private List<String> checkHeaderList(List<String> headerList, List<String> nameList) {
		List<String> unknownList = new ArrayList<String>();
		for ( String header : headerList ) {
			if ( !nameList.contains(header.toUpperCase()) ) {
				unknownList.add(header.toUpperCase());
			}
		}
		return unknownList;
	}

	/**
	 * Returns null when LAB_ANIMAL's STUDY section has no SUBJECT_TYPE attribute; the loop in
	 * loadRules then fails and is rethrown.
	 */
	private List<String> getSubjectTypeCV() {
		List<Attr> attrList = getSection("LAB_ANIMAL", "STUDY").getAttr();
		for (Attr attr : attrList) {
			if ( attr.getName().equalsIgnoreCase("SUBJECT_TYPE")) {
				return attr.getCv();
			}
		}
		return null;
	}
	
	/**
	 * Returns the first section whose name matches ignoring case, or null when none does.
	 */
	private Section getSection(String subjectType, String sectionName) {
		Sift sift = subjectSiftMap.get(subjectType.trim());
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList ) {
			if ( section.getName().equalsIgnoreCase(sectionName) ) {
				return section;
			}
		}
		return null;
	}
	
	private List<Attr> getAttrList(String subjectType, String sectionName, String groupName) {
		Sift sift = subjectSiftMap.get(subjectType.trim());
		if ( sift == null ) {
			System.out.println("**ERROR**: unknown subject type " + subjectType);
			return null;
		}
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList) {
			if ( section.getName().equalsIgnoreCase(sectionName)) {
				// A null group means the section's own attributes, as used for the study;
				// otherwise the first attribute group whose name matches ignoring case is used.
				if ( groupName != null ) {
					List<AttrGroup> attrGroupList = section.getAttrGroup();
					for (AttrGroup attrGroup : attrGroupList ) {
						if ( attrGroup.getName().equalsIgnoreCase(groupName) ) {
							return attrGroup.getAttr();
						}
					}
				} else { // study
					return section.getAttr();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first subgroup whose kind matches isDesc. Example: subgroups [description,
	 * results] with isDesc false return the results attributes. Returns null when the group or a
	 * suitable subgroup is missing.
	 */
	private List<Attr> getAssayAttrList(String subjectType, String groupName, boolean isDesc) {
		Sift sift = subjectSiftMap.get(subjectType.trim());
		if ( sift == null ) {
			System.out.println("**ERROR**: unknown subject type " + subjectType);
			return null;
		}
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList) {
			if ( section.getName().equalsIgnoreCase("ASSAY") && groupName != null){
				List<AttrGroup> attrGroupList = section.getAttrGroup();
				for (AttrGroup attrGroup : attrGroupList ) {
					if ( attrGroup.getName().equalsIgnoreCase(groupName)) {
						List<AttrSubGroup> attrSubGroupList = attrGroup.getAttrSubGroup();
						for (AttrSubGroup attrSubGroup : attrSubGroupList) {
							if ( attrSubGroup.getName().equalsIgnoreCase("description") && isDesc ) {
								return attrSubGroup.getAttr();
							}
							if ( !attrSubGroup.getName().equalsIgnoreCase("description") && !isDesc ) {
								return attrSubGroup.getAttr();
							}
						}	
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * BigDecimal accepts forms such as "-2", "1.5" and "1e3" but rejects "", "1,000" and
	 * surrounding spaces. A null argument is not caught.
	 */
	public static boolean isNumeric(String s) {  
	    try {  
	        new BigDecimal(s);  
	        return true;  
	    }  
	    catch(NumberFormatException nfe) {  
	        return false;  
	    }  
	}  
	


}
