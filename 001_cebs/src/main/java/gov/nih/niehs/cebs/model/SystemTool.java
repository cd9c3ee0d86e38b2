package gov.nih.niehs.cebs.model;

/**
 * Operating system information
 */
public class SystemTool {
	public static final String OS_MAC = "mac";

	/**
	 * @return OS_MAC on macOS, else the lower-case os.name
	 */
	public static String getOsName() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("mac")) {
			return OS_MAC;
		}
		return os;
	}
}
