/*
 * Checks a SIFT file against per-subject validation rules. The constructor has a
 * ValidationRuleManager load the rule documents. validate converts the file with SIFTXMLConverter,
 * takes SUBJECT_TYPE from the STUDY section, and for every data block asks the manager for a
 * header-to-type map, then checks each row's values against it. Errors are printed and checking
 * continues, so one run reports all of them, and the result is false if any check failed. The
 * fixed-value fields are kept on the instance and are not cleared between validate calls.
 */
package gov.nih.niehs.cebs.sift.util.validator;

import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.util.SIFTXMLConverter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SIFTFileValidator {
	/**
	 * These names are matched against STUDY column names ignoring case.
	 */
	public static final String SUBJECT_TYPE = "SUBJECT_TYPE";
	public static final String TIME_TYPE = "TIME_TYPE";
	public static final String STRESSOR_TYPE = "STRESSOR_TYPE";
	public static final String STUDY_VARIABLES = "STUDY_VARIABLES";

	/**
	 * initFixedValues fills these fields, and validate reads only subjectType.
	 */
	private String subjectType = null;
	private String timeType = null;
	private String stressorType = null;
	private String studyVariables = null;
	private ValidationRuleManager manager = new ValidationRuleManager();
	
	/**
	 * A null dir loads rules from the default relative "xml" directory. Any load failure surfaces
	 * as the IllegalStateException thrown by loadRules.
	 */
	public SIFTFileValidator(String dir) {
		if ( dir == null )
			manager.loadRules();
		else
			manager.loadRules(dir);
	}
	
	public boolean validate(String siftFile) throws FileNotFoundException, IOException {
		System.out.println("Validating SIFT file: " + siftFile );
		boolean valid = true;
		// A null conversion result ends validation with false and prints no message of its own.
		Sift sift = SIFTXMLConverter.convert(siftFile);
		if ( sift == null )
			return false;
		
		initFixedValues(sift);
		if ( subjectType == null ) {
			System.out.println("**ERROR**: Please specify SUBJECT_TYPE under study section");
			return false;
		}
		List<Section> sectionList = sift.getSection();
		for ( Section s : sectionList ) {
			String sectionName = s.getName();
			List<Data> dataList = s.getData();
			if ( dataList != null && dataList.size() > 0 ) {
				for ( Data data : dataList ) {
					String groupName = data.getGroupName();
					System.out.println(">>validating " + sectionName + " " + groupName );
					List<String> headerList = data.getHeader();
					List<Row> rows = data.getRow();
					boolean isDesc = false;
					// Only ASSAY blocks pass their description flag; every other section asks for
					// non-description rules.
					if ( sectionName.equalsIgnoreCase("ASSAY") ) {
						isDesc = data.isDesc();
					}
					// get data type rules
					HashMap<String, AttrDataType> attrDataTypeMap = manager.getAttrDataTypeRules(subjectType, sectionName, groupName, headerList, isDesc);
					// validate rows
					if ( !validateRows(rows, attrDataTypeMap) )
						valid = false;
					
				}
			}
		}
		return valid;
	}
	
	/**
	 * Empty values and columns whose name has no entry in the map are skipped. Only "cv" and
	 * "NUMBER" types are checked, and other type names accept any value. A column that maps to
	 * null passes here but still makes the final result false.
	 */
	private boolean validateRows(List<Row> rows, HashMap<String, AttrDataType> attrDataTypeMap) {
		if ( attrDataTypeMap == null )
			return false;
		boolean valid = true;
		for ( Row row : rows ) {
			List<Col> cols = row.getCol();
			for ( Col col : cols ) {
				String name = col.getName();
				String value = col.getValue();
				// Map keys are upper-case header names, so the column name is upper-cased before
				// lookup.
				AttrDataType dataType = attrDataTypeMap.get(name.toUpperCase() );
				if ( value != null && value.length() > 0 ) {
					if ( dataType != null && dataType.getName() != null ) {
						if ( dataType.getName().equalsIgnoreCase("cv") ) {
							List<String> cvList = toUpperCase(dataType.getCvList());
							// Matching is trimmed and case-insensitive. Example: CV list
							// ["Male","Female"] with value " male " compares "MALE" and passes.
							if ( !cvList.contains(value.trim().toUpperCase()) ) {
								System.out.println("**ERROR**: " + name + " doesn't contain value=" + value + " in it's CV list.");
								valid = false;
							}
						} else if ( dataType.getName().equalsIgnoreCase("NUMBER") ) {
							if ( !ValidationRuleManager.isNumeric(value.trim()) ) {
								System.out.println("**ERROR**: " + name + " is type " + dataType.getName() +
										", but " + value + " is not.");
								valid = false;
							}
						}
					}
				}
			}
		}
		// an unknown attribute has no data type
		return valid && !attrDataTypeMap.containsValue(null);
	}

	
	/**
	 * Returns a new upper-cased copy and leaves the input list unchanged.
	 */
	public static List<String> toUpperCase(List<String> oldList) {
		List<String> newList = new ArrayList<String>();
		for ( String data : oldList ) {
			newList.add(data.toUpperCase());
		}
		
		return newList;
	}
	
	/**
	 * Reads only the first row of the first data block of the first STUDY section. A STUDY section
	 * must therefore hold at least one data block with one row.
	 */
	private void initFixedValues(Sift sift) {
		List<Section> sList = getSection(sift, "STUDY", null);
		if ( sList.isEmpty() )
			return; // no study section: SUBJECT_TYPE stays unset
		Section study = sList.get(0); // columns of the study section's first data, first row
		List<Col> colList = study.getData().get(0).getRow().get(0).getCol();
		for (Col col : colList ) {
			if (col.getName().equalsIgnoreCase(SUBJECT_TYPE)) {
				subjectType = col.getValue();
			} else if (col.getName().equalsIgnoreCase(TIME_TYPE)) {
				timeType = col.getValue();
			} else if (col.getName().equalsIgnoreCase(STRESSOR_TYPE)) {
				stressorType = col.getValue();
			} else if (col.getName().equalsIgnoreCase(STUDY_VARIABLES)) {
				studyVariables = col.getValue();
			} 
		}		
	}
	
	/**
	 * Returns null for a null name or sift, and an empty list when nothing matches. When a
	 * non-blank group is given it is compared, ignoring case, with the first data block's group
	 * name, which must exist. A blank group returns every section with that name.
	 */
	public List<Section>  getSection(Sift sift, String sectionName, String groupName) {
		if ( sectionName == null || sift == null )
			return null;
		
		List<Section> sectionList = sift.getSection();
		List<Section> secReturnList = new ArrayList<Section>();
		for ( Section s : sectionList ) {
			if ( s.getName().equalsIgnoreCase(sectionName)) {
				if ( groupName != null && groupName.trim().length() > 0 ) {
					if ( s.getData().get(0).getGroupName().equalsIgnoreCase(groupName) ) {
						secReturnList.add(s);
					}
				} else {
					secReturnList.add(s);
				}
			}
		}
		return secReturnList;
	}
	
	
	/**
	 * The boolean from validate is discarded, so the outcome is only visible in the printed
	 * messages.
	 */
	public static void main(String[] args) {
		if ( args.length != 2 ) {
			System.out.println("Running SIFT File Validator: java -jar SIFTFileValidator.jar xmlDirectory SIFTFile");
			return;
		}
		String dir = args[0];
		String file = args[1];
		SIFTFileValidator validator = new SIFTFileValidator(dir);
		try {
			validator.validate(file);
		} catch (Exception e ) {
			e.printStackTrace();
		}

	}	
	
}
