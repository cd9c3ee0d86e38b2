/*
 * Builds edited tables as AttrSelectionModel objects and merges them with updateData into a
 * SiftModel read from XML. It then writes the study with JAXB and reads it back, to check what a
 * saved file holds. The read and write helpers share the same JAXB package context.
 */
package gov.nih.niehs.cebs.model;

import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/** The save path of the SIFT editor: each edited section merged into the study, then the .xsift written and read back. */
class SiftModelTest {
	/**
	 * A study with only a STUDY section, giving the subject, stressor and time type as one col per
	 * header.
	 */
	static final String STUDY = "<sift><section name=\"STUDY\"><data><row><col name=\"SUBJECT_TYPE\">LAB_ANIMAL</col>"
			+ "<col name=\"STRESSOR_TYPE\">NONE</col><col name=\"TIME_TYPE\">Not time dependent</col></row>"
			+ "<header>SUBJECT_TYPE</header><header>STRESSOR_TYPE</header><header>TIME_TYPE</header></data></section></sift>";

	static SiftModel read(String xml) throws Exception {
		SiftModel model = new SiftModel();
		model.setSift((Sift) JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo").createUnmarshaller().unmarshal(new StringReader(xml)));
		return model;
	}

	static String write(SiftModel model) throws Exception {
		StringWriter out = new StringWriter();
		JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo").createMarshaller().marshal(model.getSift(), out);
		return out.toString();
	}

	/**
	 * An edited table of one section and group, with its headers but no rows; rows come from
	 * addRow.
	 */
	static AttrSelectionModel table(String section, String group, String... headers) {
		AttrSelectionModel table = new AttrSelectionModel();
		table.setSectionName(section);
		Data data = new Data();
		data.setGroupName(group);
		data.getHeader().addAll(List.of(headers));
		table.setData(data);
		return table;
	}

	/**
	 * Values are set by col position, so the row needs at least as many cols as values.
	 */
	static void fill(Row row, String... values) {
		for (int i = 0; i < values.length; i++)
			row.getCol().get(i).setValue(values[i]);
	}

	@Test
	void savedSectionsAreMergedIntoTheStudy() throws Exception {
		SiftModel model = read(STUDY);
		StudyAttrSelectionModel study = new StudyAttrSelectionModel();
		// The study table starts from the cols of the existing STUDY row and then gets a title
		// added.
		for (Col col : model.getSection("STUDY", null).get(0).getData().get(0).getRow().get(0).getCol())
			study.addData(col.getName(), col.getValue());
		study.addData("STUDY_TITLE", "Liver");
		AttrSelectionModel group = table("GROUP", null, "GROUP_NAME", "DOSE");
		group.addRow(AttrSelectionModel.TYPE_DATA);
		group.addRow(AttrSelectionModel.TYPE_DATA);
		fill(group.getData().getRow().get(0), "control", "0");
		fill(group.getData().getRow().get(1), "high", "100");
		AttrSelectionModel assay = table("ASSAY", "BODY_WEIGHT", "PARTICIPANT_DISPLAY_NAME", "BODY_WEIGHT");
		Data desc = new Data();
		desc.setGroupName("BODY_WEIGHT");
		desc.setDesc(true);
		desc.getHeader().addAll(List.of("ASSAY_DISPLAY_NAME", "DEPOSITOR_UNIT"));
		// The description table sits beside the data table of the same BODY_WEIGHT group and is
		// marked by desc.
		assay.setDescData(desc);
		assay.addRow(AttrSelectionModel.TYPE_DESCRIPTION);
		assay.addRow(AttrSelectionModel.TYPE_DATA);
		fill(desc.getRow().get(0), "BODY_WEIGHT", "g");
		fill(assay.getData().getRow().get(0), "rat1", "250");

		model.updateData(study);
		// Study variables are set on the model directly, not through a table.
		model.setStudyVariables("DOSE");
		model.updateData(group);
		model.updateData(assay);
		SiftModel saved = read(write(model));

		assertEquals("DOSE", saved.getStudyVariables());
		assertEquals("Not time dependent", saved.getTimeType());
		List<Col> studyCols = saved.getSection("STUDY", null).get(0).getData().get(0).getRow().get(0).getCol();
		assertTrue(studyCols.stream().anyMatch(c -> c.getName().equals("STUDY_TITLE") && c.getValue().equals("Liver")));
		assertEquals("high", saved.getSection("GROUP", null).get(0).getData().get(0).getRow().get(1).getCol().get(0).getValue());
		// In the ASSAY BODY_WEIGHT section the description data comes first and the table data
		// second, each keeping its second col: g and 250.
		List<Data> assayData = saved.getSection("ASSAY", "BODY_WEIGHT").get(0).getData();
		assertEquals(List.of("g", "250"), List.of(assayData.get(0).getRow().get(0).getCol().get(1).getValue(),
				assayData.get(1).getRow().get(0).getCol().get(1).getValue()));

		// A copy of the rows is passed, so deleteRows is not handed the list it removes from; once
		// every row is gone, the merge drops the GROUP section entirely.
		group.deleteRows(List.copyOf(group.getData().getRow()), AttrSelectionModel.TYPE_DATA);
		model.updateData(group);
		assertTrue(read(write(model)).getSection("GROUP", null).isEmpty());
	}

	@Test
	void assayDescriptionRowsAndAStudyWithoutAttributes() throws Exception {
		AssayAttrSelectionModel assay = new AssayAttrSelectionModel();
		Data desc = new Data();
		desc.getHeader().add("ASSAY_DISPLAY_NAME");
		assay.setDescData(desc);
		// With TYPE_DESCRIPTION, addRow and deleteRows work on the description data.
		assay.addRow(AttrSelectionModel.TYPE_DESCRIPTION);
		assertEquals(1, desc.getRow().size());
		assay.deleteRows(List.copyOf(desc.getRow()), AttrSelectionModel.TYPE_DESCRIPTION);
		assertTrue(desc.getRow().isEmpty());

		SiftModel model = read(STUDY);
		// Merging a study table with no attributes removes the STUDY section instead of keeping it
		// empty.
		model.updateData(new StudyAttrSelectionModel());
		assertTrue(model.getSection("STUDY", null).isEmpty());
	}
}
