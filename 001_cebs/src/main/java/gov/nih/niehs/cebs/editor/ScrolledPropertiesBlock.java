/*
 * Builds a master-details block. The master side is a flat table of section objects for the
 * study's subject type, and the details side shows a page chosen for the selected row. Selecting a
 * row forwards the selection to the managed form, whose details part asks DetailPageProvider first
 * for a key and then for the page of that key. Two radio toolbar actions switch the sash between
 * horizontal and vertical. The page field supplies the editor model, so it must be set through the
 * FormPage constructor or setPage before the block's content is created.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.Activator;
import gov.nih.niehs.cebs.model.DataModelFactory;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IDetailsPageProvider;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ScrolledPropertiesBlock extends MasterDetailsBlock {
     
    private MasterDetailsPage page;
    
    private static final Logger log = Logger.getLogger(ScrolledPropertiesBlock.class);

    /**
     * The cast requires a MasterDetailsPage; the no-argument constructor leaves page null until
     * setPage is called.
     */
    public ScrolledPropertiesBlock(FormPage page) {
	this.page=(MasterDetailsPage) page;
    }
    public ScrolledPropertiesBlock(){}

    protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
        FormToolkit toolkit = managedForm.getToolkit();
        Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
        section.setText("Data Categories");
        section.setDescription("Chosse any topic from the following");
        section.marginWidth = 10;
        section.marginHeight = 5;
        Composite client = toolkit.createComposite(section, SWT.WRAP);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        client.setLayout(layout);
         
        final Table t = toolkit.createTable(client, SWT.NULL);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL |GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL |GridData.GRAB_HORIZONTAL);
        gd.heightHint = 20;
        gd.widthHint = 30;
        t.setLayoutData(gd);
        toolkit.paintBordersFor(client);
        section.setClient(client);
        // Registering the section as a form part lets it be named as the source of each selection
        // event that the details part receives.
        final SectionPart spart = new SectionPart(section);
        managedForm.addPart(spart);
        
        final TableViewer viewer = new TableViewer(t);
        // Forwarding through fireSelectionChanged is what lets the details part switch pages; the
        // viewer's own selection does not reach it.
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                managedForm.fireSelectionChanged(spart, event.getSelection());
                log.debug("selected: " + event.getSelection().toString());       
            }
        });
        viewer.setContentProvider(new ArrayContentProvider());
        viewer.setLabelProvider(new LabelProvider());
        
        String subjectType = page.getMultieditor().getSiftModel().getSubjectType();

        // ArrayContentProvider turns each element of the returned list into one row, which
        // LabelProvider labels with its toString.
        viewer.setInput(DataModelFactory.getInstance().getDataModel().getSectionObjectList(subjectType));
    }

    protected void createToolBarActions(IManagedForm managedForm) {
        final ScrolledForm form = managedForm.getForm();
        // sashForm is the split pane built by the base class, and reflow lays out the scrolled
        // form again after the orientation changes. Horizontal starts checked.
        Action haction = new Action("hor", Action.AS_RADIO_BUTTON) {
            public void run() {
                sashForm.setOrientation(SWT.HORIZONTAL);
                form.reflow(true);
            }
        };
        haction.setChecked(true);
        haction.setToolTipText("horizontal");
        ImageRegistry registry = Activator.getDefault().getImageRegistry();  
        ImageDescriptor descriptor = registry.getDescriptor("horizontal");   
        haction.setImageDescriptor(descriptor);

        Action vaction = new Action("ver", Action.AS_RADIO_BUTTON) {
            public void run() {
                sashForm.setOrientation(SWT.VERTICAL);
                form.reflow(true);
            }
        };
        vaction.setChecked(false);
        vaction.setToolTipText("vertical");
        vaction.setImageDescriptor(Activator.getDefault().getImageRegistry().getDescriptor("vertical"));
        form.getToolBarManager().add(haction);
        form.getToolBarManager().add(vaction);
    }

    protected void registerPages(DetailsPart detailsPart) {
        detailsPart.setPageProvider(new DetailPageProvider());
    }

    class DetailPageProvider implements IDetailsPageProvider {
        // Page keys have the form "name" or "name:group"
        public Object getPageKey(Object object) {
            // The cast assumes every row is a SectionObject. A null or empty group name gives the
            // bare name; for example, name SUBJECT with an empty group gives the key SUBJECT.
            SectionObject so = (SectionObject) object;
            String name = so.getName();
            String groupName = so.getGroupName();
            if(groupName!=null && groupName.length()>0) 
                return name+":"+groupName;
            else
                return name;
        }  
        
        public IDetailsPage getPage(Object key) {  
            String name=null;
            String group=null;
            String keyString=(String)key;
            // The key is split at the first colon. ASSAY:X gives name ASSAY and group X, and A:B:C
            // gives name A and group B:C. A key with no colon leaves group null.
            if(keyString.indexOf(":")>=0) {
                name=keyString.substring(0,keyString.indexOf(":"));
                group=keyString.substring(keyString.indexOf(":")+1);
            } else {
                name=keyString;
            }
     
            String subjectType = page.getMultieditor().getSiftModel().getSubjectType();
            // STUDY must match exactly. Any name starting with ASSAY goes to AssayPage even when
            // group is null, and every other name gets a SectionPage.
            if (name.equals("STUDY")) {
                return new StudyInfoPage(page);
            } else if (name.startsWith("ASSAY")) {
                return new AssayPage(page, subjectType, group);
            } else {
               return new SectionPage(page, subjectType, name, group);
            }
        }  
    }
    public MasterDetailsPage getPage() {
        return page;
    }
    public void setPage(MasterDetailsPage page) {
        this.page = page;
    }
}
