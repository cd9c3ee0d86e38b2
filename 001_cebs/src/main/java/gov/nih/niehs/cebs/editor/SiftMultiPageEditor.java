/*
 * Loads a sift XML file into a SiftModel, shows it on a study page and a master/details page, and
 * writes it back to the same file on save. The pages do not save themselves. Each edit registers
 * an ISiftModifier in modifierMap under a key and raises the dirty flag. doSave applies every
 * registered modifier to the SiftModel and then serializes it. The workbench calls init before
 * addPages, so the pages find the model already loaded.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.model.SiftModel;
import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.util.SIFTXMLConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Form editor for a sift file, with a study page and a master/details page.
 */
public class SiftMultiPageEditor extends FormEditor {


	private SiftModel siftModel; 
	private boolean isDirty=false;
    /**
     * Pending edits keyed by section or model key, where a later registration under the same key
     * replaces the earlier one; reset after a successful save.
     */
    private HashMap<String, ISiftModifier> modifierMap;
    /**
     * Stays null when the editor input does not exist.
     */
    private File inputFile;
    /**
     * Kept so the study page can be refreshed after a save.
     */
    private StudyPage contentPage;
    private final static Logger log = Logger.getLogger(SiftMultiPageEditor.class);

	protected void addPages() {
		try {
			contentPage = new StudyPage(this);
			addPage(contentPage);	
			addPage(new MasterDetailsPage(this));
				
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The map and an empty SiftModel are created before any early return, so pages always get a
	 * model; a missing input leaves it empty. Any read or parse error is only logged, and the
	 * editor opens with the empty model.
	 */
	public void init(IEditorSite site, IEditorInput input)throws PartInitException {
		super.init(site, input);
		modifierMap = new HashMap<String, ISiftModifier>();
        
        siftModel = new SiftModel();
        // read XML and load data model 
        FileStoreEditorInput fileInput = (FileStoreEditorInput) getEditorInput();
        if (fileInput==null) return;
        if (!fileInput.exists()){
            return;
        }
        
        inputFile = new File(fileInput.getURI());
        setPartName(inputFile.getName());
       
        try (FileInputStream in = new FileInputStream(inputFile)) {
            JAXBContext jc = JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo");
            Unmarshaller u = jc.createUnmarshaller();
            // parse without DTDs or external entities
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // JAXB reads through the stream reader from the configured factory, so those parser
            // settings apply, and the root element must map to Sift.
            Sift sift = (Sift)u.unmarshal(xif.createXMLStreamReader(in));
            siftModel.setSift(sift);
            siftModel.setFileName(inputFile.getName());
        } catch ( Exception e) {
            log.error("error in openning sift file. "+e.getMessage());
            e.printStackTrace();
        }
        
    }
	
	public SiftModel getSiftModel() {
        return siftModel;
    }

    public void setSiftModel(SiftModel siftModel) {
        this.siftModel = siftModel;
    }

    /**
     * The STUDY modifier is applied first; the others follow in HashMap order, which is not fixed.
     * If writing fails, an error dialog is shown, the monitor is canceled and the method returns
     * before the flag and map are reset, so the pending edits stay for another save. With no
     * modifiers, nothing is written and only the dirty flag is cleared.
     */
    public void doSave(IProgressMonitor monitor) {
		if (modifierMap!=null && modifierMap.size()>0){
		    Set<String> keySet = modifierMap.keySet();
            if (keySet.contains("STUDY")){
               siftModel.updateData(modifierMap.get("STUDY"));
            }
		    for (String key: keySet){
		         if (key.equals("STUDY")){
		             continue;
		         }
		         ISiftModifier modifier = modifierMap.get(key);
		         siftModel.updateData(modifier);
		    }
		    // do save here - file name. 
            try {
                saveSiftFile();
                this.contentPage.refresh();
            } catch (Exception e) {
                log.error("**ERROR**: unable to save to file "+inputFile.getAbsolutePath());
                MessageDialog.openError(getSite().getShell(), "Save", "Unable to save to file " + inputFile.getAbsolutePath() + ": " + e.getMessage());
                monitor.setCanceled(true);
                return;
            }
		}	
		this.setIsDirty(false);
		modifierMap = new HashMap<String, ISiftModifier>();
	}

	/**
     * @throws IOException
     * @throws PropertyException
     * @throws JAXBException
     */
    private void saveSiftFile() throws JAXBException, PropertyException, IOException {
        SIFTXMLConverter.writeSiftToFile(siftModel.getSift(), inputFile.getPath());
    }

	/**
	 * Only clears the dirty flag; nothing is written.
	 */
	public void doSaveAs() {
		setIsDirty(false);
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	public void dispose(){	
		super.dispose();
	}

	public boolean isDirty(){
		return this.isDirty;
	}
	
	/**
	 * Firing PROP_DIRTY makes the workbench query isDirty again and update its save state.
	 */
	protected void setIsDirty(boolean isDirty){
		this.isDirty =isDirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	public void addSiftModifier(String sectionName, ISiftModifier modifier) {
		modifierMap.put(sectionName, modifier); 
	}

}
