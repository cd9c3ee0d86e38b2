/*
 * Details page that shows the tables for one group of a section. It finds the group's definition
 * in the shared data model under the fixed key LAB_ANIMAL. It then takes the saved data for that
 * section and group from the editor's model. If nothing is saved, it builds one empty table per
 * subgroup, headed by the required attributes. The managed form must call initialize before
 * createContents, because the toolkit comes from the stored form. The other lifecycle methods do
 * nothing, and the page never reports itself dirty or stale.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.AttrSubGroup;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Section;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ProtocolPage implements IDetailsPage,  Listener {
    private String sectionName;
    private String groupName;
    
    private IManagedForm mform;
    private MasterDetailsPage page;
    
    private static final Logger log = Logger.getLogger(ProtocolPage.class);
    
    public ProtocolPage(MasterDetailsPage page, String sectionName, String groupName) {
        this.sectionName=sectionName;
        this.groupName=groupName;
        this.page=page;
    }
    
    public void createContents(Composite parent) {

        TableWrapLayout layout = new TableWrapLayout();
        layout.topMargin = 5;
        layout.leftMargin = 5;
        layout.rightMargin = 2;
        layout.bottomMargin = 2;
        parent.setLayout(layout);
        FormToolkit toolkit = mform.getToolkit();
        
        // With no group name the layout is set, but no tables are built and the page stays empty.
        if(groupName==null) {
            log.error("**ERROR**: protocol group name is not specified");
            return;
        }
        
        AttrGroup protocolGroup=null;
        
        Section pSection = DataModelFactory.getInstance().getDataModel().getSection("LAB_ANIMAL", sectionName);

        List<AttrGroup> groupList = pSection.getAttrGroup();
        
        // The match ignores case and the first matching group wins; if none matches, protocolGroup
        // stays null.
        for (AttrGroup group : groupList) {        
            if (group.getName().equalsIgnoreCase(groupName)) {
                protocolGroup = group;
                break;
            }
        }         

        List<Section> containerList=page.getMultieditor().getSiftModel().getSection(sectionName, groupName);
        Section s= null;
        List<Data> dtList;
        // Only the first saved section's data is shown, even when more than one section matches.
        if(containerList!=null && containerList.size()>0) {
            s = containerList.get(0);
            dtList = s.getData();       
        } else {
            // No saved data yet: build empty tables with the required attributes as headers
            dtList = new ArrayList<Data>();
            
            // Without a group definition the list stays empty, so no tables are drawn.
            if(protocolGroup!=null) {
                List<AttrSubGroup> subgroupList = protocolGroup.getAttrSubGroup();
                for (AttrSubGroup subgroup : subgroupList) {

                    // One Data is built per subgroup. For example, attributes A (required), B and
                    // C (required) give the headers A and C, in that order.
                    Data data = new Data(); 
                    data.setGroupName(protocolGroup.getName());
                    
                    List<Attr> attrList = subgroup.getAttr();
                    List<String> headerList = data.getHeader();
                    
                    for (Attr attr : attrList) {
                        if (attr.isRequired()) {
                            headerList.add(attr.getName());
                        }
                    }
                    dtList.add(data);
                }        
            }
        }
            
        for (Data data : dtList) {
            UiTool.buildSectionTable(toolkit, parent, sectionName, data);    
        }        
    }

    public void commit(boolean onSave) {}
    
    public void dispose() {}
    
    /**
     * Called by the managed form before createContents; it stores the form whose toolkit
     * createContents uses.
     */
    public void initialize(IManagedForm form) {
        mform = form;
    }
    public boolean isDirty() {
        return false;
    }
    public boolean isStale() {
        return false;
    }
    public void refresh() {}

    public void setFocus() {
        
    }
    public boolean setFormInput(Object input) {
        return false;
    }
    public void selectionChanged(IFormPart part, ISelection selection) {}

    public void handleEvent(Event event) {
        
    }
    
}
