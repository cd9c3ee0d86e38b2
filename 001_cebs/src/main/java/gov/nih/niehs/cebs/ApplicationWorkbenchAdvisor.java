/*
 * Configures the Eclipse RCP workbench that hosts the application. Each new window gets an
 * ApplicationWorkbenchWindowAdvisor, and the first window opens the perspective named by
 * PERSPECTIVE_ID. Save-and-restore is switched on so window and layout state carry over between
 * sessions. The startup and shutdown hooks only pass through to the superclass.
 */
package gov.nih.niehs.cebs;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * Must equal the id under which a perspective is registered with the workbench, or the first
     * window has no perspective to open.
     */
    private static final String PERSPECTIVE_ID = "gov.nih.niehs.cebs.perspective";

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    public void initialize(IWorkbenchConfigurer configurer) {
        super.initialize(configurer);
        // With this flag the workbench saves its window state on exit and restores it on the next
        // start; it is set after super.initialize has run.
        configurer.setSaveAndRestore(true);
    }

    public void postShutdown() {
        super.postShutdown();
    }

    public void postStartup() {
        super.postStartup();
    }

    public boolean preShutdown() {
        return super.preShutdown();
    }

    public void preStartup() {
        super.preStartup();
    }

}
