/*
 * Exports a study parsed from inline SIFT XML through StudyExportDialog and compares the written
 * text exactly. It then points the project location at a file, so the export folder can't be made,
 * and checks that the dialog reports the error and stays open.
 */
package gov.nih.niehs.cebs.dialog;

import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.TestBundle;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SiftModel;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StudyExportDialogTest {
	@TempDir
	Path workspace;

	@Test
	void exportsTheStudyAsSiftTextIntoTheWorkspace() throws Exception {
		TestBundle.start();
		// The export is written below the project location, into its export folder.
		DataModelFactory.getInstance().getDataModel().setProjectLocation(workspace.toString());
		SiftModel model = new SiftModel();
		model.setSift((Sift) JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo").createUnmarshaller().unmarshal(new StringReader(
				"<sift><section name=\"ASSAY\"><data groupName=\"BODY_WEIGHT\" desc=\"true\"><row><col name=\"ASSAY_DISPLAY_NAME\">BODY_WEIGHT</col>"
						+ "</row><header>ASSAY_DISPLAY_NAME</header></data><data groupName=\"BODY_WEIGHT\" desc=\"false\"><row>"
						+ "<col name=\"PARTICIPANT_DISPLAY_NAME\">rat1</col><col name=\"BODY_WEIGHT\">250</col></row>"
						+ "<row><col name=\"PARTICIPANT_DISPLAY_NAME\"></col><col name=\"BODY_WEIGHT\">260</col></row>"
						+ "<header>PARTICIPANT_DISPLAY_NAME</header><header>BODY_WEIGHT</header></data></section>"
						+ "<section name=\"TIMELINE\"/><section name=\"STUDY\"><data><row><col name=\"SUBJECT_TYPE\">LAB_ANIMAL</col></row><header>SUBJECT_TYPE</header></data></section>"
						+ "</sift>")));
		// The .xsift name becomes liver.sift in the export folder.
		model.setFileName("liver.xsift");
		Shell shell = new Shell(Display.getDefault());
		StudyExportDialog dialog = new StudyExportDialog(shell, model);
		dialog.create();
		dialog.okPressed();
		// The sections come out as STUDY, TIMELINE, ASSAY, although the XML lists ASSAY, TIMELINE,
		// STUDY. STUDY writes !NAME=VALUE, and a grouped section heads as ^ASSAY=BODY_WEIGHT. Each
		// table gives #headers, a blank line, then the $headers and each row joined by tabs, so
		// the empty participant yields "\t260".
		assertEquals("^STUDY\n!SUBJECT_TYPE=LAB_ANIMAL\n\n^TIMELINE\n\n^ASSAY=BODY_WEIGHT\n#ASSAY_DISPLAY_NAME\n\n$ASSAY_DISPLAY_NAME\nBODY_WEIGHT\n\n"
				+ "#PARTICIPANT_DISPLAY_NAME\n#BODY_WEIGHT\n\n$PARTICIPANT_DISPLAY_NAME\t$BODY_WEIGHT\nrat1\t250\n\t260\n\n\n",
				Files.readString(workspace.resolve("export").resolve("liver.sift")));

		// a folder that can't be made: the dialog stays open and says why
		DataModelFactory.getInstance().getDataModel().setProjectLocation(workspace.resolve("export").resolve("liver.sift").toString());
		StudyExportDialog failing = new StudyExportDialog(shell, model);
		failing.create();
		failing.okPressed();
		// The message is also the failure text, so a different message shows up in the report.
		assertTrue(failing.getErrorMessage().startsWith("Unable to export the study: "), failing.getErrorMessage());
		// A closed JFace window has no shell; this one is still open.
		assertNotNull(failing.getShell());
		shell.dispose();
	}
}
