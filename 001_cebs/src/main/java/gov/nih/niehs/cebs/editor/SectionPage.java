/*
 * Builds and drives the details pane for one sift section, optionally narrowed to one attribute
 * group, as an editable table. createContents first loads an AttrSelectionModel from the
 * dictionary's attribute list and the editor's SiftModel. It then lays out the header, upload,
 * help and add/delete controls around a table bound to that model. Buttons change the model, and
 * this page is registered as the model's change listener. Its add, remove, replace and update
 * callbacks refresh the table, mark the owning editor dirty and register the model as a modifier,
 * so the editor writes it back on save; only TYPE_DATA events are acted upon.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.dialog.AttrSelectionDialog;
import gov.nih.niehs.cebs.dialog.GroupAttrSelectionDialog;
import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class controls the details part of the Master/Details
 * block.
 *
 */
public class SectionPage implements IDetailsPage, IDataChangeListener{
	/**
	 * Set by initialize, which the managed form calls before createContents; createContents reads
	 * the toolkit from it.
	 */
	private IManagedForm mform;
    /**
     * Created in createContents, so the listener callbacks below rely on the page having been
     * built before the model fires any event.
     */
    private TableViewer viewer; 
  
	/**
	 * Holds the available attributes, the table data and the study variables for this section, and
	 * is shared with the table, the dialogs and the help button.
	 */
	private AttrSelectionModel selectionModel;
    /**
     * Gives access to the multi-page editor, whose SiftModel supplies the stored data and whose
     * dirty flag and modifier map record edits.
     */
    private MasterDetailsPage page;
    private FormToolkit toolkit;
    
    /**
     * Together with sectionName, selects the dictionary section in initAttributeList; groupName
     * may be null for sections without attribute groups.
     */
    private String subjectType;
    private String sectionName;
    private String groupName;
    
    private static final Logger log = Logger.getLogger(SectionPage.class);

    
    public SectionPage(MasterDetailsPage page, String subjectType, String sectionName, String groupName){
    	this.page = page;
    	this.subjectType = subjectType;
    	this.sectionName = sectionName;
    	this.groupName = groupName;
    }
    
 
    /**
     * The model must exist before the help button and table are created, because both are built
     * against it. A group name counts only when it has non-blank text, so the title is either
     * "section - group" or just the section name.
     */
    public void createContents(Composite parent){
       initModel();
       toolkit = mform.getToolkit();
      
       String title;
       String description;
       // group sections
       if (groupName!=null && groupName.trim().length()>0){
           title = sectionName+" - "+groupName;
           description = "Build your "+groupName+ " data in the table below: ";
       }else{
           title = sectionName;
           description = "Build your "+sectionName+ " data in the table below: ";
       }
       // create section 
       Section section = UiTool.createUISection(toolkit, parent, title, description);
    
       
       Composite sectionComposite = UiTool.createUIComposite(toolkit, section); 
       createModifyHeaderButton(sectionComposite);
       createUploadDataButton(sectionComposite);
       UiTool.createHelpButton(toolkit,sectionComposite,selectionModel, AttrSelectionModel.TYPE_DATA);
       // create table 
       viewer = UiTool.createEditableTable(this, sectionComposite, selectionModel, AttrSelectionModel.TYPE_DATA); 
      
       // add/delete button      
       createButtons(sectionComposite);
       // Without setClient the composite would not be shown as the section's body.
       section.setClient(sectionComposite);    
    }
    
 
    /**
     * A null attribute list, which occurs when no group matches, is logged and replaced by an
     * empty list so the table can still be built from whatever headers the data has. The page
     * registers itself as listener last, once the available list, data and variables are set.
     */
    private void initModel() {
        // create model 
        selectionModel = new AttrSelectionModel();
        selectionModel.setSectionName(sectionName);
        // init data 
        List<Attr> attrList = initAttributeList();
        if (attrList == null){
            log.error("**ERROR**: unable to load data for "+sectionName+ " - "+groupName);
            attrList = new ArrayList<Attr>();
        }
        selectionModel.setAvailableList(attrList);
        selectionModel.setData(initData(attrList));
        setStudyVariables();
        // set change listener
        selectionModel.addChangeListener(this);
    }
 
    /**
     * set study factors/variables from the sift model
     */
    private void setStudyVariables(){
         // Variables are stored as one pipe-separated string, so "dose|route" becomes the list
         // [dose, route]; a null or empty string leaves the model's variable list as it was.
         String variables = page.getMultieditor().getSiftModel().getStudyVariables();
         if (variables!=null && variables.length()>0){
            String[] tokens = variables.split("\\|");
            List<String> vList = new ArrayList<String>();
            for (String variable : tokens){
                vList.add(variable);
            }
            selectionModel.setVariableList(vList);
         }
    }
    
    /**
     * init main data
     */
    @SuppressWarnings("unchecked")
    private Data initData(List<Attr> attrList){
        List<gov.nih.niehs.cebs.sift.datavo.Section> sectionList = page.getMultieditor().getSiftModel().getSection(sectionName, groupName);
        gov.nih.niehs.cebs.sift.datavo.Section s = null;
        Data dt;
        if (sectionList==null || sectionList.size()<=0){
             // create default header from Dictionary - required fields 
             dt = new Data();  
             dt.setGroupName(groupName);
             List<String> headers = dt.getHeader();
             for (Attr attr : attrList){
                 if(attr.isRequired()){
                     headers.add(attr.getName());
                 }
             } 
        }else{
            s = sectionList.get(0);
            dt = s.getData().get(0);
            if (dt.getGroupName()==null){           
                dt.setGroupName(groupName);
            }
        }
        return dt;
    }
   
    /**
     * init the full list of available attributes for given section and group.
     */
    private List<Attr> initAttributeList() {
       List<Attr> attrList = null;
       gov.nih.niehs.cebs.sift.datavo.Section groupSection = DataModelFactory.getInstance().getDataModel().getSection(subjectType,sectionName);
       if (groupName!=null){
            List<AttrGroup> groupList = groupSection.getAttrGroup();          
            for (AttrGroup group: groupList){
               if (group.getName().equalsIgnoreCase(groupName)){
                   attrList = group.getAttr();
                   break;
               }
            }
       }else{
           // no group sections
           attrList = groupSection.getAttr();
       } 
       return attrList;
    }
    
    /**
     * create upload data button
     * @param sectionComposite
     */
    private void createUploadDataButton(Composite sectionComposite){
        Button uploadData = toolkit.createButton(sectionComposite,"Upload Data", SWT.PUSH);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=180;
        uploadData.setLayoutData(gridData);  
        uploadData.addSelectionListener(new SelectionAdapter(){
		    @SuppressWarnings("unchecked")
			public void widgetSelected(SelectionEvent event){
               FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SINGLE);
               fileDialog.setFilterExtensions (new String [] {"*.txt"});//$NON-NLS-1$
               fileDialog.setFilterNames (new String [] {"Text Document(*.txt)"});   
               String fileName = fileDialog.open(); 
               log.debug("Openning file: "+fileName);
               if (fileName==null){
                  log.debug("cancelling...");
                  return;
               }
               try (FileReader reader = new FileReader(fileName);
                    BufferedReader bufferedReader = new BufferedReader(reader)) {
                   String line;
                   List<Row> rowList = new ArrayList<Row>();
                   
                   List<String> headerList = selectionModel.getData().getHeader();
                   while((line = bufferedReader.readLine())!=null){
                       // Fields map to headers by position: with headers [A, B, C], the line
                       // "1\t2" gives A=1, B=2 and C="". A line with four fields opens an error
                       // dialog and returns before replaceAllRows, so no line of the file is
                       // applied. Trailing empty fields are dropped by split, so "1\t\t" counts as
                       // one field.
                       String[] terms = line.split("[\t]");
                       if (terms.length > headerList.size()){
                           System.out.println("File content error: Data column size "+terms.length+ " doesn't match with table column number "+headerList.size());
                           MessageBox errorDialog = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
                           errorDialog.setMessage("File content error: Data column size "+terms.length+ " doesn't match with table column number "+headerList.size());
                           errorDialog.open();
                           return;
                       }
                       // only need to map the match size. 
                       Row row = new Row();
                       List<Col> colList = row.getCol();
                       int i = 0;
                       for (String header :headerList){
                           Col col = new Col();
                           col.setName(header);
                           if (i < terms.length){
                               col.setValue(terms[i]);
                           }else{
                               col.setValue("");
                           }
                           i++;
                           colList.add(col);
                       }
                       rowList.add(row);  
                   }
                   
                   // Swaps the whole row list at once; when the model notifies its listeners, this
                   // page's replaceAllRows clears and refills the table and marks the editor
                   // dirty.
                   selectionModel.replaceAllRows(rowList, AttrSelectionModel.TYPE_DATA);
                   
                     
               } catch (FileNotFoundException e) {
                  System.err.println(e.getMessage());
                  MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Upload Data", e.getMessage());
               } catch (IOException ioe){
                  System.err.println("IOException: "+ioe.getMessage());
                  MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Upload Data", "IOException: "+ioe.getMessage());
               }                 
            }
        });	
    }
    
    /**
     * create modify header button
     * @param sectionComposite
     */
    private void createModifyHeaderButton(Composite sectionComposite){
        Button modifyHeader = toolkit.createButton(sectionComposite,"Modify Table Headers", SWT.PUSH);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=180;
        modifyHeader.setLayoutData(gridData);
         
        modifyHeader.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent event){
                TitleAreaDialog asDialog;
             if (selectionModel.getSectionName().equals("GROUP")){
                 asDialog = new GroupAttrSelectionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),selectionModel);
             }else{
                 asDialog = new AttrSelectionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), selectionModel, AttrSelectionModel.TYPE_DATA);
             }
                int  returnValue = asDialog.open();
                // Only on OK is the table re-bound, which makes the content provider rebuild its
                // columns from the current headers, and only then is the edit recorded with the
                // editor.
                if(returnValue==Dialog.OK){
                   viewer.setInput(selectionModel);                 
                   page.getMultieditor().setIsDirty(true);
                   page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
                   // set variabels for GroupSections
                   if (selectionModel.getSectionName().equals("GROUP")){
                       // For GROUP, the variable list is written back as a pipe-joined string with
                       // the last separator cut, so [dose, route] gives "dose|route|" and then
                       // "dose|route". An empty list stores an empty string.
                       List<String> vList = selectionModel.getVariableList();
                       StringBuffer vBuffer = new StringBuffer();
                       for (String v: vList){
                           vBuffer.append(v);
                           vBuffer.append("|");
                       }
                       if (vBuffer.length()>0){
                            page.getMultieditor().getSiftModel().setStudyVariables(vBuffer.substring(0,vBuffer.length()-1));
                       }else{
                           page.getMultieditor().getSiftModel().setStudyVariables("");
                       }
                   }
                }
            }
        });
    }
    
    /**
     * create Add and Delete Rows buttons
     * @param parent
     */
    private void createButtons(Composite parent){
        Button add = new Button(parent, SWT.PUSH | SWT.CENTER);
		add.setText("Add New Data Row");
	    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	    gridData.widthHint=180;
	    add.setLayoutData(gridData);
       	    
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			  selectionModel.addRow(AttrSelectionModel.TYPE_DATA);
			}
	    });   
		
	  
		
		Button delete = new Button(parent, SWT.PUSH | SWT.CENTER);
		delete.setText("Delete Data Row");
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	    gridData.widthHint=180;
	    delete.setLayoutData(gridData);
				
		delete.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("unchecked")
			public void widgetSelected(SelectionEvent e) {
				List<Row> rowList = ((IStructuredSelection)viewer.getSelection()).toList();			
				selectionModel.deleteRows(rowList,AttrSelectionModel.TYPE_DATA);				
			}
	    });     
	}

	/**
	 * Cell edits are written into the model's rows as they happen and are saved by the multi-page
	 * editor, so this form part has nothing to commit.
	 */
	public void commit(boolean onSave) {
		// do nothing
	}

	public void dispose() {
       // the toolkit belongs to the managed form, which disposes it
	}

	public void initialize(IManagedForm form) {
		this.mform = form;
	}

	/**
	 * Dirty state is tracked on SiftMultiPageEditor, not on this form part.
	 */
	public boolean isDirty() {
		return false;
	}

	public boolean isStale() {
		return false;
	}

	public void refresh() {
		
	}

	public void setFocus() {
		
	}

	public boolean setFormInput(Object input) {
		return false;
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		
	}

	/* listener function - to be used by listeners
	 */
	public void handleEvent(Event event) {
	}
	
	
	/**
	 * Each model callback ignores types other than TYPE_DATA, updates the viewer, then marks the
	 * editor dirty and registers the model under its key. Registering again under the same key
	 * replaces the earlier map entry, so repeated edits are saved once.
	 */
	public void addRow(Row row, int dataType) {
		if (dataType == AttrSelectionModel.TYPE_DATA){
		    viewer.add(row);
		    page.getMultieditor().setIsDirty(true);
		    page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
		}	
	}

	public void removeRows(List<Row> rows, int type) {
		if (type == AttrSelectionModel.TYPE_DATA){
		    viewer.remove(rows.toArray());	
		    page.getMultieditor().setIsDirty(true);
		    page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
		}
	}
    
	/**
	 * Clears the SWT table items directly, then adds all new rows to the viewer in one call.
	 */
	public void replaceAllRows(List<Row> rows, int dataType){
		if (dataType == AttrSelectionModel.TYPE_DATA){
		    viewer.getTable().removeAll();
		    viewer.add(rows.toArray()); 
		    page.getMultieditor().setIsDirty(true);
		    page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
		 }
	}
	
	/**
	 * properties names the changed columns and is passed to viewer.update, so the viewer knows
	 * which cells of the row changed.
	 */
	public void updateRow(Row row, int dataType, String[] properties){
		if (dataType == AttrSelectionModel.TYPE_DATA){
		  viewer.update(row, properties);
		  page.getMultieditor().setIsDirty(true);
		  page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
		}
	}
	



	/**
	 * The table's content provider calls this when it is disposed, to detach this page from the
	 * model as listener.
	 */
	public AttrSelectionModel getSelectionModel() {
		return selectionModel;
	}

}
