package gov.nih.niehs.cebs.wizard;

import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.ObjectFactory;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.util.SIFTXMLConverter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

import org.apache.log4j.Logger;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;

/**
 * This wizard is used to create a new study (.xsift file).
 */
public class NewStudyWizard extends Wizard implements INewWizard {

    private NewStudyPage page;

    /** Logger for this class */
    private static final Logger log = Logger.getLogger(NewStudyWizard.class);

    /**
     * Constructor for NewStudyWizard.
     */
    public NewStudyWizard() {
        super();
        setWindowTitle("New Study");
        setNeedsProgressMonitor(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        page = new NewStudyPage();
        addPage(page);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    public boolean performFinish() {
        // Any failure while building or opening returns false, so the wizard stays open instead of
        // closing.
        try {

            // build and get the .xsift file
            File siftFile = buildSiftFile();

            // open the xsift file
            openSiftFile(siftFile);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("**ERROR**: " + e.getMessage());
            return false;
        }

    }

    /**
     * Opens the given file in xsift editor.
     * 
     * @param siftFile the file to be opened in editor.
     * @throws PartInitException
     */
    private void openSiftFile(File siftFile) throws PartInitException {
        // A file-store input lets the editor open the file by its file-system path rather than
        // through a workspace resource.
        IFileStore fileStore = EFS.getLocalFileSystem().getStore(siftFile.toURI());
        IEditorInput editorInput = new FileStoreEditorInput(fileStore);

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        log.info("Openning " + editorInput.getName());
        IDE.openEditor(page, editorInput, "gov.nih.niehs.cebs.editor1");

        // Refreshes the project viewer so the new study file shows up after creation.
        DataModelFactory.getInstance().getDataModel().getProjectViewer().refresh();

    }

    /**
     * Builds the .xsift file. Adds the entered data to the xml and writes to the xsift file.
     * 
     * @return the .xsift file.
     * @throws JAXBException
     * @throws PropertyException
     * @throws IOException
     */
    private File buildSiftFile() throws JAXBException, PropertyException, IOException {

        // create a new study by using the values entered
        ObjectFactory factory = new ObjectFactory();
        Sift sift = factory.createSift();

        List<Section> sectionList = sift.getSection();

        // add the name of section
        Section section = new Section();
        section.setName("STUDY");

        // create new data and add header
        List<Data> dataList = section.getData();
        Data data = new Data();
        List<String> headerList = data.getHeader();
        // The header order must match the order the columns are added to the row below.
        headerList.add("SUBJECT_TYPE");
        headerList.add("STRESSOR_TYPE");
        headerList.add("TIME_TYPE");

        List<Row> rows = data.getRow();

        // create a row
        Row row = new Row();

        // add new columns to row. Columns are:
        // subject type, stressor type and time type
        List<Col> colList = row.getCol();

        // add values to columns
        Col subjectTypeCol = new Col();
        subjectTypeCol.setName("SUBJECT_TYPE");
        subjectTypeCol.setValue(DataModelFactory.getInstance().getDataModel().getSubjectType());

        Col stressorTypeCol = new Col();
        stressorTypeCol.setName("STRESSOR_TYPE");
        String[] stressorTypes = DataModelFactory.getInstance().getDataModel().getStressorTypes();
        StringBuffer buffer = new StringBuffer();
        for (String type : stressorTypes) {
            buffer.append(type).append("|");
        }
        // Drops the trailing "|" left by the loop, so {"A", "B"} becomes "A|B|" and then "A|B". An
        // empty stressor array makes this substring(0, -1), which throws; performFinish catches
        // that and keeps the wizard open.
        stressorTypeCol.setValue(buffer.substring(0, buffer.length() - 1));

        Col timeTypeCol = new Col();
        timeTypeCol.setName("TIME_TYPE");
        timeTypeCol.setValue(DataModelFactory.getInstance().getDataModel().getTimeType());

        // add the columns, row, data to lists.
        colList.add(subjectTypeCol);
        colList.add(stressorTypeCol);
        colList.add(timeTypeCol);
        // The row, data and section are attached only through these adds to the lists returned by
        // the getters, so they must all happen before the sift is written.
        rows.add(row);
        dataList.add(data);
        sectionList.add(section);

        // get project location, current project and study name to write to xml
        String projectLoc = DataModelFactory.getInstance().getDataModel().getProjectLocation();
        String projectName = DataModelFactory.getInstance().getDataModel().getCurrentProject();
        String studyName = DataModelFactory.getInstance().getDataModel().getStudyName();

        // Gives <projectLocation>/<currentProject>/<studyName>.xsift; an existing file at that
        // path is written to with the new single-row study.
        String fileName = projectLoc + File.separator + projectName + File.separator + studyName
                + ".xsift";

        // write xml to a file
        SIFTXMLConverter.writeSiftToFile(sift, fileName);

        // Points at the same path that was just written, for opening in the editor.
        return new File(fileName);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }
}
