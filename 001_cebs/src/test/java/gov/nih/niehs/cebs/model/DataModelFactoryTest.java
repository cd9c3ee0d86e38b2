/*
 * Checks the data model that DataModelFactory loads once the bundle is started. It covers the
 * subject types, one controlled vocabulary, and the section tree built from a subject type, a time
 * type and a stressor type.
 */
package gov.nih.niehs.cebs.model;

import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.TestBundle;
import gov.nih.niehs.cebs.editor.SectionObject;
import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SIFT terms loaded at start-up from xml/LAB_ANIMAL_sift.xml, and the section tree of a study. */
class DataModelFactoryTest {

	/**
	 * Runs once for the class; TestBundle.start returns at once if the Activator is already set.
	 */
	@BeforeAll
	static void start() throws Exception {
		TestBundle.start();
	}

	/**
	 * Renders the children as a bracketed list, with each label followed directly by its own
	 * subtree; a STRESSOR holding CHEMICAL gives "[STRESSOR[CHEMICAL]]", and the root's own label
	 * is left out.
	 */
	private static String tree(SectionObject node) {
		List<String> labels = new ArrayList<String>();
		for (SectionObject child : node.getChildren()) {
			labels.add(child.getChildren().isEmpty() ? child.toString() : child + tree(child));
		}
		return labels.toString();
	}

	@Test
	void loadsTheTermsOfEachSubjectType() {
		DataModel model = DataModelFactory.getInstance().getDataModel();
		assertEquals(List.of("LAB_ANIMAL"), model.getSubjectTypeCV());
		List<String> timeTypes = null;
		for (Attr attr : model.getSection("LAB_ANIMAL", "STUDY").getAttr()) {
			if (attr.getName().equals("TIME_TYPE"))
				timeTypes = attr.getCv();
		}
		assertEquals(List.of("Time dependent", "Not time dependent"), timeTypes);
	}

	@Test
	void sectionTreeFollowsTimeAndStressorTypes() {
		DataModel model = DataModelFactory.getInstance().getDataModel();
		// Stressor types are passed joined by "|", and each one chosen adds its group under
		// STRESSOR and STRESSOR_PROTOCOL.
		assertEquals("[STUDY, GROUP, SUBJECT, PHASE, STRESSOR[CHEMICAL, ENVIRONMENTAL], CARE[HOUSING], "
				+ "STRESSOR_PROTOCOL[CHEMICAL_EXPOSURE, ENVIRONMENTAL_EXPOSURE], TIMELINE, ASSAY[CLINICAL_CHEMISTRY, BODY_WEIGHT]]",
				tree(model.getSectionTreeRoot("LAB_ANIMAL", "Time dependent", "CHEMICAL|ENVIRONMENTAL")));
		assertEquals("[STUDY, GROUP, SUBJECT, PHASE, STRESSOR[CHEMICAL], CARE[HOUSING], STRESSOR_PROTOCOL[CHEMICAL_EXPOSURE], TIMELINE, "
				+ "ASSAY[CLINICAL_CHEMISTRY, BODY_WEIGHT]]", tree(model.getSectionTreeRoot("LAB_ANIMAL", "Time dependent", "CHEMICAL")));
		// With Not time dependent and NONE, the tree has no PHASE, STRESSOR, STRESSOR_PROTOCOL or
		// TIMELINE.
		assertEquals("[STUDY, GROUP, SUBJECT, CARE[HOUSING], ASSAY[CLINICAL_CHEMISTRY, BODY_WEIGHT]]",
				tree(model.getSectionTreeRoot("LAB_ANIMAL", "Not time dependent", "NONE")));
	}
}
