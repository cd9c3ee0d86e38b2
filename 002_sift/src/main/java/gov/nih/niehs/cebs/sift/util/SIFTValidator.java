/*
 * Checks a SIFT text file against rules loaded from an XML description into a DataModel, prints
 * each problem to standard output and returns whether the file passed. validate first runs a
 * line-order state machine, then re-reads the file, cuts it into sections at each "^" line and
 * routes each section to an attribute check chosen by its name. The STUDY section's "!" lines fill
 * the subjectType, stressorType, timeType and factorList fields. These are then pushed into the
 * shared dataModel and consulted when later SUBJECT and GROUP headers are checked, so the order of
 * sections matters. loadValidationRule must run before validate.
 */
package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.model.ChemStressor;
import gov.nih.niehs.cebs.sift.model.ChemStressorModel;
import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;
import gov.nih.niehs.cebs.sift.model.SIFT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

public class SIFTValidator {
	private DataModel dataModel;
	/**
	 * Filled by validateAtt from "!" lines in any section and kept across validate calls on the
	 * same instance; validateSection reads them right after checking a STUDY section.
	 */
	private String subjectType = null;
	private String stressorType = null;
	private String timeType = null;
	/**
	 * Values of a STUDY_VARIABLES line split on '|'; checkAtts accepts these as extra SUBJECT and
	 * GROUP attribute names.
	 */
	private List<String> factorList = null;
	/**
	 * Names of the SIFT.SECTION constants, used to report unknown section names.
	 */
	private List<String> sectionNameList;
	
	public static String newline = System.getProperty("line.separator");

	/**
	 * Builds the rule model and the list of known section names, both of which validate depends
	 * on, so this must be called first. The input stream is closed even when building fails.
	 */
	public void loadValidationRule(String fileName) throws JAXBException, IOException{
		FileInputStream is = new FileInputStream(new File(fileName));
		try {
			this.dataModel = DataModelBuilder.build(is);
		} finally {
			is.close();
		}
		this.sectionNameList = new ArrayList<String>();
		for (SIFT.SECTION s: SIFT.SECTION.values()){
			this.sectionNameList.add(s.toString());
		}
	}
	
	/**
	 * Returns true only when the syntax check passes and every section validates. Once valid is
	 * false, later sections are still checked so that all their errors are printed, but their
	 * results no longer change the answer.
	 */
	public boolean validate(String siftFile) throws FileNotFoundException, IOException {
		System.out.println("Validating SIFT file: "+siftFile);
		boolean valid = true;
		String line = null;
		valid = syntaxCheck(siftFile);
		// The file is opened a second time here, so sections are checked even after the syntax
		// check has failed.
		FileReader reader = new FileReader(siftFile);
		BufferedReader lineReader = new BufferedReader(reader);
		List<String> dataList = null;
		try {
			while ((line = lineReader.readLine()) != null){
				// A "^" line closes the section collected so far and starts a new one; the "^"
				// line itself becomes element 0 of the new list, which validateSection reads as
				// the header.
				if (line.startsWith("^")){
					if (dataList != null){
						if (valid)
							valid = validateSection(dataList);
						else
							validateSection(dataList);
					}
					dataList = new ArrayList<String>();
					System.out.println("");
					System.out.println("Checking section: " + line);
				}
				if (dataList != null){
					dataList.add(line);
				}
				else {
					// Any line before the first "^", blank ones included, lands here and makes the
					// file invalid.
					System.out.println("SIFT format error. Section should start with ^.");
					valid = false;
				}
			}
		} finally {
			lineReader.close();
		}
		// The last section has no following "^" line to close it, so it is checked after the loop.
		if (dataList != null){
			if (valid)
				valid = validateSection(dataList);
			else
				validateSection(dataList);
		}
		return valid;
	}
	
	/**
	 * Splits the header on its first '=' into section name and group name, e.g. "^ASSAY = g1"
	 * gives sName "ASSAY" and groupName "g1". A header with no '=' leaves groupName null, which
	 * validateProtocol rejects. Names are matched ignoring case.
	 */
	private boolean validateSection(List<String> dataList){
		boolean valid = true;
		String groupName = null;
		String sectionHeader = dataList.get(0).substring(1);
		int pos = sectionHeader.indexOf("=");
		String sName = null;
		if (pos > 0){
			sName = sectionHeader.substring(0, pos).trim();
			groupName = sectionHeader.substring(pos+1).trim();
		}
		else {
			sName = sectionHeader.trim();
		}
		// An unknown name is only reported here; it then reaches the final else and is checked as
		// a protocol section.
		if (!ignoreCaseContains(this.sectionNameList, sName)){
			System.out.println("**ERROR**: unknown section name: " + sName);
		}
		// validateAtt must run first because it reads the "!" lines that set subjectType,
		// stressorType and timeType, which are checked below.
		if (sName.equalsIgnoreCase(SIFT.SECTION.STUDY.toString())){
			if (!validateAtt(dataList, this.dataModel.getStudyModel()))
				valid = false;
			if (subjectType != null && subjectType.length() > 0){
				// A subject type the model rejects ends the STUDY check at once, skipping the
				// stressor and time type steps.
				if (!this.dataModel.updateSubjectTypeFilter(subjectType)){
					System.out.println("**ERROR**: unknown subject type = " + subjectType);
					return false;
				}
			}
			else {
				System.out.println("**ERROR**: required attribute misssing, " + SIFT.STUDY_ATT.SUBJECT_TYPE.toString()+" is required");
				valid = false;
			}
			if (stressorType != null && stressorType.length() > 0){
				this.dataModel.setStressorTypeFilter(stressorType);
			}
			else {
				System.out.println("**ERROR**: required attribute misssing, " + SIFT.STUDY_ATT.STRESSOR_TYPE.toString()+" is required");
				valid = false;
			}
			if (timeType != null && timeType.length() > 0){
				DataModelBuilder.updateModelTimeType(this.dataModel, timeType);
			}
			else {
				System.out.println("**ERROR**: required attribute misssing, "+ SIFT.STUDY_ATT.TIME_TYPE.toString()+" is required");
				valid = false;
			}
		}
		else if (sName.equalsIgnoreCase(SIFT.SECTION.SUBJECT.toString())){
			if (!validateAtt(dataList, this.dataModel.getSubjectModel()))
				valid = false;
		}
		else if (sName.equalsIgnoreCase(SIFT.SECTION.GROUP.toString())){
			if (!validateAtt(dataList, this.dataModel.getGroupModel()))
				valid = false;
		}
		else if (sName.equalsIgnoreCase(SIFT.SECTION.STRESSOR.toString())){
			if (!validateStressor(dataList))
				valid = false;
		}
		else if (sName.equalsIgnoreCase(SIFT.SECTION.TIMELINE.toString())){
			if (!validateAtt(dataList, this.dataModel.getTimelineModel()))
				valid = false;
		}
		else if (sName.equalsIgnoreCase(SIFT.SECTION.PHASE.toString())){
			if (!validateAtt(dataList, this.dataModel.getPhaseModel()))
				valid = false;
		}
		else if (sName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString())){
			// An assay section holds a description block followed by a data block that starts at
			// the #PARTICIPANT_DISPLAY_NAME line; each block is checked on its own against the
			// same group model.
			List<String> assayDescList = getAssayDesc(dataList);
			System.out.println("validating assay description ...");
			if (!validateProtocol(assayDescList, sName, groupName))
				valid = false;
			List<String> assayDataList = getAssayData(dataList);
			System.out.println("validating assay data ...");
			if (!validateProtocol(assayDataList, sName, groupName))
				valid = false;
		}
		else {
			// Every other section name is treated as a protocol section and needs a group name.
			if (!validateProtocol(dataList, sName, groupName))
				valid = false;
		}
		return valid;
	}
	
	/**
	 * Looks up the model for this section and group in the dataModel and checks the lines against
	 * it. A missing group name or an unknown group fails before any attribute is checked.
	 */
	private boolean validateProtocol(List<String> dataList, String sName, String groupName){
		boolean valid = true;
		ISectionModel model = null;
		if (groupName != null){  // assumption group name is specified
			model = this.dataModel.getModelByName(sName, groupName);
			if (model == null){
				System.out.println("**ERROR**: group name unknown: "+ groupName);
				return false;
			}				
			else {
				if (!validateAtt(dataList, model))
					return false;
			}
		}
		else {
			System.out.println("**ERROR**: group name is not specified!");
			return false;
		}

		return valid;
	}
	
	/**
	 * Collects chemical names from "!CHEM_NAME=value" lines and from plain non-blank data lines,
	 * skipping element 0 (the header) and "$" lines. It then requires each name to appear,
	 * case-sensitively, among the chemicals of the ChemStressorModel.
	 */
	private boolean validateStressor(List<String> dataList){
		boolean valid = true;
		ChemStressorModel model = this.dataModel.getChemStressorModel();
		List<ChemStressor> chemList = model.getChemList();
		List<String> chemNameList = getChemNameList(chemList);	
		List<String> userChemNameList = new ArrayList<String>();
		String att = null;
		String data = null;
		for (int i=1; i<dataList.size(); i++){
			att = null;
			data = null;
			String line = dataList.get(i);
			if (line.startsWith("#")){
				att = line.substring(1).trim();
			}
			else if (line.startsWith("!") && line.indexOf("=")>0){
				int pos = line.indexOf("=");
				att = line.substring(1, pos).trim();
				data = line.substring(pos+1).trim();
				userChemNameList.add(data);
			}
			else if (!line.startsWith("$")){
				data = line.trim();
				if (!data.equals(""))
					userChemNameList.add(data);
			}
			// Any "#" or "!" attribute other than CHEM_NAME, compared with exact case, ends the
			// check immediately with false, before any name lookup.
			if (att != null && !att.equals(SIFT.STRESSOR_CHEMICAL_ATT.CHEM_NAME.toString())){
				System.out.println("**ERROR**: unknown attribute name = " + att + ", Only accepting CHEM_NAME for now!");
				return false;
			}
		}
		Iterator<String> it = userChemNameList.iterator();
		while (it.hasNext()){
			data = it.next();
			if (!chemNameList.contains(data)){
				System.out.println("**ERROR**: unknown chemical name = " + data);
				valid = false;
			}
		}
		return valid;
	}
	
	private List<String> getChemNameList(List<ChemStressor> chemList){
		List<String> chemNameList = new ArrayList<String>();
		Iterator<ChemStressor> it = chemList.iterator();
		while (it.hasNext()){
			chemNameList.add(it.next().getChemName());
		}
		return chemNameList;
	}
	
	/**
	 * Returns the trimmed, non-blank lines, header line included, up to but not including the
	 * first line that starts with #PARTICIPANT_DISPLAY_NAME; with no such line the whole section
	 * is returned.
	 */
	private List<String> getAssayDesc(List<String> dataList){
		List<String> assayDescList = new ArrayList<String>();
		for (int i=0; i<dataList.size(); i++){
			String line = dataList.get(i).trim();
			if (!line.equals("")){
				if (line.startsWith("#"+SIFT.ASSAY_REQUIRED_ATTS.PARTICIPANT_DISPLAY_NAME.toString())){
					break;
				}
				assayDescList.add(dataList.get(i).trim());
			}
		}
		return assayDescList;
	}
	
	/**
	 * Returns the #PARTICIPANT_DISPLAY_NAME line and every line after it, trimmed, with blank ones
	 * kept; with no such line the list is empty.
	 */
	private List<String> getAssayData(List<String> dataList){
		List<String> assayDataList = new ArrayList<String>();
		boolean start = false;
		for (int i=0; i<dataList.size(); i++){
			if (dataList.get(i).startsWith("#"+SIFT.ASSAY_REQUIRED_ATTS.PARTICIPANT_DISPLAY_NAME.toString())){
				start = true;
			}
			if (start){
				assayDataList.add(dataList.get(i).trim());
			}
		}
		return assayDataList;
	}
	
	/**
	 * Walks the lines in order. "#" lines build an expected "$" header and a list of declared
	 * attributes; each "$" line checks that list and compares itself with the built header; "!"
	 * lines must name a known attribute. Data lines and the "^" header match no branch and are
	 * ignored.
	 */
	private boolean validateAtt(List<String> dataList, ISectionModel model){
		boolean valid = true;
		String att = null;
		String sectionName = model.getSectionName();
		List<String> attList;
		// For assay blocks, an exact "#PARTICIPANT_DISPLAY_NAME" element marks a data block, which
		// is checked against alias names; otherwise the block is a description, checked against
		// the description list. The exact match works because getAssayDesc and getAssayData trim
		// their lines.
		if (sectionName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString())){
			if (dataList.contains("#"+SIFT.ASSAY_REQUIRED_ATTS.PARTICIPANT_DISPLAY_NAME.toString())){
				attList = model.getAttAliasList();
			}
			else {
				attList = model.getDescList();
			}
		}
		else {
			attList = model.getAttList();
		}
		// Upper-casing here lets the "!" check below ignore case by upper-casing the attribute as
		// well.
		attList = toUpperCase(attList);
		StringBuffer attHeader = new StringBuffer();
		String line = null;
		List<String> userAttList = new ArrayList<String>();
		for (int i=0; i<dataList.size(); i++){
			line = dataList.get(i);
			if (line.startsWith("#") && line.indexOf("=")<0){
				att = line.substring(1).trim();
				attHeader.append("$"+att+"\t");
				userAttList.add(att);
			}
			else if (line.startsWith("#") && line.indexOf("=")>0){
				att = line.substring(1, line.indexOf("=")).trim();
				System.out.println("**NEW**: attribute = " + att);
				attHeader.append("$"+att+"\t");
			}			
			else if (line.startsWith("$")){
				// Example: "#DOSE" then "#UNIT" build "$DOSE\t$UNIT\t", which after trimming must
				// equal the "$" line ignoring case. Header names must therefore be tab-separated
				// and in the same order.
				if (!checkAtts(userAttList, model)) valid = false;
				if (!attHeader.toString().trim().equalsIgnoreCase(line.trim())){
					System.out.println("**ERROR**: attribute$ header doesn't match with attribute# list, ");
					System.out.println(line.trim());
					System.out.println(attHeader);
					valid = false;
				}
				// Resetting lets one section carry several "#"…"$" blocks, each checked on its
				// own.
				userAttList = new ArrayList<String>();
				attHeader = new StringBuffer();
			}
			else if (line.startsWith("!")){
				int ePos = line.indexOf("=");
				if (ePos > 0){
					att = line.substring(1, ePos).trim();
					// These study attributes are captured from whatever section they appear in,
					// and a later occurrence overwrites an earlier one.
					if (att.equalsIgnoreCase(SIFT.STUDY_ATT.SUBJECT_TYPE.toString())){
						subjectType = line.substring(ePos+1).trim();
					}
					if (att.equalsIgnoreCase(SIFT.STUDY_ATT.STRESSOR_TYPE.toString())){
						stressorType = line.substring(ePos+1).trim();
					}
					if (att.equalsIgnoreCase(SIFT.STUDY_ATT.TIME_TYPE.toString())){
						timeType = line.substring(ePos+1).trim();
					}
					if (att.equalsIgnoreCase(SIFT.STUDY_ATT.STUDY_VARIABLES.toString())){
						String data = line.substring(ePos+1).trim();
						// The character class "[|]" splits on a literal '|', e.g. "DOSE|SEX" gives
						// the factors DOSE and SEX.
						String[] variables = data.split("[|]");
						factorList = new ArrayList<String>();
						for (int j=0; j<variables.length; j++){
							factorList.add(variables[j]);
						}					
					}					
				}
				else {
					// A "!" line without '=' is checked using its whole remainder as the attribute
					// name.
					att = line.substring(1).trim();
				}
				if (!attList.contains(att.toUpperCase())){
					System.out.println("**ERROR**: unknown attribute, " + att);
					valid = false;
				}
			}
				
		}
		return valid;
	}
	
	private boolean checkAtts(List<String> userAttList, List<String> attList){
		boolean noError = true;
		String att = null;
		for (int i=0; i<userAttList.size(); i++){
			att = userAttList.get(i);
			if (att.indexOf("[") >0){
				if (att.indexOf("]") <=0){
					System.out.println("**ERROR**: " + att + " missing ].");
				}
				att = att.substring(0, att.indexOf("[")).trim();
			}
			if (!attList.contains(att)){
				noError = false;
			}
		}
		return noError;
	}
	
	/**
	 * Decides which names are legal. An assay description block, recognised by an
	 * ASSAY_DISPLAY_NAME attribute, uses the description list and no required list; every other
	 * case uses the attribute list plus the required attributes. A name passes if it is in either
	 * list or the alias list, ignoring case, or if it is a study factor in a SUBJECT or GROUP
	 * section.
	 */
	private boolean checkAtts(List<String> userAttList, ISectionModel model){
		boolean noError = true;
		List<String> attList;
		List<String> requiredAttList;
		List<String> attAliasList;
		String sectionName = model.getSectionName();
		if (sectionName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString()) && 
				userAttList.contains(SIFT.ASSAY_REQUIRED_DESC.ASSAY_DISPLAY_NAME.toString())){
			attList = model.getDescList();
			requiredAttList = new ArrayList<String>();
			attAliasList = model.getAttAliasList();
		}
		else {
			attList = model.getAttList();
			requiredAttList = model.getRequiredAtts();
			attAliasList = model.getAttAliasList();
			if (requiredAttList == null)
				requiredAttList = new ArrayList<String>();
		}
		attAliasList = toUpperCase(attAliasList);
		String att = null;
		for (int i=0; i<userAttList.size(); i++){
			att = userAttList.get(i);
			// A unit suffix is cut before lookup, e.g. "DOSE [mg/kg]" is checked as "DOSE"; a
			// missing ']' is printed but does not fail the attribute.
			if (att.indexOf("[") >0){
				if (att.indexOf("]") <=0){
					System.out.println("**ERROR**: " + att + " missing ].");
				}
				att = att.substring(0, att.indexOf("[")).trim();
			}
			if (!ignoreCaseContains(attList, att) 
					&& !ignoreCaseContains(requiredAttList, att)
					&& !(sectionName.equalsIgnoreCase("SUBJECT")&&isFactor(att))
					&& !(sectionName.equalsIgnoreCase("GROUP")&&isFactor(att))
					&& !attAliasList.contains(att.toUpperCase())){
				System.out.println("**ERROR**: unknown attribute, " + att);
				noError = false;
			}
		}
		return noError;
	}
	/**
	 * Exact, case-sensitive match against the factors set by a STUDY_VARIABLES line; false until
	 * such a line has been read.
	 */
	private boolean isFactor(String att){
		boolean isFactor = false;
		if (factorList != null && factorList.size()>0 && factorList.contains(att)){
			isFactor = true;
		}
		return isFactor;
	}
	
	/**
	 * Checks line order with a state machine over trimmed, non-blank lines and stops at the first
	 * violation. "^" is allowed from any state; "!" only after "^", "!" or data; "#" after
	 * anything but the start or a "$"; "$" only directly after "#"; data only after "#", "$" or
	 * data. For example, "^STUDY", "!A=1", "#X", "$X", "5" passes, while "#X" followed by "!B=2"
	 * fails.
	 */
	private boolean syntaxCheck(String fileName) throws FileNotFoundException, IOException{
		boolean valid = true;
		String line = null;
		int state = 0; // 0: new; 1: ^; 2: !; 3: #; 4: $; 5: data;
		int lineNum = 0;
		FileReader reader = new FileReader(fileName);
		BufferedReader lineReader = new BufferedReader(reader);
		try {
			while ((line = lineReader.readLine()) != null){
				// Counts every physical line, blank ones included, so the printed number matches
				// the file.
				lineNum++;
				line = line.trim();
				if (line.equals("")){
					continue;
				}
				if (line.startsWith("^")){
					state = 1;
				}
				else if (line.startsWith("!")){
					if (state ==0 || state==3 || state==4){
						System.out.println("**ERROR**: file syntax error for line #" + lineNum);
						System.out.println(line);
						return false;
					}
					else {
						state = 2;
					}
				}
				else if (line.startsWith("#")){
					if (state ==0 || state==4){
						System.out.println("**ERROR**: file syntax error for line #" + lineNum);
						System.out.println(line);
						return false;
					}
					else {
						state =3;
					}
				}
				else if (line.startsWith("$")) {
					if (state !=3){
						System.out.println("**ERROR**: file syntax error for line #" + lineNum);
						System.out.println(line);
						return false;
					}
					else {
						state =4;
					}
				}
				else {
					if (state ==0 || state==1 || state==2){
						System.out.println("**ERROR**: file syntax error for line #" + lineNum);
						System.out.println(line);
						return false;
					}				
					else {
						state =5;
					}
				}
			}
		} finally {
			lineReader.close();
		}
		
		return valid;
	}
	
	@SuppressWarnings("unused")
	private void printList(List<String> list){
		for (int i=0; i<list.size(); i++){
			System.out.println(list.get(i));
		}
	}
	
	/**
	 * Linear, case-insensitive membership test; attList must not be null.
	 */
	private boolean ignoreCaseContains(List<String> attList, String att){
		boolean contain = false;
		String attString = null;
		for (int i=0; i<attList.size(); i++){
			attString = attList.get(i);
			if (attString.equalsIgnoreCase(att)){
				contain = true;
				break;
			}
		}
		return contain;
	}
	
	/**
	 * Returns a new upper-cased copy, or null for a null list.
	 */
	private List<String> toUpperCase(List<String> list){
		List<String> newList = new ArrayList<String>();
		if (list == null) return null;
		for (String att: list){
			newList.add(att.toUpperCase());
		}
		return newList;
	}
	
	/**
	 * Takes one SIFT file path; rules are read from xml/dbToSift.xml relative to the working
	 * directory, and any exception is printed rather than thrown.
	 */
	public static void main(String[] args){
		if (args.length != 1){
			System.out.println("running SIFTValidator: java -jar SIFTValidator SiftFileName");
			return;
		}
		SIFTValidator validator = new SIFTValidator();
		String siftFile = args[0];
		try {
			validator.loadValidationRule("xml" + File.separator + "dbToSift.xml");
			validator.validate(siftFile);
		} catch (Exception e) {
			System.out.println("**ERROR**: in validation, "+ e.getMessage());
			e.printStackTrace();
		} 
	}
}
