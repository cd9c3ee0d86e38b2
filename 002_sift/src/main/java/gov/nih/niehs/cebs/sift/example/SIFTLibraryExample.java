package gov.nih.niehs.cebs.sift.example;

import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;
import gov.nih.niehs.cebs.sift.util.DataModelBuilder;
import gov.nih.niehs.cebs.sift.util.SIFTFilePersistenceService;
import gov.nih.niehs.cebs.sift.util.SIFTManager;
import gov.nih.niehs.cebs.sift.util.SIFTTemplateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.bind.JAXBException;

/**
 * Example of the SIFT library: a SIFT template for a study of lab animals given a chemical over time,
 * then the study saved into a .cebs archive and read back.
 * Run from the folder that holds xml/dbToSift.xml: SIFTLibraryExample directory studyName
 */
public class SIFTLibraryExample {

	/**
	 * Rules are read from xml/ in the working folder. The stream is closed even if the build
	 * throws.
	 */
	private static DataModel buildModel() throws IOException, JAXBException {
		FileInputStream rules = new FileInputStream("xml" + File.separator + "dbToSift.xml");
		DataModel model;
		try {
			model = DataModelBuilder.build(rules);
		} finally {
			rules.close();
		}
		// The template reflects these three filters: subject, stressor and time type.
		model.updateSubjectTypeFilter("LAB_ANIMAL");
		model.setStressorTypeFilter("CHEMICAL");
		DataModelBuilder.updateModelTimeType(model, "Time dependent");
		return model;
	}

	public static void main(String[] args) throws Exception {
		// Anything but two arguments prints the usage and writes nothing.
		if (args.length != 2) {
			System.out.println("running SIFTLibraryExample: java SIFTLibraryExample directory studyName");
			return;
		}
		String dir = args[0];
		String name = args[1];

		// the blank SIFT template of the study
		DataModel model = buildModel();
		System.out.println("SIFT template: " + SIFTTemplateService.createTemplates(model));

		// the study, with one protocol's data, saved into <directory>/<studyName>.cebs
		model.getStudyModel().addAtt("SUBJECT_TYPE", "LAB_ANIMAL");
		model.getStudyModel().addAtt("STRESSOR_TYPE", "CHEMICAL");
		model.getStudyModel().addAtt("STUDY_TITLE", name);
		ISectionModel housing = model.getModelByName("CARE", "HOUSING");
		housing.setDataFileName("housing.txt");
		// The data in SIFT text: ^section = group, # header, $ column line, then a value line.
		// Lines are joined with the service's newline.
		housing.setDataBuffer(new StringBuffer("^CARE = HOUSING" + SIFTFilePersistenceService.newline
				+ "#PROTOCOL_DISPLAY_NAME" + SIFTFilePersistenceService.newline
				+ "$PROTOCOL_DISPLAY_NAME" + SIFTFilePersistenceService.newline + "cage A"));
		model.setFileDirectory(dir);
		model.setFileName(name);
		// Fails if <studyName>.cebs already exists, so a second run with the same name stops here.
		SIFTFilePersistenceService.createNewStudyArchive(dir, name);
		SIFTFilePersistenceService.saveSIFT(model);
		SIFTFilePersistenceService.saveXML(model);

		// read the archive back
		File archive = new File(dir, name + SIFTFilePersistenceService.CEBS_EXTENSION);
		System.out.println("study XML: " + SIFTFilePersistenceService.openStudyXML(archive));
		String siftFile = SIFTFilePersistenceService.openSIFTFile(archive);
		System.out.println("study SIFT: " + siftFile);
		// Sections are keyed by group name, so HOUSING here.
		HashMap<String, StringBuffer> sections = SIFTManager.getSections(siftFile);
		System.out.println("SIFT sections: " + sections.keySet());
		System.out.println("SIFT copy: " + SIFTFilePersistenceService.writeSIFTToTempFile(model));
		// A fresh rule model is filled from the archive. The SIFT file taken out for this is
		// removed afterwards.
		DataModel read = DataModelBuilder.updateModelFromCEBSZip(buildModel(), archive.getPath());
		System.out.println("study attributes: " + read.getStudyModel().getAttMap());
		System.out.println("CARE = HOUSING data:" + SIFTFilePersistenceService.newline
				+ read.getModelByName("CARE", "HOUSING").getDataBuffer());
	}
}
