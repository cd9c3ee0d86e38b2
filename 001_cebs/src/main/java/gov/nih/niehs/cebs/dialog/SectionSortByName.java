/*
 * Orders Section objects by where their names fall in the SECTION enum's declaration order. The
 * constructor caches the enum constant names as strings, and compare looks each section's name up
 * in that list.
 */
package gov.nih.niehs.cebs.dialog;

import gov.nih.niehs.cebs.sift.datavo.Section;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compare section objects by the position of their names in SECTION
 */
public class SectionSortByName implements Comparator<Section> {
	private List<String> sectionList;
	
	public SectionSortByName() {
		sectionList = new ArrayList<String>();
		for(SECTION s : SECTION.values()) {
			sectionList.add(s.toString());
		}
	}
	
	public static enum SECTION {STUDY,GROUP,SUBJECT,PHASE,STRESSOR,CARE,DISPOSITION, PREPARATION, OBSERVATION,
                DATA_TRANSFORMATION_PROTOCOL, EXTRACT_PREP, MICROARRAY_PROTOCOL, PROTEOMICS_PROTOCOL, STRESSOR_PROTOCOL,
                TIMELINE, ASSAY}

	public int compare(Section sec1, Section sec2) {
		int pos1 = sectionList.indexOf(sec1.getName());
		int pos2 = sectionList.indexOf(sec2.getName());
		// indexOf is exact and case-sensitive and gives -1 for an unknown name, so unknown
		// sections sort before STUDY; e.g. STUDY (0) against GROUP (1) yields -1.
		return pos1 - pos2;
	}

}
