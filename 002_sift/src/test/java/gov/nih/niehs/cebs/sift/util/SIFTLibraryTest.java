/*
 * Exercises the library layer against the rule file xml/dbToSift.xml, read relative to the working
 * directory. Each test first builds a DataModel from the rules and narrows it by subject, stressor
 * and time type. One test renders SIFT templates from that model, one saves it into a .cebs
 * archive and reads it back into a fresh model, and one feeds a malformed SIFT file to the section
 * parser. Templates and extracted files are compared as text, so the expected strings fix exact
 * header lines, tabs and newlines.
 */
package gov.nih.niehs.cebs.sift.util;

import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Library calls of 002_sift: SIFT templates from the rules, and the .cebs study archive. */
class SIFTLibraryTest {
	/**
	 * A fresh temporary directory for each test; archives, SIFT files and the never-created
	 * "missing" subdirectory all sit under it.
	 */
	@TempDir
	Path dir;

	/**
	 * Loads the rules and applies the three filters in this order; the assertTrue stops the test
	 * early if the rules do not know the subject type, since every caller needs a filtered model.
	 */
	private static DataModel rules(String subjectType, String stressorType, String timeType) throws Exception {
		try (FileInputStream in = new FileInputStream("xml/dbToSift.xml")) {
			DataModel model = DataModelBuilder.build(in);
			assertTrue(model.updateSubjectTypeFilter(subjectType));
			model.setStressorTypeFilter(stressorType);
			DataModelBuilder.updateModelTimeType(model, timeType);
			return model;
		}
	}

	@Test
	void templateFollowsSubjectStressorAndTimeTypes() throws Exception {
		// createTemplates returns the path of the file it wrote, not the text, so the result is
		// read back before checking.
		String chemical = Files.readString(Path.of(SIFTTemplateService.createTemplates(rules("LAB_ANIMAL", "CHEMICAL", "Time dependent"))));
		assertTrue(chemical.contains("!STUDY_TITLE="));
		// For a chemical, time-dependent study the subject block has two headers and a $ line with
		// a tab after every column, the last included.
		assertTrue(chemical.contains("^SUBJECT = LAB_ANIMAL\n#PARTICIPANT_DISPLAY_NAME\n#GROUP_NAME\n$PARTICIPANT_DISPLAY_NAME\t$GROUP_NAME\t"), chemical);
		assertTrue(chemical.contains("^STRESSOR\n#CHEM_NAME\n"), chemical);
		assertTrue(chemical.contains("^STRESSOR_PROTOCOL = CHEMICAL_EXPOSURE\n#PROTOCOL_DISPLAY_NAME\n#PROTOCOL_DESC\n#ROUTE\n"), chemical);
		assertTrue(chemical.contains("^TIMELINE\n") && chemical.contains("^ASSAY = CLINICAL_CHEMISTRY\n"), chemical);

		String none = Files.readString(Path.of(SIFTTemplateService.createTemplates(rules("LAB_ANIMAL", "NONE", "Not time dependent"))));
		// Without a stressor, GROUP_NAME drops out of the subject block, and neither stressor nor
		// timeline sections are written.
		assertTrue(none.contains("^SUBJECT = LAB_ANIMAL\n#PARTICIPANT_DISPLAY_NAME\n$PARTICIPANT_DISPLAY_NAME\t\n"), none);
		assertFalse(none.contains("^STRESSOR") || none.contains("^TIMELINE"), none);

		assertFalse(rules("LAB_ANIMAL", "NONE", "Not time dependent").getModelByName("CARE", "HOUSING").containVariable("COLOR"));
		DataModel unknown = DataModelBuilder.build(new FileInputStream("xml/dbToSift.xml"));
		// A subject type the rules lack is reported by a false return, not an exception.
		assertFalse(unknown.updateSubjectTypeFilter("HUMAN"));
		// An unclosed root element cannot be parsed, and the builder lets the JAXBException
		// through.
		assertThrows(JAXBException.class, () -> DataModelBuilder.build(new ByteArrayInputStream("<sift>".getBytes())));

		// a factor chosen first keeps the required attributes; in an assay its marker is taken off
		DataModel factors = rules("LAB_ANIMAL", "CHEMICAL", "Time dependent");
		factors.getSubjectModel().addSelectedFactor("DOSE");
		// Selected attributes carry a marker after an asterisk: the two required ones come first,
		// then DOSE as a factor.
		assertEquals(List.of("PARTICIPANT_DISPLAY_NAME*required", "GROUP_NAME*required", "DOSE*factor"), factors.getSubjectModel().getSelectedAttList());
		factors.getGenericDataModel("CLINICAL_CHEMISTRY").addSelectedAtt("DOSE*factor");
		String assay = Files.readString(Path.of(SIFTTemplateService.createTemplates(factors)));
		// In the assay block the template prints the bare name, so DOSE*factor appears as DOSE on
		// a line of its own.
		assertTrue(assay.contains("\nDOSE\n") && !assay.contains("DOSE*factor"), assay);

		String tmp = System.getProperty("java.io.tmpdir");
		// With the temp directory pointing at a path that was never created, createTemplates
		// answers null; the finally block restores the property so later tests are unaffected.
		System.setProperty("java.io.tmpdir", dir.resolve("missing").toString());
		try {
			assertNull(SIFTTemplateService.createTemplates(factors));
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}

	@Test
	void archiveGivesBackStudyAttributesAndSectionData() throws Exception {
		DataModel model = rules("LAB_ANIMAL", "CHEMICAL", "Time dependent");
		model.getStudyModel().addAtt("SUBJECT_TYPE", "LAB_ANIMAL");
		model.getStudyModel().addAtt("STUDY_TITLE", "Liver");
		ISectionModel housing = model.getModelByName("CARE", "HOUSING");
		housing.setDataFileName("housing.txt");
		// Buffer lines are 0 the section line, 1 the header, 2 the $ line and 3 the row "cage A";
		// the getSections check below relies on this order.
		housing.setDataBuffer(new StringBuffer("^CARE = HOUSING\n#PROTOCOL_DISPLAY_NAME\n$PROTOCOL_DISPLAY_NAME\ncage A"));
		model.setFileDirectory(dir.toString());
		model.setFileName("liver");
		// The archive must exist before the two saves write into it; creating it a second time
		// fails with a message naming the existing file.
		SIFTFilePersistenceService.createNewStudyArchive(dir.toString(), "liver");
		SIFTFilePersistenceService.saveSIFT(model);
		SIFTFilePersistenceService.saveXML(model);
		Exception exists = assertThrows(Exception.class, () -> SIFTFilePersistenceService.createNewStudyArchive(dir.toString(), "liver"));
		assertTrue(exists.getMessage().endsWith("liver.cebs already exists"));

		File archive = dir.resolve("liver.cebs").toFile();
		String sift = Files.readString(Path.of(SIFTFilePersistenceService.writeSIFTToTempFile(model)));
		assertTrue(sift.startsWith("^STUDY") && sift.contains("!STUDY_TITLE=Liver") && sift.contains("cage A"), sift);
		assertTrue(Files.readString(Path.of(SIFTFilePersistenceService.openStudyXML(archive))).contains("<section name=\"CARE\">"));
		// The SIFT entry inside the archive holds exactly the text writeSIFTToTempFile produces
		// for the same model.
		assertEquals(sift, Files.readString(Path.of(SIFTFilePersistenceService.openSIFTFile(archive))));

		// \R splits on any line break, so index 3 is the "cage A" row whatever line ending the
		// parser keeps.
		assertEquals("cage A", SIFTManager.getSections(dir.resolve("liver.sift").toString()).get("HOUSING").toString().split("\\R")[3]);

		// Reading into a model filtered the same way restores the study attributes, the section's
		// data file name and its buffer.
		DataModel read = DataModelBuilder.updateModelFromCEBSZip(rules("LAB_ANIMAL", "CHEMICAL", "Time dependent"), archive.getPath());
		assertEquals("Liver", read.getStudyModel().getAtt("STUDY_TITLE"));
		ISectionModel readHousing = read.getModelByName("CARE", "HOUSING");
		assertEquals("housing.txt", readHousing.getDataFileName());
		assertTrue(readHousing.getDataBuffer().toString().startsWith("^CARE = HOUSING"));
		assertTrue(readHousing.getDataBuffer().toString().contains("cage A"));
		assertFalse(dir.resolve("liver.sift").toFile().exists()); // the SIFT file taken out of the archive is removed

		SIFTFilePersistenceService.createNewStudyArchive(dir.toString(), "broken");
		for (String entry : List.of("broken.xml", "broken.sift")) {
			// A path running through the .cebs file addresses an entry inside the archive, so both
			// entries are replaced with unparsable XML.
			OutputStream out = new de.schlichtherle.io.FileOutputStream(dir.resolve("broken.cebs").resolve(entry).toString());
			out.write("<sift>".getBytes());
			out.close();
		}
		// Unparsable archive entries surface as IOException here, unlike the JAXBException the
		// builder throws on a plain stream.
		assertThrows(IOException.class, () -> DataModelBuilder.updateModelFromCEBSZip(rules("LAB_ANIMAL", "CHEMICAL", "Time dependent"), dir.resolve("broken.cebs").toString()));

		// With a directory that does not exist, both saves fail with IOException.
		model.setFileDirectory(dir.resolve("missing").toString());
		assertThrows(IOException.class, () -> SIFTFilePersistenceService.saveSIFT(model));
		assertThrows(IOException.class, () -> SIFTFilePersistenceService.saveXML(model));
	}

	@Test
	void siftFileMustStartWithASection() throws Exception {
		// The first line is a column header, not a ^ section line, so the parser has no section to
		// put it in.
		String noSection = Files.writeString(dir.resolve("x.sift"), "#PARTICIPANT_DISPLAY_NAME\n").toString();
		IOException e = assertThrows(IOException.class, () -> SIFTManager.getSections(noSection));
		assertEquals("SIFT file format error, no ^section found!", e.getMessage());
	}
}
