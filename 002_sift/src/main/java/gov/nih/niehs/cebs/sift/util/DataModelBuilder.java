/*
 * Builds and updates the in-memory DataModel from SIFT XML documents, unmarshalled with JAXB into
 * the datavo classes. build() walks the sections of a Sift document and sends each one, by its
 * name, to a builder for the study, subject or group participants, chemical stressors, assay
 * domains or generic attribute groups. It then adds timeline and phase models that come only from
 * SIFT enums. updateModelFromCEBSZip() takes a model that is already built and lays selections,
 * data file names and section data buffers over it. These come from the study XML and SIFT files
 * that SIFTFilePersistenceService opens from a .cebs archive. getRequiredAttList() supplies the
 * default required attribute names, and updateModelTimeType() switches them between the
 * time-dependent and time-independent sets.
 */
package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.model.AttributeGroup;
import gov.nih.niehs.cebs.sift.model.ChemStressor;
import gov.nih.niehs.cebs.sift.model.ChemStressorModel;
import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;
import gov.nih.niehs.cebs.sift.model.ParticipantModel;
import gov.nih.niehs.cebs.sift.model.SIFT;
import gov.nih.niehs.cebs.sift.model.SectionModel;
import gov.nih.niehs.cebs.sift.model.StudyModel;
import gov.nih.niehs.cebs.sift.model.Variable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * All members are static and the class keeps no state; most builders receive the DataModel, change
 * it in place and return the same instance.
 */
public class DataModelBuilder {
	/**
	 * An assay filter containing this prefix names an assay domain; the text after the prefix,
	 * upper-cased, becomes the domain key, e.g. "ASSAY_DOMAIN_IS_Hemat" gives "HEMAT".
	 */
	public final static String ASSAY_DOMAIN_PREFIX = "ASSAY_DOMAIN_IS_";

	/**
	 * Sections are handled in document order. buildStudyModel and buildAssayModels both reuse any
	 * StudyModel already on the model, so the study attributes and the available assay domains
	 * both survive in either order.
	 */
	public static DataModel build(InputStream xmlInput) throws JAXBException {
		DataModel model = new DataModel();

		try {
			// JAXB resolves the context from the package name, so gov.nih.niehs.cebs.sift.datavo
			// must provide an ObjectFactory or jaxb.index for Sift to be bound.
			JAXBContext jc = JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo");
			Unmarshaller u = jc.createUnmarshaller();

			Sift sift = (Sift) u.unmarshal(xmlInput);

			List<Section> sectionList = sift.getSection();
			// Names are compared case-insensitively with the SIFT.SECTION enum names; any name
			// that matches none of them, such as a protocol section, is treated as generic
			// attribute groups. A section without a name throws NullPointerException here.
			for (Iterator it = sectionList.iterator(); it.hasNext();) {

				Section s = (Section) it.next();
				String sName = s.getName();
				if (sName.equalsIgnoreCase(SIFT.SECTION.STUDY.toString())) {
					model = buildStudyModel(model, s);
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.SUBJECT.toString())) {
					// SUBJECT and GROUP sections go through the same participant builder and
					// differ only in the upper-cased section name stored on the result.
					model.setSubjectModel(buildParticipantModel(s));
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.GROUP.toString())) {
					model.setGroupModel(buildParticipantModel(s));
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.STRESSOR.toString())) {
					model.setChemStressorModel(buildChemStressorModel(s));
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString())) {
					model = buildAssayModels(model, s);
				} else {
					model = buildAttrGroups(model, s);
				}
			}
			// create timeline model
			model = buildTimelineModel(model);

			// create phase model
			model = buildPhaseModel(model);
		} catch (JAXBException jaxbe) {
			// The exception is logged and rethrown unchanged, so callers still see the
			// JAXBException; runtime exceptions pass through without this log line.
			System.out.println("DataModelBuilder: Error in building data source: " + jaxbe.getMessage());
			jaxbe.printStackTrace();
			throw jaxbe;
		}
		return model;
	}

	/**
	 * Lists every TIMELINE_ATT value and marks none of them required. updateModelTimeType also
	 * calls this to restore a timeline it had set to null.
	 */
	private static DataModel buildTimelineModel(DataModel model) {
		ISectionModel timelineModel = new SectionModel();
		timelineModel.setSectionName(SIFT.SECTION.TIMELINE.toString());
		// list of TimelineModel attributes
		List<String> attList = new ArrayList<String>();

		// this section has no required attributes
		List<String> requiredAttList = new ArrayList<String>();

		for (SIFT.TIMELINE_ATT att : SIFT.TIMELINE_ATT.values()) {
			attList.add(att.toString());
		}
		timelineModel.setAttList(attList);
		timelineModel.setRequiredAtts(requiredAttList);
		model.setTimelineModel(timelineModel);

		return model;
	}

	/**
	 * Every PHASE_ATT value is both listed and required, so the two lists hold the same names in
	 * enum order.
	 */
	private static DataModel buildPhaseModel(DataModel model) {
		ISectionModel phaseModel = new SectionModel();
		phaseModel.setSectionName(SIFT.SECTION.PHASE.toString());

		// list of phase attributes
		List<String> attList = new ArrayList<String>();
		// list of required phase attributes
		List<String> requiredAttList = new ArrayList<String>();

		for (SIFT.PHASE_ATT att : SIFT.PHASE_ATT.values()) {
			attList.add(att.toString());
			requiredAttList.add(att.toString());
		}

		phaseModel.setAttList(attList);
		phaseModel.setRequiredAtts(requiredAttList);
		model.setPhaseModel(phaseModel);

		return model;
	}

	// the following code has been repeated :(
	public static DataModel updateModelFromCEBSZip(DataModel model, String zipFileName) throws FileNotFoundException,
			IOException {
		// Both references start as null so the finally block deletes only the files that were
		// actually opened, even when an earlier step throws.
		File newXMLFile = null;
		File newSIFTFile = null;
		try {
			System.out.println("Updating data model ...........");

			File zipFile = new File(zipFileName);
			// getParent() returns null when the name has no directory part, so the stored
			// directory can be null.
			model.setFileDirectory(zipFile.getParent());
			// Keeps the name up to ".cebs", e.g. "study1.cebs" gives "study1"; a name without
			// ".cebs" makes indexOf return -1, and substring throws
			// StringIndexOutOfBoundsException.
			model.setFileName(zipFile.getName().substring(0, zipFile.getName().indexOf(".cebs")));

			JAXBContext jc = JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo");
			Unmarshaller u = jc.createUnmarshaller();

			// now open the data file
			newXMLFile = new File(SIFTFilePersistenceService.openStudyXML(zipFile));

			// open the SIFT file
			String siftFileName = SIFTFilePersistenceService.openSIFTFile(zipFile);
			// The SIFT path is kept as a File only so the finally block can delete it; the section
			// map below is read from the same path.
			newSIFTFile = new File(siftFileName);

			// now unmarshal the docked siftXML file
			Sift sift = (Sift) u.unmarshal(newXMLFile);
			// The update methods look this map up first by the upper-cased attribute-group name
			// and then by the upper-cased section name.
			HashMap<String, StringBuffer> sectionDataMap = SIFTManager.getSections(siftFileName);

			List<Section> sectionList = sift.getSection();
			// Unlike build(), there is no GROUP branch here, so a section named GROUP reaches
			// updateProtocolModels; stressor sections are left as built.
			for (Iterator it = sectionList.iterator(); it.hasNext();) {
				Section s = (Section) it.next();
				String sName = s.getName();
				if (sName.equalsIgnoreCase(SIFT.SECTION.STUDY.toString())) {
					model = updateStudyModel(model, s);
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.SUBJECT.toString())) {
					model = updateSubjectModel(model, s, sectionDataMap);
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.STRESSOR.toString())) {
					// the stressor section is not updated
				} else if (sName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString())) {
					model = updateAssayModels(model, s, sectionDataMap);
				} else {
					model = updateProtocolModels(model, s, sectionDataMap);
				}
			}
		} catch (JAXBException jaxbe) {
			System.out.println("DataModelBuilder: Error in building data source: " + jaxbe.getMessage());
			// The JAXBException is wrapped, with its cause kept, so the method only has to declare
			// IOException.
			throw new IOException("DataModelBuilder: Error in building data source: " + jaxbe.getMessage(), jaxbe);
		} finally {
			// Runs on success and on failure; the boolean returned by delete() is ignored.
			if (newSIFTFile != null) {
				newSIFTFile.delete();
			}
			if (newXMLFile != null) {
				newXMLFile.delete();
			}
		}
		return model;
	}

	/**
	 * Finds the protocol model whose group name matches the section's first attribute group,
	 * ignoring case. It removes that model, updates it and reinserts it at the same index so the
	 * list order is kept. If getModelList() returns null, the fresh local list is empty and is
	 * never stored, so the group is reported as not found.
	 */
	private static DataModel updateProtocolModels(DataModel model, Section s, HashMap<String, StringBuffer> sectionMap) {
		List<ISectionModel> mList = model.getModelList();
		if (mList == null) {
			mList = new ArrayList<ISectionModel>();
		}

		ISectionModel sModel = null;
		boolean found = false;
		// Only the first attribute group is used; a section with none throws
		// IndexOutOfBoundsException.
		AttrGroup attGroup = s.getAttrGroup().get(0);
		String groupName = attGroup.getName();
		String sectionName = s.getName();
		System.out.println("updating " + s.getName() + " group=" + groupName);
		int i = 0;
		// The index is declared outside the loop so the reinsertion further down can use the
		// position where the match was removed.
		for (; i < mList.size(); i++) {
			sModel = mList.get(i);
			if (sModel.getGroupName().equalsIgnoreCase(groupName)) {
				found = true;
				// Removing while looping by index is safe here only because the loop breaks
				// straight after the removal.
				mList.remove(i);
				break;
			}
		}
		if (found) {
			// first get the selected components
			Iterator attIt = attGroup.getAttr().iterator();
			List<String> attSelectedList = new ArrayList<String>();
			while (attIt.hasNext()) {
				Attr att = (Attr) attIt.next();
				attSelectedList.add(att.getName());
			}
			sModel.setSelectedAttList(attSelectedList);

			// Section-level attributes, not group attributes, carry DATA_FILE_NAME; only the first
			// match is used because of the break.
			List<Attr> siftAttList = s.getAttr();
			if (siftAttList != null) {
				for (int j = 0; j < siftAttList.size(); j++) {
					Attr siftAtt = siftAttList.get(j);
					// check data file name
					if (siftAtt.getName().equals("DATA_FILE_NAME")) {
						System.out.println("adding file: " + siftAtt.getValue());
						sModel.setDataFileName(siftAtt.getValue());
						StringBuffer buffer = null;
						String groupNameKey = groupName.toUpperCase();
						String sectionNameKey = sectionName.toUpperCase();
						sectionName = sectionName.toUpperCase();
						// The group key wins over the section key. For group "Dosing" in section
						// "Protocol", "DOSING" is tried before "PROTOCOL". If neither is present
						// the buffer stays null, and that null is still set on the model,
						// replacing any earlier buffer.
						if (sectionMap.containsKey(groupNameKey)) {
							buffer = sectionMap.get(groupNameKey);
						} else if (sectionMap.containsKey(sectionNameKey)) {
							buffer = sectionMap.get(sectionNameKey);
						} else {
							System.out.println("Unable to find SIFT data for SECTION: " + sectionNameKey + "-"
									+ groupNameKey);
						}
						sModel.setDataBuffer(buffer);
						break;
					}
				}
			}
			mList.add(i, sModel);
		} else {
			System.out.println("updating error: Protocol group = " + groupName + " cannot be found!");
		}
		return model;
	}

	/**
	 * The assay model is looked up by the first attribute group's name, which must match a domain
	 * key that buildAssayModels registered as an upper-cased domain. If none is found, assayModel
	 * is null and the setSelectedAttList call throws NullPointerException.
	 */
	private static DataModel updateAssayModels(DataModel model, Section assay, HashMap<String, StringBuffer> sectionMap) {
		List<AttrGroup> attGroupList = assay.getAttrGroup();
		AttrGroup attGroup = attGroupList.get(0);
		String groupName = attGroup.getName();
		String sectionName = assay.getName();
		List<Attr> attList = attGroup.getAttr();

		// get assay model
		ISectionModel assayModel = model.getGenericDataModel(groupName);

		// now get the selected components
		Iterator attIt = attList.iterator();
		List<String> selectedAttList = new ArrayList<String>();

		while (attIt.hasNext()) {
			Attr siftAtt = (Attr) attIt.next();
			String name = siftAtt.getName();
			selectedAttList.add(name);
		}
		// The selection is replaced as a whole by the names in the first attribute group, in
		// document order.
		assayModel.setSelectedAttList(selectedAttList);

		List<Attr> siftAttList = assay.getAttr();
		if (siftAttList != null) {
			for (int j = 0; j < siftAttList.size(); j++) {
				Attr siftAtt = siftAttList.get(j);
				// check data file name
				if (siftAtt.getName().equals("DATA_FILE_NAME")) {
					System.out.println("adding file: " + siftAtt.getValue());
					assayModel.setDataFileName(siftAtt.getValue());
					StringBuffer buffer = null;
					String groupNameKey = groupName.toUpperCase();
					String sectionNameKey = sectionName.toUpperCase();
					sectionName = sectionName.toUpperCase();
					// Same lookup order as for protocols: group key first, then section key, else
					// a null buffer.
					if (sectionMap.containsKey(groupNameKey)) {
						buffer = sectionMap.get(groupNameKey);
					} else if (sectionMap.containsKey(sectionNameKey)) {
						buffer = sectionMap.get(sectionNameKey);
					} else {
						System.out.println("Unable to find SIFT data for SECTION: " + sectionNameKey + "-"
								+ groupNameKey);
					}
					assayModel.setDataBuffer(buffer);
					break;
				}
			}
		}
		// now process the assay
		model.addGenericDataModel(groupName, assayModel);
		return model;
	}

	/**
	 * Reads only attribute groups named "content", ignoring case. Every attribute is stored with
	 * addAtt whatever its name; a few names also update filters, the selected data or the subject
	 * factors.
	 */
	private static DataModel updateStudyModel(DataModel model, Section study) {
		StudyModel studyModel = model.getStudyModel();
		if (studyModel == null) {
			studyModel = new StudyModel();
		}

		// get all study attributes
		for (Iterator it = study.getAttrGroup().iterator(); it.hasNext();) {
			AttrGroup group = (AttrGroup) it.next();
			if (group.getName().equalsIgnoreCase("content")) {
				List<Attr> attList = group.getAttr();
				for (Iterator attIt = attList.iterator(); attIt.hasNext();) {
					Attr siftAtt = (Attr) attIt.next();
					String name = siftAtt.getName();
					String value = siftAtt.getValue();

					// get subject type and stressor type
					if (name.equals(SIFT.STUDY_ATT.SUBJECT_TYPE.toString())) {
						// The subject type goes through updateSubjectTypeFilter, while the
						// stressor type below replaces its filter with a setter.
						model.updateSubjectTypeFilter(value);
					}
					if (name.equals(SIFT.STUDY_ATT.STRESSOR_TYPE.toString())) {
						model.setStressorTypeFilter(value);
					}

					if (name.equals(SIFT.STUDY_ATT.STUDY_DATA_DOMAIN.toString())) {
						// since we have concatenated values, need to split
						
						String[] data = value.split("[|]");
						List<String> selectedDataList = new ArrayList<String>();
						for (int i = 0; i < data.length; i++) {
							selectedDataList.add(data[i]);
						}

						studyModel.setSelectedData(selectedDataList);
					}

					if (name.equals(SIFT.STUDY_ATT.STUDY_VARIABLES.toString())) {
						String[] variables = value.split("[|]");
						for (int i = 0; i < variables.length; i++) {
							// Each variable becomes a selected factor on the subject model, which
							// must already exist; without a SUBJECT section in the built model
							// this throws NullPointerException.
							model.getSubjectModel().addSelectedFactor(variables[i]);
						}
					}
					studyModel.addAtt(name, value);
				}
			}
		}
		model.setStudyModel(studyModel);
		return model;
	}

	/**
	 * Every attribute name in the first attribute group becomes selected. A name ending in "*new"
	 * is a user-defined variable whose name is the text before "*new" and whose description is the
	 * attribute value, e.g. "BMI*new" gives variable "BMI". The data buffer is looked up only when
	 * at least one such variable exists.
	 */
	private static DataModel updateSubjectModel(DataModel model, Section subject, HashMap<String, StringBuffer> sectionMap) {

		// The subject model comes from build(); if it is null, the first new variable or the final
		// setSelectedAttList call throws NullPointerException.
		ParticipantModel subjectModel = model.getSubjectModel();
		List<AttrGroup> attGroup = subject.getAttrGroup();
		Iterator it = attGroup.get(0).getAttr().iterator();
		List<String> selectedAttList = new ArrayList<String>();
		// get data file name and data
		String groupName = attGroup.get(0).getName().toUpperCase();
		String sectionName = subject.getName().toUpperCase();

		while (it.hasNext()) {
			Attr siftAtt = (Attr) it.next();
			String att = siftAtt.getName();
			selectedAttList.add(att);

			// check if this is user-generated variable
			if (att.endsWith("*new")) {
				// indexOf finds the first "*new", which is the suffix checked above unless the
				// text also occurs earlier in the name.
				String vName = att.substring(0, att.indexOf("*new"));
				String vdesc = siftAtt.getValue();
				subjectModel.addNewVariable(new Variable(vName, vdesc));
				StringBuffer buffer = null;
				String groupNameKey = groupName.toUpperCase();
				String sectionNameKey = sectionName.toUpperCase();
				sectionName = sectionName.toUpperCase();
				if (sectionMap.containsKey(groupNameKey)) {
					buffer = sectionMap.get(groupNameKey);
				} else if (sectionMap.containsKey(sectionNameKey)) {
					buffer = sectionMap.get(sectionNameKey);
				} else {
					System.out.println("Unable to find SIFT data for SECTION: " + sectionNameKey + "-"
							+ groupNameKey);
				}
				subjectModel.setDataBuffer(buffer);

			}
		}
		// save selected attributes
		subjectModel.setSelectedAttList(selectedAttList);
		model.setSubjectModel(subjectModel);

		return model;
	}

	/**
	 * Maps each upper-cased filter of every section-level attribute to that attribute's name, so
	 * one attribute can appear under several filters. An attribute with an empty filter list is
	 * added under none of them.
	 */
	private static ParticipantModel buildParticipantModel(Section s) {
		ParticipantModel model = new ParticipantModel();

		String sectionName = s.getName().toUpperCase();
		model.setSectionName(sectionName);
		model.setGroupName("CONTENT");

		// get all subject attributes with filters
		for (Iterator it = s.getAttr().iterator(); it.hasNext();) {
			Attr siftAtt = (Attr) it.next();
			List<String> filters = siftAtt.getFilter();
			String att = siftAtt.getName();

			for (Iterator iter = filters.iterator(); iter.hasNext();) {
				String filter = ((String) iter.next()).toUpperCase();
				model.addAtt(filter, att);
			}
		}
		return model;
	}

	/**
	 * Only attribute groups with at least one filter are kept. Each becomes one AttributeGroup
	 * whose required list starts with the section defaults and then gains every attribute flagged
	 * required. That single instance is registered under each of its upper-cased filters, so all
	 * those filters share the same object.
	 */
	private static DataModel buildAttrGroups(DataModel model, Section s) {

		String sName = s.getName();

		for (Iterator it = s.getAttrGroup().iterator(); it.hasNext();) {
			AttrGroup group = (AttrGroup) it.next();
			List<String> filters = group.getFilter();
			if ((filters == null) || (filters.size() == 0)) {
			} else {
				List<Attr> attList = group.getAttr();
				Iterator attIt = attList.iterator();
				List<String> sAttList = new ArrayList<String>();
				// start with the section's default required attributes
				List<String> requiredAttList = DataModelBuilder.getRequiredAttList(s.getName(), true);
				while (attIt.hasNext()) {
					Attr siftAtt = (Attr) attIt.next();
					if (siftAtt.isRequired()) {
						requiredAttList.add(siftAtt.getName());
					}
					sAttList.add(siftAtt.getName());
				}

				AttributeGroup attrGroup = new AttributeGroup();
				attrGroup.setName(group.getName());
				attrGroup.setAttList(sAttList);
				attrGroup.setRequiredAtts(requiredAttList);
				attrGroup.setSectionName(sName);
				for (Iterator iter = filters.iterator(); iter.hasNext();) {
					String filter = ((String) iter.next()).toUpperCase();
					model.addAttrGroupToMap(filter, attrGroup);
				}
			}
		}
		return model;
	}

	/**
	 * A "content" group supplies the upper-cased attribute names and the controlled vocabularies
	 * for six type attributes; a "factor" group supplies the factor names; other groups are
	 * ignored. The section name is set only when the StudyModel is created here.
	 */
	private static DataModel buildStudyModel(DataModel model, Section study) {
		StudyModel studyModel = model.getStudyModel();
		if (studyModel == null) {
			studyModel = new StudyModel();
			studyModel.setSectionName(SIFT.SECTION.STUDY.toString());
		}
		// Declared outside the group loop, so several "content" groups add up into one attribute
		// list.
		List<String> attStringList = new ArrayList<String>();
		// get all study attributes
		for (Iterator it = study.getAttrGroup().iterator(); it.hasNext();) {
			AttrGroup group = (AttrGroup) it.next();
			if (group.getName().equalsIgnoreCase("content")) {
				List<Attr> attList = group.getAttr();
				for (Iterator attIt = attList.iterator(); attIt.hasNext();) {
					Attr siftAtt = (Attr) attIt.next();
					String attName = siftAtt.getName().toUpperCase();
					attStringList.add(attName);

					// get subject types and time types
					if (attName.equalsIgnoreCase(SIFT.STUDY_ATT.SUBJECT_TYPE.toString())) {
						studyModel.setSubjectTypes(siftAtt.getCv());
					}
					if (attName.equalsIgnoreCase(SIFT.STUDY_ATT.TIME_TYPE.toString())) {
						studyModel.setTimeTypes(siftAtt.getCv());
					}
					if (attName.equalsIgnoreCase(SIFT.STUDY_ATT.STRESSOR_TYPE.toString())) {
						studyModel.setStressorTypes(siftAtt.getCv());
					}
					if (attName.equalsIgnoreCase(SIFT.STUDY_ATT.STUDY_DISCIPLINE.toString())) {
						studyModel.setStudyDisciplines(siftAtt.getCv());
					}
					if (attName.equalsIgnoreCase(SIFT.STUDY_ATT.STUDY_DESIGN.toString())) {
						studyModel.setStudyDesigns(siftAtt.getCv());
					}
					if (attName.equalsIgnoreCase(SIFT.STUDY_ATT.DURATION_UNIT.toString())) {
						studyModel.setDurationUnits(siftAtt.getCv());
					}
				}
				studyModel.setAttList(attStringList);
			} else {
				if (group.getName().equalsIgnoreCase("factor")) {
					List<Attr> attList = group.getAttr();
					Iterator attIt = attList.iterator();

					// all factors!!
					List<String> factors = new ArrayList<String>();
					while (attIt.hasNext()) {
						Attr siftAtt = (Attr) attIt.next();
						factors.add(siftAtt.getName());
					}
					studyModel.setFactors(factors);
				}
			}
		}
		model.setStudyModel(studyModel);
		return model;
	}

	// assay is subdivided into groups based on the assay domain
	private static DataModel buildAssayModels(DataModel model, Section s) {
		// get all attribute groups (which are based on assay domain)
		HashMap<String, HashMap<String, AttributeGroup>> domainMap = new HashMap<String, HashMap<String, AttributeGroup>>();
		// First pass: builds domain to (non-domain filter to AttributeGroup). Each domain filter
		// of a group is paired with every non-domain filter of the same group. Filters
		// ["ASSAY_DOMAIN_IS_Hemat","RAT"] add the group's name, aliases and attribute names to
		// domainMap["HEMAT"]["RAT"]. A group with only domain filters leaves an empty entry for
		// its domain.
		for (Iterator it = s.getAttrGroup().iterator(); it.hasNext();) {
			// attributes are similar across the filters!
			AttrGroup group = (AttrGroup) it.next();

			Object[] filters = group.getFilter().toArray();
			List<Attr> siftAttList = group.getAttr();
			// first get all filters for this group
			for (int i = 0; i < filters.length; i++) {
				if (((String) filters[i]).indexOf(ASSAY_DOMAIN_PREFIX) >= 0) {
					// read attributes
					String domain = ((String) filters[i]).substring(ASSAY_DOMAIN_PREFIX.length()).toUpperCase();

					if (!domainMap.containsKey(domain)) {
						HashMap<String, AttributeGroup> stypeMap = new HashMap<String, AttributeGroup>();
						domainMap.put(domain, stypeMap);
					}
					// next for each filter add attribute groups
					for (int j = 0; j < filters.length; j++) {
						// Non-domain filter keys keep their original case, unlike the upper-cased
						// domain keys.
						if (((String) filters[j]).indexOf(ASSAY_DOMAIN_PREFIX) < 0) {
							HashMap<String, AttributeGroup> stypeMap = domainMap.get(domain);
							if (!stypeMap.containsKey(filters[j])) {
								AttributeGroup aGroup = new AttributeGroup();
								// Each new AttributeGroup starts with the required assay
								// descriptions; the group's own attribute names are appended after
								// them.
								aGroup.setDescList(DataModelBuilder.getAssayRequiredDescList());
								stypeMap.put((String) filters[j], aGroup);
							}
							AttributeGroup aGroup = stypeMap.get(filters[j]);
							// Each group name becomes an attribute, and each alias of the group is
							// mapped to that attribute.
							aGroup.setName(domain);

							// handle attribute aliases and description
							// attributes
							String att = group.getName();
							aGroup.addAtt(att);
							Iterator aliasIt = group.getAlias().iterator();
							while (aliasIt.hasNext()) {
								String alias = (String) aliasIt.next();
								aGroup.addAttAias(alias, att);
							}
							aGroup.addDescList(getSiftAttNameList(siftAttList));
							stypeMap.put((String) filters[j], aGroup);
							domainMap.put(domain, stypeMap);

						}
					}
				}
			}
		}
		// now add sectionModels to model
		for (Iterator domainKeyIt = domainMap.keySet().iterator(); domainKeyIt.hasNext();) {
			String domainName = (String) domainKeyIt.next();
			HashMap<String, AttributeGroup> filterMap = domainMap.get(domainName);
			ISectionModel sModel = model.getGenericDataModel(domainName);
			if (sModel == null) {
				sModel = new SectionModel();
			}
			sModel.setSectionName(SIFT.SECTION.ASSAY.toString());
			sModel.setGroupName(domainName);
			sModel.setRequiredAtts(getRequiredAttList(SIFT.SECTION.ASSAY.toString(), true));

			// will there be an issue handling assay-groups (models) with this?
			for (Iterator filterIter = filterMap.keySet().iterator(); filterIter.hasNext();) {
				String filter = (String) filterIter.next();
				sModel.addAttList(filter, filterMap.get(filter));
			}
			model.addGenericDataModel(domainName, sModel);
		}
		// also add the domains to the list of available data
		StudyModel studyModel = model.getStudyModel();

		if (studyModel == null) {
			studyModel = new StudyModel();
		}
		// Replaces the available data with the domain keys; HashMap gives no fixed order, so the
		// order of this list is not defined.
		studyModel.setAvailableData(new ArrayList<String>(domainMap.keySet()));
		model.setStudyModel(studyModel);
		return model;
	}

	/**
	 * Returns one name per Attr in list order, duplicates included; an empty input gives an empty
	 * list.
	 */
	private static List<String> getSiftAttNameList(List<Attr> siftAttList) {
		Iterator attIt = siftAttList.iterator();
		// attributes for this entity

		List<String> attList = new ArrayList<String>();
		while (attIt.hasNext()) {
			Attr siftAtt = (Attr) attIt.next();
			String attName = siftAtt.getName();
			// just add one description per attribute
			attList.add(attName);

		}
		return attList;
	}

	/**
	 * Returns a new list of the ASSAY_REQUIRED_DESC names in enum declaration order on every call,
	 * so callers may change it.
	 */
	private static List<String> getAssayRequiredDescList() {
		List<String> descList = new ArrayList<String>();
		for (SIFT.ASSAY_REQUIRED_DESC desc : SIFT.ASSAY_REQUIRED_DESC.values()) {
			descList.add(desc.toString());
		}
		return descList;
	}

	/**
	 * Only the first filter of each attribute group is checked, and a group with no filters throws
	 * IndexOutOfBoundsException. In groups whose first filter is CHEMICAL, each
	 * controlled-vocabulary value of the CHEM_NAME attribute becomes one ChemStressor with only
	 * its name set.
	 */
	private static ChemStressorModel buildChemStressorModel(Section s) {
		ChemStressorModel csModel = new ChemStressorModel();
		csModel.setSectionName(SIFT.SECTION.STRESSOR.toString());
		Iterator<AttrGroup> it = s.getAttrGroup().iterator();
		List<ChemStressor> csList = new ArrayList<ChemStressor>();
		while (it.hasNext()) {
			AttrGroup group = it.next();
			String filter = group.getFilter().get(0);

			if (filter.equalsIgnoreCase(SIFT.STRESSOR_GROUP.CHEMICAL.toString())) {
				// get the attributes
				List<Attr> attList = group.getAttr();
				for (Iterator<Attr> attIt = attList.iterator(); attIt.hasNext();) {
					Attr attr = attIt.next();
					if (attr.getName().equalsIgnoreCase(SIFT.STRESSOR_CHEMICAL_ATT.CHEM_NAME.toString())) {
						// create a list of chemStressors from attr
						List<String> cvList = attr.getCv();
						for (Iterator iter = cvList.iterator(); iter.hasNext();) {
							ChemStressor cs = new ChemStressor();
							cs.setChemName((String) iter.next());
							csList.add(cs);
						}
					}
				}
			}

		}
		csModel.setChemList(csList);
		return csModel;
	}

	/**
	 * Returns a new mutable list on every call. ASSAY and SUBJECT, matched ignoring case, have
	 * separate time-dependent and time-independent sets. STUDY ignores the flag, and any other
	 * section name gets the two protocol attributes.
	 */
	public static List<String> getRequiredAttList(String sectionName, boolean timeDependent) {
		List<String> requiredAttList = new ArrayList<String>();
		if (sectionName.equalsIgnoreCase(SIFT.SECTION.ASSAY.toString())) {
			if (timeDependent) {
				for (SIFT.ASSAY_REQUIRED_ATTS att : SIFT.ASSAY_REQUIRED_ATTS.values()) {
					requiredAttList.add(att.toString());
				}
			} else {
				for (SIFT.ASSAY_REQUIRED_ATTS2 att : SIFT.ASSAY_REQUIRED_ATTS2.values()) {
					requiredAttList.add(att.toString());
				}
			}
		} else if (sectionName.equalsIgnoreCase(SIFT.SECTION.SUBJECT.toString())) {
			if (timeDependent) {
				for (SIFT.SUBJECT_REQUIRED_ATTS att : SIFT.SUBJECT_REQUIRED_ATTS.values()) {
					requiredAttList.add(att.toString());
				}
			} else {
				for (SIFT.SUBJECT_REQUIRED_ATTS2 att : SIFT.SUBJECT_REQUIRED_ATTS2.values()) {
					requiredAttList.add(att.toString());
				}
			}
		} else if (sectionName.equalsIgnoreCase(SIFT.SECTION.STUDY.toString())) {
			for (SIFT.STUDY_REQUIRED_ATTS att : SIFT.STUDY_REQUIRED_ATTS.values()) {
				requiredAttList.add(att.toString());
			}
		} else {
			// protocol related
			requiredAttList.add(SIFT.STUDY_PROTOCOL_ATT.PROTOCOL_DISPLAY_NAME.toString());
			requiredAttList.add(SIFT.STUDY_PROTOCOL_ATT.PROTOCOL_DESC.toString());
		}
		return requiredAttList;
	}

	/**
	 * Only "Not time dependent", matched ignoring case, selects time-independent mode: the
	 * timeline is removed and the second required sets are applied. Any other value rebuilds the
	 * timeline and restores the time-dependent sets. The subject model must not be null in either
	 * branch.
	 */
	public static void updateModelTimeType(DataModel model, String timeType) {
		if (timeType.equalsIgnoreCase("Not time dependent")) {
			model.setTimelineModel(null);
			ParticipantModel subjectModel = model.getSubjectModel();
			subjectModel.setRequiredAtts(DataModelBuilder.getRequiredAttList(SIFT.SECTION.SUBJECT.toString(), false));
			model.setSubjectModel(subjectModel);

			HashMap<String, ISectionModel> dataMap = model.getDataModelMap();
			if (dataMap != null) {
				List<String> assayRequiredAttList = DataModelBuilder.getRequiredAttList(SIFT.SECTION.ASSAY.toString(),
						false);
				for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext();) {
					String key = it.next();

					// One list instance is shared by every data model, so changing the required
					// list of one model changes it for all of them.
					dataMap.get(key).setRequiredAtts(assayRequiredAttList);
				}
			}
		} else {
			buildTimelineModel(model);

			ParticipantModel subjectModel = model.getSubjectModel();

			subjectModel.setRequiredAtts(DataModelBuilder.getRequiredAttList(SIFT.SECTION.SUBJECT.toString(), true));
			model.setSubjectModel(subjectModel);
			HashMap<String, ISectionModel> dataMap = model.getDataModelMap();

			if (dataMap != null) {
				List<String> assayRequiredAttList = DataModelBuilder.getRequiredAttList(SIFT.SECTION.ASSAY.toString(),
						true);
				for (Iterator<String> it = dataMap.keySet().iterator(); it.hasNext();) {
					String key = it.next();

					dataMap.get(key).setRequiredAtts(assayRequiredAttList);
				}
			} else {
				// This message is printed only in time-dependent mode; in the other branch a null
				// map is skipped silently.
				System.out.println("**ERROR**: dataMap is empty!");
			}
		}
	}
}
