/*
 * Shared application state: SIFT term sets keyed by subject type, the workspace location, project
 * names, study settings and the project tree viewer. The section methods read the Sift for a
 * subject type and turn its sections and attribute groups into name lists or SectionObject trees
 * for the editor. getSectionTreeRoot also drops sections depending on time type and stressor
 * choice. Handlers reach one instance through DataModelFactory and change the location, project
 * list and viewer directly. Lookups need terms registered first with setSubjectTerms.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.editor.SectionObject;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

public class DataModel {
	/**
	 * Maps a subject type to its term set; registering the same type again replaces the earlier
	 * set.
	 */
	private HashMap<String, Sift> subjectSiftMap;
	private List<String> projectNameList;

	private String projectLocation = null;
	private String subjectType;
	private String timeType;
	private String[] stressorTypes;

	private TreeViewer projectViewer;
	private String studyName;

	private String currentProject;
	/**
	 * Time type value that hides the PHASE and TIMELINE sections in the section tree.
	 */
	private static final String NOT_TIME_DEPENDENT = "Not time dependent";

	/**
	 * Cached operating system name, filled on the first getOs call unless set earlier.
	 */
	private String os = null;
	
	public DataModel() {
		projectNameList = new ArrayList<String>();
		subjectSiftMap = new HashMap<String, Sift>();
	}
	
	public void setSubjectTerms(String subjectType, Sift sift) {
		subjectSiftMap.put(subjectType, sift);
	}

	/**
	 * Returns the SIFT terms registered for the given subject type.
	 */
	public Sift getSubjectTerms(String subjectType) {
		return subjectSiftMap.get(subjectType);
	}

	/**
	 * Trims the subject type before lookup and matches the section name case-insensitively;
	 * returns null when no section matches.
	 */
	public Section getSection(String subjectType, String sectionName) {
		Sift sift = getSubjectTerms(subjectType.trim());
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList) {
			if (section.getName().equalsIgnoreCase(sectionName)) {
				return section;
			}
		}
		return null;
	}

	/**
	 * Flattens sections into display names, replacing the ASSAY section by one entry per attribute
	 * group, e.g. groups G1 and G2 give "ASSAY - G1" and "ASSAY - G2".
	 */
	public List<String> getSectionNameList(String subjectType) {
		List<String> nameList = new ArrayList<String>();
		Sift sift = getSubjectTerms(subjectType);
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList) {
			String name = section.getName();
			if (!name.equals("ASSAY")) {
				nameList.add(section.getName());
			} else {
				List<AttrGroup> assayGroups = section.getAttrGroup();
				for (AttrGroup group : assayGroups) {
					nameList.add("ASSAY - " + group.getName());
				}
			}
		}
		return nameList;
	}

	/**
	 * Gives one entry per attribute group, named by section and group, or one entry with a null
	 * group for a section that has no groups.
	 */
	public List<SectionObject> getSectionObjectList(String subjectType) {
		List<SectionObject> nameList = new ArrayList<SectionObject>();
		Sift sift = getSubjectTerms(subjectType);
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList) {
			String name = section.getName();
			List<AttrGroup> groups = section.getAttrGroup();
			if (groups == null || groups.size() == 0) {
				nameList.add(new SectionObject(name, null));
			} else {
				for (AttrGroup group : groups) {
					nameList.add(new SectionObject(name, group.getName()));
				}
			}
		}
		return nameList;
	}

	/**
	 * Builds a tree with an unnamed root whose children are sections and whose grandchildren are
	 * attribute groups. Sections without groups become leaves, and PHASE and TIMELINE are skipped
	 * when the time type is "Not time dependent". Stressor sections are kept only when a stressor
	 * type other than empty or NONE is given, and then show only the groups matching it.
	 */
	public SectionObject getSectionTreeRoot(String subjectType, String timeType, String stressorType) {
		List<SectionObject> nameList = new ArrayList<SectionObject>();
		Sift sift = getSubjectTerms(subjectType);
		List<Section> sectionList = sift.getSection();
		for (Section section : sectionList) {
			String name = section.getName();
			List<AttrGroup> groups = section.getAttrGroup();
			if (groups == null || groups.size() == 0) {
				if (timeType.equalsIgnoreCase(NOT_TIME_DEPENDENT) && (name.equals("PHASE") || name.equals("TIMELINE"))) {
					continue;
				}
				nameList.add(new SectionObject(name, null));
			} else {
				// A stressorType of null, "" or "NONE" falls to the else branch, where STRESSOR
				// and STRESSOR_PROTOCOL are skipped entirely.
				if (stressorType != null && stressorType.length() != 0 && !stressorType.equalsIgnoreCase("NONE") && 
						(name.equalsIgnoreCase("STRESSOR") || name.equalsIgnoreCase("STRESSOR_PROTOCOL"))) {
					SectionObject parent = buildStressorSectionObject(name, stressorType, groups);
					if (parent != null) {
						nameList.add(parent);
					}
				} else {
					if ((name.equals("STRESSOR") || name.equalsIgnoreCase("STRESSOR_PROTOCOL"))) {
						continue;
					}
					// Each child keeps a link back to its section node.
					SectionObject parent = new SectionObject(name, null);
					List<SectionObject> children = new ArrayList<SectionObject>();
					for (AttrGroup group : groups) {
						SectionObject child = new SectionObject(name, group.getName());
						child.setParent(parent);
						children.add(child);
					}
					parent.setChildren(children);
					nameList.add(parent);
				}
			}
		}
		SectionObject root = new SectionObject("", "");
		root.setChildren(nameList);
		return root;
	}
	
	/**
	 * stressorType may hold several values joined by "|", e.g. "A|B" gives A and B. A group is
	 * kept if its filter list contains any of them, and the break keeps a group matching two
	 * stressors from being added twice. If no group matches, null is returned so the section is
	 * left out.
	 */
	private SectionObject buildStressorSectionObject(String name, String stressorType, List<AttrGroup> groups) {
		// The bar is escaped because split takes a regular expression, in which a bare bar would
		// split between every character.
		String[] stressors = stressorType.split("\\|");
		SectionObject parent = new SectionObject(name, null);
		List<SectionObject> children = new ArrayList<SectionObject>();
		for (AttrGroup group : groups) {
			List<String> filters = group.getFilter();
			for (String stressor : stressors) { 
				if (filters.contains(stressor)) {
					SectionObject child = new SectionObject(name, group.getName());
					child.setParent(parent);
					children.add(child);
					break;
				}
			}
		}
		if (children.size() != 0) {
			parent.setChildren(children);
		} else {
			parent = null;
		}
		return parent;
	}

	public List<String> getProjectNameList() {
		return projectNameList;
	}

	/**
	 * A name already in the list is ignored, so each project name appears once.
	 */
	public void addProjectName(String projectName) {
		if (!projectNameList.contains(projectName)) {
			projectNameList.add(projectName);
		}
	}

	public String getProjectLocation() {
		return projectLocation;
	}

	public void setProjectLocation(String projectLocation) {
		this.projectLocation = projectLocation;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public String[] getStressorTypes() {
		return stressorTypes;
	}

	public void setStressorType(String[] stressorTypes) {
		this.stressorTypes = stressorTypes;
	}
	
	public TreeViewer getProjectViewer() {
		return projectViewer;
	}

	public void setProjectViewer(TreeViewer projectViewer) {
		this.projectViewer = projectViewer;
	}

	public String getStudyName() {
		return studyName;
	}

	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}

	/**
	 * Reads the SUBJECT_TYPE controlled values from the STUDY section of the LAB_ANIMAL terms, so
	 * those terms must be registered. Returns null when that attribute is absent.
	 */
	public List<String> getSubjectTypeCV() {
		List<Attr> attrList = getSection("LAB_ANIMAL", "STUDY").getAttr();
		for (Attr attr : attrList) {
			if (attr.getName().equalsIgnoreCase("SUBJECT_TYPE")) {
				return attr.getCv();
			}
		}
		return null;
	}

	public String getCurrentProject() {
		return currentProject;
	}

	public void setCurrentProject(String currentProject) {
		this.currentProject = currentProject;
	}

	public String getOs() {
		// SystemTool is asked only once; later calls reuse the cached value.
		if (os == null) {
			os = SystemTool.getOsName();
		}
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
