/*
 * Builds the study-editing page of the multi-page editor. It gives the form body a two-column
 * layout, then passes the form to a SectionIndexBlock, which creates the category tree and the
 * details pages. The block reads the editor's model through getMultieditor.
 */
package gov.nih.niehs.cebs.editor;

import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class MasterDetailsPage extends FormPage {
    
    private SiftMultiPageEditor multieditor;
    private SectionIndexBlock block;
    
    public MasterDetailsPage(String id, String title) {
        super(id, title);
    }
    
    public MasterDetailsPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    /**
     * The editor is cast, so it must be a SiftMultiPageEditor. Only this constructor sets
     * multieditor and block, and createFormContent needs block.
     */
    public MasterDetailsPage(FormEditor editor) {
        super(editor, "second", "Edit Study");  
        multieditor = (SiftMultiPageEditor) editor;
        block = new SectionIndexBlock(this);
    }

    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        form.setText("CEBS Study Builder");
        TableWrapLayout tableLayout = new TableWrapLayout();
        tableLayout.numColumns = 2;
        form.getBody().setLayout(tableLayout);
        block.createContent(managedForm);
    }

    public SiftMultiPageEditor getMultieditor() {
        return multieditor;
    }

    public void setMultieditor(SiftMultiPageEditor multieditor) {
        this.multieditor = multieditor;
    }

}
