/*
 * Builds an editable "Study Information" section inside a master-details page and writes user
 * edits back into a per-page StudyAttrSelectionModel, which it registers with the multi-page
 * editor as a modifier while marking that editor dirty. createContents reads the toolkit from the
 * managed form stored by initialize, so initialize must run first. Building reads the STUDY
 * attribute definitions for the current subject type from the shared data model and seeds
 * studyModel from the file's STUDY section. It then lays out the required fields before the
 * optional ones. Field listeners compare against studyModel so unchanged values trigger no update,
 * and most IDetailsPage callbacks only log or return fixed values.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SiftModel;
import gov.nih.niehs.cebs.model.StudyAttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * This class contains the information about the study, and a place to
 * add/modify/delete update the study information. 
 * 
 */
public class StudyInfoPage implements IDetailsPage, Listener {

	private IManagedForm mform;
	private boolean isDirty = false;
	private Label label;
	private FormToolkit toolkit;

	private MasterDetailsPage page;

	private Composite sectionComposite;
	/* Logger for this class */
	private static final Logger log = Logger.getLogger(StudyInfoPage.class);
	/**
	 * Maps upper-cased attribute names to their current values; seeded in buildStudyUI, updated by
	 * every field listener, and the same instance is handed to addSiftModifier on each change.
	 */
	private StudyAttrSelectionModel studyModel;

	/**
	 * Constructor
	 * @param page
	 */
	public StudyInfoPage(MasterDetailsPage page) {
		this.page = page;
		studyModel = new StudyAttrSelectionModel();
	}

	public void createContents(Composite parent) {
		log.debug("calling createContents!");
		// mform is only set in initialize; if createContents ran first this would throw a
		// NullPointerException.
		toolkit = mform.getToolkit();
		createStudy(parent);
	}

	public void commit(boolean onSave) {
		
		
	}

	public void dispose() {
		if (toolkit != null)
			toolkit.dispose();
	}

	public void initialize(IManagedForm form) {
		log.debug("calling initialize!");
		mform = form;
	}

	public boolean isDirty() {
		return isDirty;
	}

	public boolean isStale() {
		return false;
	}

	public void refresh() {
	
		
	}

	public void setFocus() {
		log.debug("calling setFocus!");
	}

	public boolean setFormInput(Object input) {
		log.debug("calling setFormInput!");
		return false;
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		log.debug("calling seelctionChanged!");
	}

	public void handleEvent(Event event) {
		log.debug("calling handleEvent!");
	}

	/**
	 * Builds up the Study details UI 
	 * @param parent
	 */
	private void createStudy(Composite parent) {

		// gridlayout contains subject_type and time and stressor type
		TableWrapData td = new TableWrapData();
		// The parent gets a ColumnLayout of at most two columns, while the section's own composite
		// below uses a two-column GridLayout so each label sits beside its field.
		parent.setLayoutData(td);
		ColumnLayout columnLayout = new ColumnLayout();
		columnLayout.leftMargin = 0;
		columnLayout.maxNumColumns = 2;
		parent.setLayout(columnLayout);

		Section studySection = toolkit.createSection(parent,
				Section.EXPANDED | Section.DESCRIPTION | Section.TITLE_BAR
						| Section.TWISTIE | Section.COMPACT);
		studySection.setText("Study Information");
		studySection.setDescription("Fill the following details (* is required field)");

		// layout that makes to info fields required and optional
		sectionComposite = toolkit.createComposite(studySection);
		GridLayout studyLayout = new GridLayout();
		GridData gd = new GridData();
		studyLayout.numColumns = 2;
		sectionComposite.setLayout(studyLayout);
		sectionComposite.setLayoutData(gd);

		// Fields must be added to sectionComposite before setClient hands the populated composite
		// to the section.
		buildStudyUI();

		studySection.setClient(sectionComposite);

	}

	/**
	 * Builds the UI
	 */
	private void buildStudyUI() {
		SiftModel siftModel = page.getMultieditor().getSiftModel();
		// The attribute definitions for the STUDY section of the current subject type decide which
		// fields are built; Collections.sort then reorders that returned list in place.
		gov.nih.niehs.cebs.sift.datavo.Section requiredSection = DataModelFactory.getInstance().getDataModel().getSection(siftModel.getSubjectType(), "STUDY");
		List<Attr> attrList = requiredSection.getAttr();
		Collections.sort(attrList, new AttrSortByName());
		List<gov.nih.niehs.cebs.sift.datavo.Section> sectionList = siftModel.getSection("STUDY", null);
		// Only when the file has a STUDY section are studyModel seeded and the three fixed type
		// fields shown; otherwise every attribute field starts empty.
		if (sectionList != null && sectionList.size() > 0) {
			gov.nih.niehs.cebs.sift.datavo.Section s = sectionList.get(0);			
			// Reads only the first Data's first Row, so that row is expected to exist; keys are
			// upper-cased here and at every lookup so matching ignores case.
			List<Col> colList = s.getData().get(0).getRow().get(0).getCol();
			for (Col col : colList) {
				studyModel.addData(col.getName().toUpperCase(), col.getValue());
			}		
			
			// The three type fields come from siftModel, are passed editable=false, and carry a
			// trailing * to mark them required.
			createTextField(
					sectionComposite,
					"SUBJECT_TYPE*",
					"", 
					siftModel.getSubjectType(),
					false);
			createTextField(
					sectionComposite,
					"TIME_TYPE*", 
					"",
					siftModel.getTimeType(),
					false);
			createTextField(
					sectionComposite,
					"STRESSOR_TYPE*", 
					"", 
					siftModel.getStressorType(),
					false);
		}
		// Two passes over the same sorted list place all required fields ahead of all optional
		// ones.
		buildAttrUI(attrList, true);
		buildAttrUI(attrList, false);
		
	}
	
	private void buildAttrUI(List<Attr> attrList, boolean isRequired) {
		for (Attr attr : attrList) {
			String name = attr.getName();
			String value = "";
			if (studyModel.contains(name.toUpperCase())) {
				value = studyModel.getData(name.toUpperCase());
			}
			// These exact-case names are never offered as attribute fields; the three type names
			// are already shown above.
			if (name.equals("SUBJECT_TYPE") || name.equals("TIME_TYPE") || name.equals("STRESSOR_TYPE")
					|| name.equals("STUDY_VARIABLES")) {
				continue;
			}
			// Case trace: required pass with a required attr gives "NAME*"; required pass with an
			// optional attr skips; optional pass with a required attr skips; optional pass with an
			// optional attr keeps the plain name.
			if (isRequired && attr.isRequired()) {
				// add required
				name = name + "*";
			} else if (isRequired || attr.isRequired()) {
				continue;
			}
			String desc = attr.getDescription();
			// Copying into a new ArrayList keeps createCombo's inserted blank entry out of the
			// attribute's own list; attributes with a controlled vocabulary get a combo, the rest
			// a text field with the description as tooltip.
			List<String> cvList = new ArrayList<String>(attr.getCv());
			if (cvList != null && cvList.size() != 0) {
				createCombo(
						sectionComposite,
						name,
						cvList,
						value);
			} else
				createTextField(
						sectionComposite,
						name,
						desc, 
						value,
						true);
		}
	}
	/**
	 * Create the label and combo UI
	 * @param sectionComposite
	 * @param name
	 * @param cvList
	 */
	private void createCombo(Composite sectionComposite, final String name, 
			final List<String> cvList,
			String selectedText) {
		int selectedIndex = 0;
		final String termName;
		// Stripping the required marker makes the model key match the attribute name, e.g.
		// "SPECIES*" becomes "SPECIES".
		if (name.endsWith("*")){
			termName = name.substring(0, name.length()-1);
		}else
			termName = name;
		// The blank first entry shifts every term down by one and lets index 0, the default, mean
		// no choice.
		cvList.add(0, "");
		if (selectedText != null && selectedText.length() > 0) {
			// Matching ignores case and surrounding spaces, so a stored "male" in ["", "Male",
			// "Female"] selects index 1; with no match the index is -1.
			selectedIndex = ignoreCaseIndex(cvList, selectedText);
		}
		String[] cvArray = cvList
				.toArray(new String[0]);
		label = toolkit.createLabel(sectionComposite, name + ": ");
		final Combo combo = new Combo(sectionComposite, SWT.FLAT);
		combo.setItems(cvArray);
		combo.select(selectedIndex);
		GridData gd = new GridData();		
		gd.widthHint = 200;		
		combo.setLayoutData(gd);		
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String selectedText = combo.getText();
				// A known key whose value is unchanged returns early; otherwise the value is
				// stored, studyModel is re-registered under its section name and the editor is
				// marked dirty. An unknown key with a blank selection records nothing.
				if (studyModel.contains(termName.toUpperCase())) {
					String content = studyModel.getData(termName.toUpperCase());
					if (content.equals(selectedText)) {
						// nothing to update, all good
						return;
					}
					studyModel.addData(termName.toUpperCase(), selectedText);
					page.getMultieditor()
							.addSiftModifier(studyModel.getSectionName(), studyModel);
					page.getMultieditor().setIsDirty(true);
					
					
					
				} else if (selectedText == null || selectedText.length() == 0) {
					// do nothing
				} else {
					// add
					studyModel.addData(termName.toUpperCase(), selectedText);
					page.getMultieditor()
							.addSiftModifier(studyModel.getSectionName(), studyModel);
					page.getMultieditor().setIsDirty(true);
				}
			}
		});
	}

	/**
	 * Create the label and text field
	 * @param sectionComposite
	 * @param name
	 * @param desc
	 */
	private void createTextField(Composite sectionComposite, String name, String desc,
			String value, boolean editable) {
		final String termName;
		if (name.endsWith("*")){
			termName = name.substring(0, name.length()-1);
		} else
			termName = name;
		label = toolkit.createLabel(sectionComposite, name + ": ");
		label.setToolTipText(desc);

		 final Text text = new Text(sectionComposite, SWT.BORDER);
		// A null value leaves the field empty.
		if (value != null)
			text.setText(value);
		text.setEditable(editable);
		text.setToolTipText(termName);
		// Edits are committed on focus loss rather than per keystroke, using the same
		// unchanged/blank/new logic as the combo listener; a known key cleared to "" is still
		// stored.
		text.addListener( SWT.FocusOut, new Listener() {
			   public void handleEvent(Event e)
			   {      
			   		String data = text.getText();
			   		if (studyModel.contains(termName.toUpperCase())) {
						String content = studyModel.getData(termName.toUpperCase());
						if (content.equals(data)) {
							//nothing to update, all good
							return;
						}
						studyModel.addData(termName.toUpperCase(), data);
						page.getMultieditor().addSiftModifier(
								studyModel.getSectionName(), studyModel);
						page.getMultieditor().setIsDirty(true);
						
			   		} else if (data == null || data.length() == 0) {
			   			//do nothing
			   		} else {
			   			//add
				   		studyModel.addData(termName.toUpperCase(), data);
						page.getMultieditor().addSiftModifier(
								studyModel.getSectionName(), studyModel);
						page.getMultieditor().setIsDirty(true);
			   		}			   		
			   }
			  } );
		
		

		GridData gd = new GridData();
		gd.widthHint = 200;
		text.setLayoutData(gd);

	}

	/**
	 * Returns the index of the string from a List
	 * independent of the case if found
	 * 
	 * @param cvList
	 * @param value
	 * @return
	 */
	private int ignoreCaseIndex(List<String> cvList, String value) {
		// Trace: for ["", "Rat", "Mouse"] and " mouse ", the loop reaches count 2 and returns 2;
		// without a match it returns -1.
		int index = -1;
		int count = 0;
		for (String cv : cvList) {
			if (cv.trim().equalsIgnoreCase(value.trim())) {
				index = count;
				break;
			}
			count++;
		}
		return index;
	}
}
