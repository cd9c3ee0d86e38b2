package gov.nih.niehs.cebs;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "gov.nih.niehs.cebs";

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Toolbar icons of the Edit Study page: "horizontal" and "vertical" layout
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {
		registry.put("horizontal", imageDescriptorFromPlugin(PLUGIN_ID, "icons/horizontal.png"));
		registry.put("vertical", imageDescriptorFromPlugin(PLUGIN_ID, "icons/vertical.png"));
	}
}
