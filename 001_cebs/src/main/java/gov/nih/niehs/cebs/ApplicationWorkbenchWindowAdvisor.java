/*
 * Sets up the workbench window before it opens, with a 1024 by 768 starting size, a visible menu
 * bar and the window title.
 */
package gov.nih.niehs.cebs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    /**
     * These settings are applied before the window is created, so they take effect on its first
     * opening.
     */
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(1024, 768));
        configurer.setShowMenuBar(true);
        configurer.setTitle("CEBS SIFT Study Builder");
    }
}
