package gov.nih.niehs.cebs.sift.model;

/**
 * A user-defined study variable: a name and its description.
 */
public class Variable {
	private String name;
	private String description;

	public Variable(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The variable as a SIFT column definition: name=description
	 */
	public String toString() {
		return name + "=" + description;
	}
}
