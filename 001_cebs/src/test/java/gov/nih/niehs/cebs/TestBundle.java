package gov.nih.niehs.cebs;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts the bundle's Activator as Equinox does for the product: its bundle has the location
 * "initial@reference:file:plugins/gov.nih.niehs.cebs.jar", so the SIFT terms are read from xml/
 * of the working folder (the repository root in tests, the product folder in the program).
 */
public class TestBundle {

	/**
	 * Only the first call starts the Activator. Later calls return at once, so the terms are
	 * loaded once per test run.
	 */
	public static void start() throws Exception {
		if (Activator.getDefault() != null)
			return;
		// This proxy answers only getLocation. Every other Bundle method returns null, so the
		// Activator may rely on the location alone.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("getLocation") ? "initial@reference:file:plugins/gov.nih.niehs.cebs.jar" : null);
		// The context answers only getBundle, with the proxy bundle above.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null);
		new Activator().start(context);
	}

	/** The controls of a type below a composite, in creation order */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a matching composite is added before any matches inside it.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}
}
