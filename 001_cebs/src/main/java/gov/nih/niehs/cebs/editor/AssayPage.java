/*
 * Details page of a forms editor for one ASSAY group of a given subject type, with a description
 * table above a data table. Each table has buttons to modify headers, upload a tab-separated file,
 * get help, and add or delete rows. initModel takes the existing Data blocks from the editor's
 * SIFT model and the available attributes from the shared data model. When no Data exists yet, it
 * builds one with only the required attributes as headers. The page registers itself as the
 * AttrSelectionModel's change listener. Its callbacks update the matching viewer, mark the
 * multi-page editor dirty and register the model as a SIFT modifier for save. initialize must run
 * before createContents because the toolkit comes from the managed form.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.dialog.AttrSelectionDialog;
import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.AttrSubGroup;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.Dialog;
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

public class AssayPage  implements IDetailsPage, IDataChangeListener {
	/**
	 * Set by initialize; createContents reads the toolkit from it.
	 */
	private IManagedForm mform;
	/**
	 * descViewer holds description rows and viewer holds data rows; every callback picks one by
	 * type.
	 */
	private TableViewer descViewer;
	private TableViewer viewer;
	private AttrSelectionModel selectionModel;
	private MasterDetailsPage page;
	private FormToolkit toolkit;
	private String subjectType;
	/**
	 * Fixed to "ASSAY"; used both for model lookups and for section titles.
	 */
	private String sectionName = "ASSAY";
	private String groupName;
	
	public AssayPage(MasterDetailsPage page, String subjectType, String groupName) {
		super();
		this.page = page;
		this.subjectType = subjectType;
		this.groupName = groupName;
	}
	
	public void createContents(Composite parent) {
		// Must run before the section views are built, because the help button and editable tables
		// read selectionModel.
		initModel();
		toolkit = mform.getToolkit();
		
		// description table first, then data table
		createSectionView(parent, AttrSelectionModel.TYPE_DESCRIPTION);
		createSectionView(parent, AttrSelectionModel.TYPE_DATA);
	}

	
	private void createSectionView(Composite parent, int type) {
		String title = null;
		String typeName;
		if(type == AttrSelectionModel.TYPE_DATA) {
			typeName = "data";
		}
		else {
			typeName = "description";
		}
		String description = null;
		// With group "G1" and the data type, the title is "ASSAY - G1 (data)"; without a group the
		// title is just "ASSAY".
		if(groupName != null && groupName.trim().length() > 0) {
			title = sectionName + " - " + groupName + " (" + typeName + ")";
			description = "Build your " + groupName + " " + typeName + " in the table below: ";
		}
		else {
			title = sectionName;
			description = "Add your data in the table below: ";
		}
		Section section = UiTool.createUISection(toolkit, parent, title, description);
		
		// now create the composite for the Attribute section
		Composite sectionComposite = UiTool.createUIComposite(toolkit, section);
		
		// Create header edit button
		createModifyHeaderButton(sectionComposite, type);
		
		// Create upload button
		createUploadDataButton(sectionComposite, type);
		
		// create help button
		UiTool.createHelpButton(toolkit, sectionComposite, selectionModel, type);
		
		// Each call stores its table in a separate field, so both viewers exist after
		// createContents.
		if(type == AttrSelectionModel.TYPE_DATA) {
			viewer = UiTool.createEditableTable(this, sectionComposite,selectionModel, type);
		}
		else {
			descViewer = UiTool.createEditableTable(this, sectionComposite,selectionModel, type);
		}
		
		// Create data edit button
		createButtons(sectionComposite, type);
		
		section.setClient(sectionComposite);
	}
	

	private void initModel() {
		selectionModel = new AttrSelectionModel();
		selectionModel.setSectionName("ASSAY");
		// These are the sections with this name and group in the editor's model; only the first is
		// used below.
		List<gov.nih.niehs.cebs.sift.datavo.Section> sectionList = page.getMultieditor().getSiftModel().getSection(sectionName, groupName);
		gov.nih.niehs.cebs.sift.datavo.Section s = null;

		// need to get the attribute section here.
		AttrGroup attrGroup = null;
		// Attribute definitions come from the shared data model for this subject type, and the
		// group is matched case-insensitively. The code expects groupName to name one of these
		// attribute groups.
		gov.nih.niehs.cebs.sift.datavo.Section assaySection = DataModelFactory.getInstance().getDataModel().getSection(subjectType, sectionName);
		List<AttrGroup> groupList = assaySection.getAttrGroup();
		for(AttrGroup group : groupList) {
			if(group.getName().equalsIgnoreCase(groupName)) {
				attrGroup = group;
				break;
			}
		}
		List<Attr> descAttrList = null;
		List<Attr> dataAttrList = null;

		List<AttrSubGroup> attrSubGroupList = attrGroup.getAttrSubGroup();
		// A subgroup named exactly "description" supplies the description attributes. Any other
		// subgroup supplies the data attributes, and if there are several, the last one wins.
		for(AttrSubGroup subGroup : attrSubGroupList) {
			if(subGroup.getName().equals("description")) {
				descAttrList = subGroup.getAttr();
			}
			else {
				dataAttrList = subGroup.getAttr();
			}
		}
		
		Data descData = null;
		Data data = null;

		if(sectionList != null && sectionList.size() > 0) {
			s = sectionList.get(0);
			List<Data> dataList = s.getData();
			for(Data d : dataList) {			
	            // A Data flagged desc becomes descData and any other becomes data; a later block
	            // of the same kind overwrites an earlier one.
	            if(d != null && d.isDesc())
	            	descData = d;
	            else 
	            	data = d;
			}
		}
		
		// create default data and headers for new section
		if(descData == null) {
			System.out.println("init descData for " + groupName);
			descData = new Data();
			descData.setGroupName(groupName);
			descData.setDesc(true);
			List<String> descHeaders = descData.getHeader();
			if(descAttrList != null) {
				for(Attr attr : descAttrList) {
					if(attr.isRequired()) {
                        descHeaders.add(attr.getName());
                    }
				}
			}
		}

		if(data == null) {
			data = new Data();
			data.setGroupName(groupName);
			data.setDesc(false);
			List<String> headers = data.getHeader();
			for(Attr attr : dataAttrList) {
				if(attr.isRequired()) {
                    headers.add(attr.getName());
                }
			}
		}
		// The model holds both the available attributes and the Data for each table type; the
		// listener is registered after both are set.
		selectionModel.setAvailableList(dataAttrList);
		selectionModel.setData(data);
		
		selectionModel.setDescAvailableList(descAttrList);
		selectionModel.setDescData(descData);
		selectionModel.addChangeListener(this);
	}
	
	private void createUploadDataButton(Composite sectionComposite,final int dataType) {
		Button uploadData = toolkit.createButton(sectionComposite, "Upload Data", SWT.PUSH);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// All buttons on this page use the same 180-pixel width hint, so they line up in one
		// column.
		gridData.widthHint = 180;
		gridData.verticalIndent = 5;
		uploadData.setLayoutData(gridData);
		uploadData.addSelectionListener(new SelectionAdapter() {
				@Override	
				public void widgetSelected(SelectionEvent event) {
					FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.SINGLE);
					fileDialog.setFilterExtensions(new String[] {"*.txt"});
					fileDialog.setFilterNames(new String[] {"Text Document(*.txt)"});
					String fileName = fileDialog.open();
					if(fileName == null) {
						System.out.println("cancelling...");
						return;
					}
					try (FileReader reader = new FileReader(fileName);
						BufferedReader bufferedReader = new BufferedReader(reader)) {
						String line;
						String [] terms;
						List<Row> rowList = new ArrayList<Row>();
						List<String> headerList;
						// The headers of the target table fix both the column names and the
						// allowed column count for each line.
						if(dataType == AttrSelectionModel.TYPE_DATA) {
							headerList = selectionModel.getData().getHeader();	
						}
						else {
							headerList = selectionModel.getDescData().getHeader();
						}
						while((line = bufferedReader.readLine()) != null) {
							// String.split drops trailing empty strings, so "x\ty\t\t" yields two
							// terms. Short lines are padded with "": with three headers, "x\ty"
							// gives x, y and "".
							terms = line.split("[\t]");
							// One line with more terms than headers aborts the whole upload, and
							// the rows parsed so far are discarded.
							if(terms.length > headerList.size()) {
								System.out.println("File content error: Data column size " + terms.length + " doesn't match with table column number " + headerList.size());
								MessageBox errorDialog = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
								errorDialog.setMessage("File content error: Data column size " + terms.length + " doesn't match with table column number " + headerList.size());
								errorDialog.open();
								return;
							}
							Row row = new Row();
							List<Col> colList = row.getCol();
							int i = 0;
							for(String header : headerList) {
								Col col = new Col();
								col.setName(header);
								if(i < terms.length) {
									col.setValue(terms[i]);
								}
								else {
									col.setValue("");
								}
								i++;
								colList.add(col);
							}
							rowList.add(row);							
						}
						// Rows replace the table contents in one call, and only after the whole
						// file has parsed.
						selectionModel.replaceAllRows(rowList, dataType);
					}
					catch(FileNotFoundException e) {
						System.err.println(e.getMessage());
						// A read failure shows an error dialog and leaves the table unchanged.
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Upload Data", e.getMessage());
					}
					catch(IOException ioe) {
						System.err.println("IOException: " + ioe.getMessage());
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Upload Data", "IOException: " + ioe.getMessage());
					}
			}
		});
	}
	
	private void createModifyHeaderButton(Composite sectionComposite, final int type) {
        Button modifyHeader = toolkit.createButton(sectionComposite, "Modify Table Headers", SWT.PUSH);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 180;
        gridData.verticalIndent = 5;
        modifyHeader.setLayoutData(gridData);
        modifyHeader.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent event) {
        		AttrSelectionDialog asDialog = new AttrSelectionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), selectionModel, type);
        		// Only OK refreshes the viewer and marks the editor dirty; Cancel changes nothing
        		// here.
        		if(asDialog.open() == Dialog.OK) {
        			if(type == AttrSelectionModel.TYPE_DATA)
                        viewer.setInput(selectionModel);
        			else
        				descViewer.setInput(selectionModel);

        			// set dirty
        			page.getMultieditor().setIsDirty(true);
        			
        			// add this section to modification list for callback during save
        			page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
        		}
        	}
        });
	}
	
	private void createButtons(Composite parent, final int dataType) {
        Button add = toolkit.createButton(parent, "Add New Data Row", SWT.PUSH);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 180;
        gridData.verticalIndent = 10;
        
        add.setLayoutData(gridData);
        add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Adding a row is handed to the selection model for this table's type.
                selectionModel.addRow(dataType);
            }
        });

        Button delete = new Button(parent, SWT.PUSH | SWT.CENTER);
        delete.setText("Delete Data Row");
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint = 180;
        gridData.verticalIndent = 10;
        delete.setLayoutData(gridData);
        delete.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	if(dataType == AttrSelectionModel.TYPE_DATA) {
	            	// Selected elements are taken to be Row objects; with nothing selected no
	            	// delete is sent.
	            	List<Row> rowList = ((IStructuredSelection)viewer.getSelection()).toList();
	            	if(rowList != null && rowList.size() > 0) {
	            		selectionModel.deleteRows(rowList, dataType);
	            	}
            	}
            	else {
            		List<Row> rowList = ((IStructuredSelection)descViewer.getSelection()).toList();
	            	if(rowList != null && rowList.size() > 0) {
	            		selectionModel.deleteRows(rowList, dataType);
	            	}
            	}
            }
        });
    }
	
	public void commit(boolean onSave) {		
	}

	public void dispose() {
	}

	public void initialize(IManagedForm form) {
		this.mform = form;
		
	}

	/**
	 * Dirty state is tracked through the multi-page editor's setIsDirty, not through this method.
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

	public void handleEvent(Event event) {

	}

	/**
	 * Each of the four data-change callbacks ends the same way: it marks the editor dirty and
	 * registers the model for save.
	 */
	public void addRow(Row row, int dataType) {
		if(dataType == AttrSelectionModel.TYPE_DATA) {
			viewer.add(row);			
		}
		else {
			descViewer.add(row);
		}
		page.getMultieditor().setIsDirty(true);
		// add this section to modification list for callback during save
		page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
	}

	public void removeRows(List<Row> rows, int type) {
		if(type == AttrSelectionModel.TYPE_DATA) {
			// The viewer removes the given Row objects from its table.
			viewer.remove(rows.toArray());
		}
		else {
			descViewer.remove(rows.toArray());
		}
		page.getMultieditor().setIsDirty(true);
		// add this section to modification list for callback during save
		page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);	
	}
	
	public void updateRow(Row row, int dataType, String[] properties) {
		if(dataType == AttrSelectionModel.TYPE_DATA) {
			// Only the listed properties of the row are refreshed in the viewer.
			viewer.update(row, properties);			
		}
		else {
			descViewer.update(row, properties);
		}
		
		page.getMultieditor().setIsDirty(true);
		// add this section to modification list for callback during save
		page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);	
	}

	public AttrSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public void replaceAllRows(List<Row> rows, int dataType) {
		if(dataType == AttrSelectionModel.TYPE_DATA) {
			// Clears the table items directly, then adds all new rows in one call.
			viewer.getTable().removeAll();
			viewer.add(rows.toArray());		
		}
		else {
			System.out.println("update desc data ...");
			descViewer.getTable().removeAll();
			descViewer.add(rows.toArray());
		}
		page.getMultieditor().setIsDirty(true);
		// add this section to modification list for callback during save
		page.getMultieditor().addSiftModifier(selectionModel.getKey(), selectionModel);
	}
}
