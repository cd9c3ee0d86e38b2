/*
 * Drives NewStudyWizard against a temporary workspace, reaching the page's fields by type and
 * position. It fills them in the order its checks demand. Finishing writes the study file into the
 * chosen project folder, and the test reads its types back with JAXB.
 */
package gov.nih.niehs.cebs.wizard;

import static gov.nih.niehs.cebs.TestBundle.find;
import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.TestBundle;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SiftModel;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewStudyWizardTest {
	@TempDir
	Path workspace;

	@Test
	void finishWritesTheStudyWithItsTypes() throws Exception {
		TestBundle.start();
		Shell shell = new Shell(Display.getDefault());
		DataModelFactory.getInstance().getDataModel().setProjectLocation(null); // the workspace dialog was cancelled
		WizardDialog noWorkspace = new WizardDialog(shell, new NewStudyWizard());
		noWorkspace.create();
		// With no project location, the page's second text field is empty.
		assertEquals("", find((Composite) noWorkspace.getCurrentPage().getControl(), Text.class).get(1).getText());
		noWorkspace.close();

		Files.createDirectory(workspace.resolve("kidney"));
		Files.createDirectory(workspace.resolve("liver"));
		Files.createDirectory(workspace.resolve("export"));
		DataModelFactory.getInstance().getDataModel().setProjectLocation(workspace.toString());
		DataModelFactory.getInstance().getDataModel().addProjectName("liver"); // created by New Project
		NewStudyWizard wizard = new NewStudyWizard();
		new WizardDialog(shell, wizard).create();
		NewStudyPage page = (NewStudyPage) wizard.getPages()[0];
		Composite container = (Composite) page.getControl();
		Text name = find(container, Text.class).get(0);
		// java.util.List is spelled out because the SWT List widget holds the short name in this
		// file.
		java.util.List<Combo> combos = find(container, Combo.class);
		List stressors = find(container, List.class).get(0);
		// The project choices include kidney, which exists only as a folder, but not export.
		assertTrue(java.util.List.of(combos.get(0).getItems()).containsAll(java.util.List.of("kidney", "liver")));
		assertFalse(java.util.List.of(combos.get(0).getItems()).contains("export"));
		// LAB_ANIMAL is preset as the subject type.
		assertEquals("LAB_ANIMAL", combos.get(1).getText());

		// The checks run as name, then time type, then stressor type, and the message shows the
		// first that fails; x is typed first so that clearing is a change of the text.
		name.setText("x");
		name.setText("");
		assertEquals("Please enter study name", page.getErrorMessage());
		name.setText("timeStudy");
		assertEquals("Please select time type", page.getErrorMessage());
		// select sends no event, so Selection is fired by hand to run the check.
		combos.get(2).select(0);
		combos.get(2).notifyListeners(SWT.Selection, null);
		assertEquals("Please select stressor type", page.getErrorMessage());
		assertFalse(page.isPageComplete());

		// Choosing NONE together with another stressor leaves only NONE selected.
		stressors.select(new int[] { 0, 1 });
		stressors.notifyListeners(SWT.Selection, null);
		assertArrayEquals(new String[] { "NONE" }, stressors.getSelection());
		// Items 1 and 2 are the ones saved below as CHEMICAL|ENVIRONMENTAL.
		stressors.setSelection(new int[] { 1, 2 });
		stressors.notifyListeners(SWT.Selection, null);
		assertTrue(page.isPageComplete());
		// The project changed after the page is complete still decides where the file goes:
		// kidney, not liver.
		combos.get(0).setText("kidney"); // the project is changed last

		// finish writes the study, then opens it in the SIFT editor, which needs the running platform
		assertThrows(ExceptionInInitializerError.class, wizard::performFinish);
		// The file is already written when the error is thrown, so it can be read from the kidney
		// folder.
		File study = workspace.resolve("kidney").resolve("timeStudy.xsift").toFile();
		SiftModel model = new SiftModel();
		model.setSift((Sift) JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo").createUnmarshaller().unmarshal(study));
		assertEquals("LAB_ANIMAL", model.getSubjectType());
		assertEquals("Time dependent", model.getTimeType());
		assertEquals("CHEMICAL|ENVIRONMENTAL", model.getStressorType());
		shell.dispose();
	}
}
