/*
 * Runs the command-line tools through main or their public methods on small SIFT texts written to
 * a temporary directory, then checks the files written or the console text captured. The three
 * constants form a valid study, which tests join and alter with replace to create each fault; line
 * numbers in expected messages count lines of the joined text.
 */
package gov.nih.niehs.cebs.sift.util;

import static gov.nih.niehs.cebs.sift.Console.capture;
import static org.junit.jupiter.api.Assertions.*;

import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.util.validator.SIFTFileValidator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line tools of 002_sift, run through their main() from the repository root. */
class SIFTToolsTest {
	/**
	 * Study header naming subject, time and stressor types; the validators need SUBJECT_TYPE and
	 * TIME_TYPE from it, as the tests that remove them show.
	 */
	static final String STUDY = "^STUDY\n!SUBJECT_TYPE=LAB_ANIMAL\n!TIME_TYPE=Time dependent\n!STRESSOR_TYPE=CHEMICAL\n!STUDY_TITLE=Liver\n\n";
	static final String SUBJECT = "^SUBJECT\n#PARTICIPANT_DISPLAY_NAME\n#GROUP_NAME\n#SEX\n"
			+ "$PARTICIPANT_DISPLAY_NAME\t$GROUP_NAME\t$SEX\nrat1\tcontrol\tM\nrat2\thigh\tF\n\n";
	/**
	 * One section with two data blocks: the first describes the assay (name and unit), the second
	 * holds measurements, which the converter marks with isDesc true and false.
	 */
	static final String ASSAY = "^ASSAY=CLINICAL_CHEMISTRY\n#ASSAY_DISPLAY_NAME\n#DEPOSITOR_UNIT\n$ASSAY_DISPLAY_NAME\t$DEPOSITOR_UNIT\nALT\tU/L\n"
			+ "#PARTICIPANT_DISPLAY_NAME\n#STUDY_TIME\n#STUDY_TIME_UNIT\n#ALT\n"
			+ "$PARTICIPANT_DISPLAY_NAME\t$STUDY_TIME\t$STUDY_TIME_UNIT\t$ALT\nrat1\t7\tday\t35\n";

	@TempDir
	Path dir;

	private String file(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	@Test
	void convertsSiftToCompleteXsiftAndBack() throws Exception {
		// The .xsift is written beside its .sift with only the extension changed, so the output is
		// looked up in the same subdirectory.
		Files.createDirectory(dir.resolve("v1.2"));
		String sift = file("v1.2/liver.sift", STUDY + SUBJECT.replace("rat2\thigh", "\thigh") + ASSAY);
		SIFTXMLConverter.main(new String[] { sift });
		Sift xml = (Sift) JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo").createUnmarshaller()
				.unmarshal(dir.resolve("v1.2/liver.xsift").toFile());
		List<Section> sections = xml.getSection();
		assertEquals("SUBJECT", sections.get(1).getName());
		// The replace above leaves SUBJECT row 1 as "\thigh\tF"; the empty first value still
		// counts as column 0, so SEX stays at index 2 and holds F.
		assertEquals("F", sections.get(1).getData().get(0).getRow().get(1).getCol().get(2).getValue()); // the empty first value keeps its column
		List<Data> assay = sections.get(2).getData();
		assertEquals(List.of(true, false), List.of(assay.get(0).isDesc(), assay.get(1).isDesc()));
		assertEquals("CLINICAL_CHEMISTRY", assay.get(1).getGroupName());
		// Measurement columns are PARTICIPANT_DISPLAY_NAME 0, STUDY_TIME 1, STUDY_TIME_UNIT 2 and
		// ALT 3, so rat1's ALT value is at index 3.
		assertEquals("35", assay.get(1).getRow().get(0).getCol().get(3).getValue());

		String back = dir.resolve("back.sift").toString();
		// The second argument is the output path; the text written back keeps the empty value as a
		// leading tab and the group name after ^ASSAY=.
		XMLToSIFTConverter.main(new String[] { dir.resolve("v1.2/liver.xsift").toString(), back });
		String text = Files.readString(Path.of(back));
		assertTrue(text.contains("!TIME_TYPE=Time dependent\n"), text);
		assertTrue(text.contains("rat1\tcontrol\tM\n\thigh\tF\n"), text);
		assertTrue(text.contains("^ASSAY=CLINICAL_CHEMISTRY\n"), text);
		assertTrue(text.contains("$PARTICIPANT_DISPLAY_NAME\t$STUDY_TIME\t$STUDY_TIME_UNIT\t$ALT\nrat1\t7\tday\t35\n"), text);
		assertEquals(3, SIFTXMLConverter.convert(back).getSection().size());

		Section empty = new Section();
		empty.setName("ASSAY");
		xml.getSection().add(empty);
		// A section with a name and no data comes back as only its ^ line and a blank line, after
		// the two blank lines that close the previous section.
		SIFTXMLConverter.writeSiftToFile(xml, dir.resolve("empty.xsift").toString());
		XMLToSIFTConverter.main(new String[] { dir.resolve("empty.xsift").toString(), back });
		assertTrue(Files.readString(Path.of(back)).endsWith("rat1\t7\tday\t35\n\n\n^ASSAY\n\n"), Files.readString(Path.of(back)));
	}

	@Test
	void converterStopsAtSyntaxError() throws Exception {
		String sift = file("bad.sift", "^STUDY\n!SUBJECT_TYPE=LAB_ANIMAL\n^SUBJECT\nrat1\tcontrol\n");
		assertTrue(capture(() -> assertNull(SIFTXMLConverter.convert(sift))).contains("error for line #4"));
		assertFalse(capture(() -> SIFTXMLConverter.main(new String[] { sift })).contains("**ERROR**: in validation"));
		assertFalse(dir.resolve("bad.xsift").toFile().exists());
	}

	@Test
	void validatorChecksSectionsAndAttributesAgainstRules() throws Exception {
		String good = file("good.sift", STUDY + SUBJECT + ASSAY);
		String out = capture(() -> SIFTValidator.main(new String[] { good }));
		assertTrue(out.contains("Checking section: ^ASSAY=CLINICAL_CHEMISTRY"), out);
		assertFalse(out.contains("**ERROR**"), out);

		String bad = file("bad.sift", STUDY.replace("!STUDY_TITLE", "!COLOR") + "^SUBJECT\nrat0\n#PARTICIPANT_DISPLAY_NAME\n#WEIGHTX\n"
				+ "$PARTICIPANT_DISPLAY_NAME\t$WEIGHTX\nrat1\t3\n^FOO\n");
		// All four show up in one run, so the validator keeps going after a syntax error, unlike
		// the converter.
		out = capture(() -> SIFTValidator.main(new String[] { bad }));
		assertTrue(out.contains("**ERROR**: file syntax error for line #8"), out);
		assertTrue(out.contains("**ERROR**: unknown attribute, COLOR"), out);
		assertTrue(out.contains("**ERROR**: unknown attribute, WEIGHTX"), out);
		assertTrue(out.contains("**ERROR**: unknown section name: FOO"), out);

		String human = file("human.sift", STUDY.replace("LAB_ANIMAL", "HUMAN"));
		out = capture(() -> SIFTValidator.main(new String[] { human }));
		assertTrue(out.contains("**ERROR**: unknown subject type = HUMAN"), out);

		// what validate answers: a missing study type and an unknown chemical make the file invalid
		SIFTValidator validator = new SIFTValidator();
		validator.loadValidationRule("xml/dbToSift.xml");
		capture(() -> {
			// Spaces around = are accepted, and Benzene is a chemical the rules know.
			assertTrue(validator.validate(file("chemical.sift", STUDY + "^STRESSOR\n!CHEM_NAME = Benzene\n")));
			assertFalse(validator.validate(file("unknown.sift", STUDY + "^STRESSOR\n!CHEM_NAME=Water\n")));
			// A separate validator that loads its own rules in an instance initializer judges a
			// study without TIME_TYPE invalid.
			assertFalse(new SIFTValidator() {{ loadValidationRule("xml/dbToSift.xml"); }}.validate(file("notime.sift", STUDY.replace("!TIME_TYPE=Time dependent\n", ""))));
		});
		assertThrows(JAXBException.class, () -> validator.loadValidationRule(file("rules.xml", "<sift>")));
	}

	@Test
	void fileValidatorChecksCvAndNumberValues() throws Exception {
		String good = file("good.sift", STUDY + SUBJECT + ASSAY);
		// The first argument is the rules directory, here the repository's xml directory; the
		// second is the SIFT file.
		String out = capture(() -> SIFTFileValidator.main(new String[] { "xml", good }));
		assertFalse(out.contains("**ERROR**"), out);

		String bad = file("bad.sift", STUDY + SUBJECT.replace("high\tF", "high\tX").replace("rat1\tcontrol\tM", "rat1\tcontrol\tY")
				+ "^PHASE\n#PHASE_NAME\n#PHASE_DURATION\n$PHASE_NAME\t$PHASE_DURATION\ndosing\tlong\n");
		out = capture(() -> SIFTFileValidator.main(new String[] { "xml", bad }));
		// Both subject rows get a SEX value outside its CV list, and each is reported, so checking
		// continues after the first bad value.
		assertTrue(out.contains("**ERROR**: SEX doesn't contain value=Y in it's CV list."), out);
		assertTrue(out.contains("**ERROR**: SEX doesn't contain value=X in it's CV list."), out);
		assertTrue(out.contains("**ERROR**: PHASE_DURATION is type NUMBER, but long is not."), out);

		String human = file("human.sift", STUDY.replace("LAB_ANIMAL", "HUMAN"));
		out = capture(() -> SIFTFileValidator.main(new String[] { "xml", human }));
		assertTrue(out.contains("**ERROR**: unknown subject type HUMAN"), out);

		// what validate answers: each kind of error makes the file invalid
		SIFTFileValidator validator = new SIFTFileValidator("xml");
		capture(() -> {
			assertTrue(validator.validate(good));
			assertFalse(validator.validate(file("cv.sift", STUDY + SUBJECT.replace("high\tF", "high\tX"))));
			assertFalse(validator.validate(file("number.sift", STUDY + "^PHASE\n#PHASE_NAME\n#PHASE_DURATION\n$PHASE_NAME\t$PHASE_DURATION\ndosing\tlong\n")));
			assertFalse(validator.validate(file("unknown.sift", STUDY + "^SUBJECT\n#PARTICIPANT_DISPLAY_NAME\n#WEIGHTX\n$PARTICIPANT_DISPLAY_NAME\t$WEIGHTX\nrat1\t3\n")));
			// With SUBJECT_TYPE removed from the study section, validate answers false.
			assertFalse(new SIFTFileValidator("xml").validate(file("nosubject.sift", STUDY.replace("!SUBJECT_TYPE=LAB_ANIMAL\n", "") + SUBJECT)));
			assertFalse(new SIFTFileValidator("xml").validate(file("humanassay.sift", STUDY.replace("LAB_ANIMAL", "HUMAN") + ASSAY)));
		});
		out = capture(() -> assertFalse(new SIFTFileValidator("xml").validate(file("nostudy.sift", SUBJECT))));
		assertTrue(out.contains("**ERROR**: Please specify SUBJECT_TYPE under study section"), out);
		// A rules directory that does not exist fails at construction with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new SIFTFileValidator(dir.resolve("none").toString()));
	}

	@Test
	void dividerWritesOneFilePerCasRn() throws Exception {
		String ntp = file("ntp.xml", "<?xml version=\"1.0\"?>\n<testArticles>\n"
				+ "<testArticle casRN=\"50-00-0\" name=\"a\"><testArticleName>Formaldehyde</testArticleName></testArticle>\n"
				+ "<testArticle casRN=\"71-43-2\" name=\"b\"><testArticleName>Benzene</testArticleName></testArticle>\n"
				+ "<testArticle casRN=\"50-00-0\" name=\"c\"><testArticleName>Formalin</testArticleName></testArticle>\n"
				+ "</testArticles>\n");
		File out = Files.createDirectory(dir.resolve("out")).toFile();
		// Three elements share two casRN values, so the count is 3 while only two files result;
		// File.list has no set order, hence the sort below.
		assertTrue(capture(() -> NtpXMLDivider.main(new String[] { ntp, out.getPath() })).contains("processed: 3"));
		assertEquals(List.of("50-00-0.xml", "71-43-2.xml"), List.of(out.list()).stream().sorted().toList());
		String shared = Files.readString(out.toPath().resolve("50-00-0.xml"));
		// Each output file wraps its grouped elements in the XML declaration and root element,
		// with no line break after either.
		assertTrue(shared.startsWith("<?xml version=\"1.0\"?><testArticles><testArticle casRN=\"50-00-0\""), shared);
		assertTrue(shared.contains("Formaldehyde") && shared.contains("Formalin") && shared.endsWith("</testArticles>"), shared);
	}
}
