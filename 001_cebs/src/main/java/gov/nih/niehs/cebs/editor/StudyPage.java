/*
 * Builds a read-only "View Study" form page from the editor's SiftModel. The page holds an export
 * section, a two-column table of the first STUDY row's columns, and one table section for each
 * Data object of every other section. Those sections are sorted by SectionSortByName. Every
 * section except the export one is recorded in uiSectionList, so refresh can dispose them, rebuild
 * them from the current model and reflow the form. Tables use ArrayContentProvider over the
 * model's Row or Col objects; label providers read cells by column index and shade alternate rows
 * except on Mac, and ColumnViewerSorter subclasses compare values ignoring case.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.dialog.ColumnViewerSorter;
import gov.nih.niehs.cebs.dialog.OptimizedIndexSearcher;
import gov.nih.niehs.cebs.dialog.SectionSortByName;
import gov.nih.niehs.cebs.dialog.StudyExportDialog;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SiftModel;
import gov.nih.niehs.cebs.model.SystemTool;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * 
 * StudyPage shows the study details read-only: an export section, the study
 * table and one table for each data object of the other sections.
 * 
 *
 */
public class StudyPage extends FormPage {
	private SiftModel model;
	private FormToolkit toolkit;
	private ScrolledForm scrolledForm;
	private Composite viewComposite;
	/**
	 * Holds the study section and all data-table sections but not the export section, so refresh
	 * leaves the export section in place at the top.
	 */
	private List<Section> uiSectionList;
	private static final Logger log = Logger.getLogger(StudyPage.class);
	/**
	 * Constructor
	 * 
	 * @param editor
	 * @param id
	 * @param title
	 */
	public StudyPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
		// The editor must be a SiftMultiPageEditor, otherwise this cast throws a
		// ClassCastException.
		model = ((SiftMultiPageEditor)editor).getSiftModel();
	}
	/**
	 * Constructor with the default id and title
	 * 
	 * @param editor
	 */
	public StudyPage(FormEditor editor) {

		super(editor, "first", "View Study");
		model = ((SiftMultiPageEditor)editor).getSiftModel();
	}
	
	/**
	 * Creates the export section and the study detail sections
	 * 
	 * @param managedForm
	 */
	protected void createFormContent(IManagedForm managedForm) {
		// initLayout must run first because it sets toolkit and viewComposite, which both builders
		// use; the export section is created first so it sits above the study sections.
		initLayout(managedForm);
		createExportSection();
		createSections();
	}
	
	/**
	 * Initialize the UI layout
	 * @param managedForm
	 */
	private void initLayout(IManagedForm managedForm) {
		toolkit = managedForm.getToolkit();
		
		TableWrapLayout tableLayout = new TableWrapLayout();
		tableLayout.numColumns = 1;
		scrolledForm = managedForm.getForm();
		scrolledForm.setText("Study Details ");
		scrolledForm.getBody().setLayout(tableLayout);
		// A single-column TableWrapLayout and a one-column ColumnLayout stack all sections
		// vertically at full width.
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 1;
		ColumnLayout columnLayout = new ColumnLayout();
		columnLayout.leftMargin = 0;
		columnLayout.maxNumColumns = 1;
		viewComposite = toolkit.createComposite(scrolledForm.getBody());
		viewComposite.setLayoutData(td);
		viewComposite.setLayout(columnLayout);		
	}
	
	/**
	 * Create export section with button at the top of the study details
	 */
	private void createExportSection() {
		
		Section exportSection = toolkit.createSection(viewComposite,
				Section.EXPANDED | Section.DESCRIPTION
						| Section.TITLE_BAR | Section.TWISTIE);
		exportSection.setText("Study Export");
		exportSection.setDescription("Click the button below to export the study to a text file");
		Composite exportComposite = toolkit.createComposite(exportSection);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;			
		exportComposite.setLayout(gridLayout);
		exportComposite.setLayoutData(new GridData());

		Button exportButton = toolkit.createButton(
				exportComposite, "Study Export", SWT.PUSH | SWT.CENTER);
		
		// Each click opens a new dialog on the active workbench shell, passing the page's model.
		exportButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				StudyExportDialog asDialog = new StudyExportDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(), model);
				asDialog.open();				
			}
		});
		
		exportSection.setClient(exportComposite);
	}
	

	public void refresh() {		
		// Rebuilt sections are appended to viewComposite after the surviving export section;
		// reflow(true) recomputes the form's scrollable size for the new content.
		rebuildSections();
		scrolledForm.reflow(true);
	}
	
	/**
	 * Creates all study detail sections
	 */
	private void createSections() {
		// A fresh list replaces the old one so disposed sections are not kept.
		uiSectionList = new ArrayList<Section>();
		uiSectionList.add(createStudy());
		//sort the list before creating it
		List<gov.nih.niehs.cebs.sift.datavo.Section> sectionList = model.getSift().getSection();
		// Collections.sort reorders the list returned by the model in place; the STUDY section is
		// skipped in the loop because createStudy already shows it.
		Collections.sort(sectionList, new SectionSortByName());		
		//input study is ignored. It is already included above
		for (gov.nih.niehs.cebs.sift.datavo.Section s : sectionList) {
			if (!s.getName().equalsIgnoreCase
					("STUDY")) {
				createSection(s);
			}
		}
	}
	
	/**
	 * Rebuilds the sections. This might be needed when datamodifiers
	 * have been edited/modified. 
	 */
	private void rebuildSections() {
		// The null check covers a refresh before createFormContent has built anything.
		if (uiSectionList != null) {
			for (Section s : uiSectionList) {
				s.dispose();
			}
		}
		createSections();
	}

	/**
	 * Creates the UISection for each data section. There could
	 * be more than one UISection for each Section object since
	 * the Section objects (of type Data) could have more than one
	 * child Data objects (i.e. sections information represented 
	 * as tables)
	 * @param s
	 */
	private void createSection(gov.nih.niehs.cebs.sift.datavo.Section s) {
		// One UI section is made per Data object, so a section with several Data objects appears
		// as several titled tables.
		List<Data> dataList = s.getData();
		for (Data data: dataList) {
			Section uiSection = createSectionDataTable(s.getName(), data);			
			uiSectionList.add(uiSection);
		}
		
	}
	/**
	 * Creates a separate UI section with a table for one child Data
	 * object of a Section.
	 * 
	 * @param sectionName
	 * @param data
	 */
	private Section createSectionDataTable(String sectionName, Data data) {
		// Without the EXPANDED style the section starts collapsed behind its twistie.
		Section section = toolkit.createSection(viewComposite,
		Section.COMPACT | Section.DESCRIPTION
				| Section.TITLE_BAR | Section.TWISTIE);
		section.setText(sectionName);
		section.setDescription("");	
		Composite sectionComposite = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		sectionComposite.setLayout(layout);
			
		final TableViewer viewer = new TableViewer (sectionComposite, SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		
		// Title example: section "X" with group "G" becomes "X (G)", or "X (G) Description" when
		// isDesc is true; with no group the title stays "X".
		String groupName = data.getGroupName();
		if (groupName != null && groupName.length() > 0) {
			// isDesc returns a Boolean, so the null check keeps the comparison from unboxing null.
			if (data.isDesc() != null && data.isDesc() == true) {
				section.setText(sectionName + " (" + groupName + ") Description");
			} else { 
				section.setText(sectionName + " (" + groupName + ")");
			}
		}
		
		List<String> header = data.getHeader();
		for (int i = 0; i < header.size(); i++ ) {
			// The final copy of i lets the label provider and sorter created in this pass each
			// keep their own column index.
			final int index = i;
			final TableViewerColumn column = new TableViewerColumn(viewer,
					SWT.NONE);
			column.getColumn().setWidth(100);
			column.getColumn().setText(header.get(i));
			column.getColumn().setMoveable(true);

			/**
			 * Labelprovider for table. Updates alternate cells to single color.
			 *
			 */
			column.setLabelProvider(
					new CebsBackgroupColumnLabelProvider(index) );

			// The sorter instance is not stored here; its comparison needs every Row to have a
			// non-null Col value at this index, otherwise it throws.
			new ColumnViewerSorter(viewer, column) {
				protected int doCompare(Viewer viewer, Object e1,
						Object e2) {
					Row p1 = (Row) e1;
					Row p2 = (Row) e2;
					return p1.getCol().get(index).getValue()
							.compareToIgnoreCase
							(p2.getCol().get(index).getValue());
				}
			};
		}
			
		viewer.setContentProvider(new ArrayContentProvider());
		// Rows become the table elements, and each cell's text is the Col at that column's index.
		viewer.setInput(data.getRow());
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
			
		section.setClient(sectionComposite);
		section.setVisible(true);
		return section;
	}
	
	/**
	 * Creates the columns of a table from the header elements
	 * provided
	 * 
	 * @param	table	Table object
	 * @param	header		List of header elements
	 * 
	 */
	private void createTableHeader(Table table, List<String> header) {
		for (String h : header) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(h);			
			column.pack();
			column.setResizable(true);
			column.setMoveable(true);		
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}
	
	/**
	 * Creates the study section with a table of the study
	 * characteristics and their values
	 */
	private Section createStudy() {
		
		// The study section also starts collapsed and is returned so it joins uiSectionList.
		Section studySection = toolkit.createSection(viewComposite,
				Section.COMPACT | Section.DESCRIPTION
						| Section.TITLE_BAR | Section.TWISTIE);										
		studySection.setText("Study");
		studySection.setDescription("Study details (* is required field)");				
		Composite studyComposite = toolkit.createComposite(studySection);
		GridLayout studyLayout = new GridLayout();
		studyLayout.numColumns = 1;				
		studyComposite.setLayout(studyLayout);
		studyComposite.setLayoutData(new GridData());

		createStudyTable(studyComposite);
	
		studySection.setClient(studyComposite);
		return studySection;
	}
	
	/**
	 * Returns null when there is no STUDY section; otherwise the first Data's first Row must
	 * exist, since it is read without checks.
	 */
	private List<Col> getStudyContent() {
		List<Col> colList = null;
		List<gov.nih.niehs.cebs.sift.datavo.Section> sectionList = model.getSection("STUDY",null);
		if (sectionList != null && sectionList.size() > 0) {
			gov.nih.niehs.cebs.sift.datavo.Section s = sectionList.get(0);			
			colList = s.getData().get(0).getRow().get(0).getCol();
			
		}
		return colList;
	}

	private void createStudyTable(Composite studyComposite) {
		final TableViewer studyTableViewer = new TableViewer (studyComposite, SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		String[] header = {" Study Characteristics ", " Study Characteristics Value "};
		final TableViewerColumn studyColumn1 = new TableViewerColumn(studyTableViewer,
				SWT.NONE);
		studyColumn1.getColumn().setWidth(200);
		studyColumn1.getColumn().setText(header[0]);
		studyColumn1.getColumn().setMoveable(true);
		studyColumn1.setLabelProvider(new ColumnLabelProvider() {
				boolean even = true;

				/**
				 * {@inheritDoc}
				 */
				public Color getBackground(Object element) {
						// Shading applies only when the row is odd by the parity set in update and
						// the data model's OS is not Mac; null keeps the default background.
						return !even &&
								!DataModelFactory.getInstance().getDataModel().getOs().equalsIgnoreCase(SystemTool.OS_MAC)
									? Display.getDefault().
												getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW)
										: null;
				}



				@Override
				public void update(ViewerCell cell) {

					// even must be set before super.update, which asks this provider for the
					// cell's text and background, so the field carries the current row's parity
					// into getBackground.
					even = new OptimizedIndexSearcher().isEven((TableItem)cell.getItem());

					super.update(cell);
				}

				public String getText(Object element) {
					Col col = (Col)element;
					return col.getName();
				}
			});
			
			// The first column sorts by attribute name; the second, below, by value, and both
			// ignore case.
			new ColumnViewerSorter(studyTableViewer, studyColumn1) {
				protected int doCompare(Viewer viewer, Object e1,
						Object e2) {
					Col p1 = (Col) e1;
					Col p2 = (Col) e2;
					return p1.getName().compareToIgnoreCase(p2.getName());
				}
			};
			
			

			final TableViewerColumn studyColumn2 = new TableViewerColumn(studyTableViewer,
					SWT.NONE);
			studyColumn2.getColumn().setWidth(300);
			studyColumn2.getColumn().setText(header[1]);
			studyColumn2.getColumn().setMoveable(true);
			studyColumn2.setLabelProvider(new ColumnLabelProvider() {
					boolean even = true;

					/**
					 * {@inheritDoc}
					 */
					public Color getBackground(Object element) {
							return !even &&
									!DataModelFactory.getInstance().getDataModel().getOs().equalsIgnoreCase(SystemTool.OS_MAC)
										? Display.getDefault().
													getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW)
											: null;
					}



					@Override
					public void update(ViewerCell cell) {

						even = new OptimizedIndexSearcher().isEven((TableItem)cell.getItem());

						super.update(cell);
					}

					public String getText(Object element) {
						Col col = (Col)element;
						return col.getValue();
					}
				});
			new ColumnViewerSorter(studyTableViewer, studyColumn2) {
			protected int doCompare(Viewer viewer, Object e1,
					Object e2) {
				Col p1 = (Col) e1;
				Col p2 = (Col) e2;
				return p1.getValue().compareToIgnoreCase(p2.getValue());
			}
			};
		
		
		studyTableViewer.setContentProvider(new ArrayContentProvider());
		studyTableViewer.setInput(getStudyContent());
		studyTableViewer.getTable().setLinesVisible(true);
		studyTableViewer.getTable().setHeaderVisible(true);
	}
	
	public void setFocus() {
		// setFocus and dispose depend on createFormContent having set scrolledForm and toolkit.
		scrolledForm.setFocus();
	}
	
	public void dispose() {
		toolkit.dispose();
		super.dispose();
		
	}
	/**
	 * Same alternate-row shading as the study table, but the text comes from the Row's Col at this
	 * provider's column index.
	 */
	private class CebsBackgroupColumnLabelProvider extends ColumnLabelProvider {
		int columnIndex;
		boolean even = true;
		
		public CebsBackgroupColumnLabelProvider (int columnIndex) {
			this.columnIndex = columnIndex;
		}
		public Color getBackground(Object element) {
			return !even &&
					!DataModelFactory.getInstance().getDataModel().getOs().equalsIgnoreCase(SystemTool.OS_MAC)
					? Display.getDefault().
					getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW)
					: null;
		}
		
		@Override
		public void update(ViewerCell cell) {

			even = new OptimizedIndexSearcher().isEven((TableItem)cell.getItem());

			super.update(cell);
		}
		public String getText(Object element) {
		Row row = (Row)element;
		return row.getCol().get(columnIndex).getValue();
		}
		
	}
}
