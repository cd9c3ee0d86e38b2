/*
 * Builds the master-details block of the study page. The master side is a tree of section objects
 * built from the editor model's subject, time and stressor types, and the details side shows a
 * page chosen for the selected node. Tree selections are forwarded to the managed form, whose
 * details part asks DetailPageProvider first for a key and then for the page of that key. The page
 * field supplies the editor model, so it must be set before createContent runs. createContent
 * builds the master part, registers the page provider and adds two toolbar actions that switch the
 * sash orientation.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.Activator;
import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SystemTool;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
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

public class SectionIndexBlock extends MasterDetailsBlock {
    
    private MasterDetailsPage page;
    
    
    /**
     * The cast requires a MasterDetailsPage; with the no-argument constructor, setPage must be
     * called before the content is created.
     */
    public SectionIndexBlock(FormPage page) {
        this.page=(MasterDetailsPage) page;
    }
    
    public SectionIndexBlock(){}
    
    private class MyContentProvider implements ITreeContentProvider {
        
        /**
         * This is used both for the input and for each node, so the top level shows the root's
         * children and the root itself never appears as a node.
         */
        public Object[] getElements(Object inputElement) {          
            return ((SectionObject)inputElement).getChildren().toArray();
        
        }

        public void dispose() {

        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        public Object[] getChildren(Object parentElement) {            
            return getElements(parentElement);
        }

        public Object getParent(Object element) {
            if(element==null) return null;
            else return ((SectionObject)element).getParent();
        }

        /**
         * A node with an empty child list shows no expand arrow.
         */
        public boolean hasChildren(Object element) {    
            if(((SectionObject)element).getChildren().size()>0) return true; else return false;
        }   
    }
    
    protected void createMasterPart(final IManagedForm managedForm, Composite parent) {  
        FormToolkit toolkit = managedForm.getToolkit();  
        Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
        section.setText("Data Categories");
        section.setDescription("Chose any topic from the following");
        section.marginWidth = 10;
        section.marginHeight = 5;
        Composite client = toolkit.createComposite(section, SWT.WRAP);
        GridLayout layout = new GridLayout();
        // A single column lets the tree fill the client's whole width.
        layout.numColumns = 1;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        client.setLayout(layout);
         
        TreeViewer v = new TreeViewer(client); 
        Tree tree = v.getTree();
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL |GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL |GridData.GRAB_HORIZONTAL);
        gd.heightHint = 20;
        gd.widthHint = 50;
        tree.setLayoutData(gd);
        v.setLabelProvider(new LabelProvider());        
        v.setContentProvider(new MyContentProvider());
        
        String subjectType = page.getMultieditor().getSiftModel().getSubjectType();
        String timeType = page.getMultieditor().getSiftModel().getTimeType();
        String stressorType = page.getMultieditor().getSiftModel().getStressorType();
        
        // The tree is built once, from the three types the model holds when the master part is
        // created.
        v.setInput(DataModelFactory.getInstance().getDataModel().getSectionTreeRoot(subjectType, timeType, stressorType));
                
        toolkit.paintBordersFor(client);
        section.setClient(client);
        // The section is added as a form part so it can be named as the source of the selection
        // events below.
        final SectionPart spart = new SectionPart(section);
        managedForm.addPart(spart);
         
        // The listener is on the SWT tree rather than the viewer, so each event carries the
        // TreeItem whose data is the SectionObject.
        v.getTree().addSelectionListener(new SelectionListener() {
            // Default selection, such as a double-click or Enter, opens the details page on every
            // platform.
            public void widgetDefaultSelected(SelectionEvent e) {
                SectionObject object = (SectionObject)e.item.getData();
	        managedForm.fireSelectionChanged(spart, new StructuredSelection(object));
            }

            public void widgetSelected(SelectionEvent e) {
                // On Mac, only default selection opens a details page
                String os=DataModelFactory.getInstance().getDataModel().getOs();
                if(os.equals(SystemTool.OS_MAC)) return;
                SectionObject object = (SectionObject)e.item.getData();
                managedForm.fireSelectionChanged(spart, new StructuredSelection(object));
            }          

        });
        // Expanding after setInput shows every node at once; before setInput there would be
        // nothing to expand.
        v.expandAll();        
    }
    
    protected void createToolBarActions(IManagedForm managedForm) {
        final ScrolledForm form = managedForm.getForm();
        // sashForm is the base class's split pane, and reflow lays out the scrolled form again
        // after the orientation changes. Horizontal starts checked.
        Action haction = new Action("hor", Action.AS_RADIO_BUTTON) {
            public void run() {
        	sashForm.setOrientation(SWT.HORIZONTAL);
        	form.reflow(true);
            }
        };
        haction.setChecked(true);
        haction.setToolTipText("horizontal");
        // Icons come from the plug-in's image registry under the keys horizontal and vertical. A
        // missing key gives a null descriptor, so the action has no image.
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
        public IDetailsPage getPage(Object key) {
            String name=null;
            String group=null;
            String keyString=(String)key;
            // The key is split at the first colon. ASSAY:X gives name ASSAY and group X, and A:B:C
            // gives name A and group B:C. With no colon, group stays null.
            if(keyString.indexOf(":")>=0) {
                name=keyString.substring(0,keyString.indexOf(":"));
                group=keyString.substring(keyString.indexOf(":")+1);
            } else {
                name=keyString;
            }
            
            String subjectType = page.getMultieditor().getSiftModel().getSubjectType();
            
            // STUDY must match exactly, and the four fixed names match regardless of case. An
            // ASSAY name without a group, like any other unlisted name without a group, falls
            // through to the final null.
            if(name.equals("STUDY")) return new StudyInfoPage(page);             
            else if(name.startsWith("ASSAY") && group!=null) return new AssayPage(page, subjectType, group);           
            else if(name.equalsIgnoreCase("GROUP") || name.equalsIgnoreCase("SUBJECT") ||
                    name.equalsIgnoreCase("TIMELINE")|| name.equalsIgnoreCase("PHASE") ) 
                return new SectionPage(page, subjectType, name,group);
            else if(group!=null) return new SectionPage(page, subjectType, name,group); 
            
            return null;
        }  
        
        // Page keys have the form "name" or "name:group"
        public Object getPageKey(Object object) {
            // A null or empty group gives the bare name, so getPage sees group as null. For
            // example, name GROUP with an empty group gives the key GROUP, which still gets a
            // SectionPage.
            SectionObject so= (SectionObject) object;
            String name = so.getName();
            String groupName = so.getGroupName();
            if(groupName!=null && groupName.length()>0) 
                return name+":"+groupName;
            else
                return name;
        }  
    }
    
    public MasterDetailsPage getPage() {
        return page;
    }

    public void setPage(MasterDetailsPage page) {
        this.page = page;
    }
   
}
