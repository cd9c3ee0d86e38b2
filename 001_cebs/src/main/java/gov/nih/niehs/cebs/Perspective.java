/*
 * Builds the starting page layout. A folder to the left of the editor area holds the project view,
 * which cannot be closed and is offered as a show-view shortcut.
 */
package gov.nih.niehs.cebs;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

    @Override
    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();

        // The ratio 0.25 gives the folder a quarter of the width that the editor area had.
        IFolderLayout folderLeft = layout.createFolder("Project View", IPageLayout.LEFT, 0.25f, editorArea);
        // The ":*" wildcard matches this view opened with any secondary id, so those instances
        // also land in this folder.
        folderLeft.addPlaceholder("gov.nih.niehs.cebs.projectview:*");
        folderLeft.addView("gov.nih.niehs.cebs.projectview");

        layout.setEditorAreaVisible(true);

        layout.addShowViewShortcut("gov.nih.niehs.cebs.projectview");
        layout.getViewLayout("gov.nih.niehs.cebs.projectview").setCloseable(false);
    }

}
