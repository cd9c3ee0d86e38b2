package gov.nih.niehs.cebs.sift.util;

import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Library calls of 002_sift: SIFT templates from the rules, and the .cebs study archive. */
class SIFTLibraryTest {
	@TempDir
	Path dir;

	private static DataModel rules(String subjectType, String stressorType, String timeType) throws IOException {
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
		String chemical = Files.readString(Path.of(SIFTTemplateService.createTemplates(rules("LAB_ANIMAL", "CHEMICAL", "Time dependent"))));
		assertTrue(chemical.contains("!STUDY_TITLE="));
		assertTrue(chemical.contains("^SUBJECT = LAB_ANIMAL\n#PARTICIPANT_DISPLAY_NAME\n#GROUP_NAME\n$PARTICIPANT_DISPLAY_NAME\t$GROUP_NAME\t"), chemical);
		assertTrue(chemical.contains("^STRESSOR\n#CHEM_NAME\n"), chemical);
		assertTrue(chemical.contains("^STRESSOR_PROTOCOL = CHEMICAL_EXPOSURE\n#PROTOCOL_DISPLAY_NAME\n#PROTOCOL_DESC\n#ROUTE\n"), chemical);
		assertTrue(chemical.contains("^TIMELINE\n") && chemical.contains("^ASSAY = CLINICAL_CHEMISTRY\n"), chemical);

		String none = Files.readString(Path.of(SIFTTemplateService.createTemplates(rules("LAB_ANIMAL", "NONE", "Not time dependent"))));
		assertTrue(none.contains("^SUBJECT = LAB_ANIMAL\n#PARTICIPANT_DISPLAY_NAME\n$PARTICIPANT_DISPLAY_NAME\t\n"), none);
		assertFalse(none.contains("^STRESSOR") || none.contains("^TIMELINE"), none);

		assertFalse(rules("LAB_ANIMAL", "NONE", "Not time dependent").getModelByName("CARE", "HOUSING").containVariable("COLOR"));
		DataModel unknown = DataModelBuilder.build(new FileInputStream("xml/dbToSift.xml"));
		assertFalse(unknown.updateSubjectTypeFilter("HUMAN"));
	}

	@Test
	void archiveGivesBackStudyAttributesAndSectionData() throws Exception {
		DataModel model = rules("LAB_ANIMAL", "CHEMICAL", "Time dependent");
		model.getStudyModel().addAtt("SUBJECT_TYPE", "LAB_ANIMAL");
		model.getStudyModel().addAtt("STUDY_TITLE", "Liver");
		ISectionModel housing = model.getModelByName("CARE", "HOUSING");
		housing.setDataFileName("housing.txt");
		housing.setDataBuffer(new StringBuffer("^CARE = HOUSING\n#PROTOCOL_DISPLAY_NAME\n$PROTOCOL_DISPLAY_NAME\ncage A"));
		model.setFileDirectory(dir.toString());
		model.setFileName("liver");
		SIFTFilePersistenceService.createNewStudyArchive(dir.toString(), "liver");
		SIFTFilePersistenceService.saveSIFT(model);
		SIFTFilePersistenceService.saveXML(model);
		Exception exists = assertThrows(Exception.class, () -> SIFTFilePersistenceService.createNewStudyArchive(dir.toString(), "liver"));
		assertTrue(exists.getMessage().endsWith("liver.cebs already exists"));

		File archive = dir.resolve("liver.cebs").toFile();
		String sift = Files.readString(Path.of(SIFTFilePersistenceService.writeSIFTToTempFile(model)));
		assertTrue(sift.startsWith("^STUDY") && sift.contains("!STUDY_TITLE=Liver") && sift.contains("cage A"), sift);
		assertTrue(Files.readString(Path.of(SIFTFilePersistenceService.openStudyXML(archive))).contains("<section name=\"CARE\">"));
		assertEquals(sift, Files.readString(Path.of(SIFTFilePersistenceService.openSIFTFile(archive))));

		DataModel read = DataModelBuilder.updateModelFromCEBSZip(rules("LAB_ANIMAL", "CHEMICAL", "Time dependent"), archive.getPath());
		assertEquals("Liver", read.getStudyModel().getAtt("STUDY_TITLE"));
		ISectionModel readHousing = read.getModelByName("CARE", "HOUSING");
		assertEquals("housing.txt", readHousing.getDataFileName());
		assertTrue(readHousing.getDataBuffer().toString().startsWith("^CARE = HOUSING"));
		assertTrue(readHousing.getDataBuffer().toString().contains("cage A"));
		assertEquals("cage A", SIFTManager.getSections(dir.resolve("liver.sift").toString()).get("HOUSING").toString().split("\\R")[3]);

		model.setFileDirectory(dir.resolve("missing").toString());
		assertThrows(IOException.class, () -> SIFTFilePersistenceService.saveSIFT(model));
		assertThrows(IOException.class, () -> SIFTFilePersistenceService.saveXML(model));
	}

	@Test
	void siftFileMustStartWithASection() throws Exception {
		String noSection = Files.writeString(dir.resolve("x.sift"), "#PARTICIPANT_DISPLAY_NAME\n").toString();
		IOException e = assertThrows(IOException.class, () -> SIFTManager.getSections(noSection));
		assertEquals("SIFT file format error, no ^section found!", e.getMessage());
	}
}
