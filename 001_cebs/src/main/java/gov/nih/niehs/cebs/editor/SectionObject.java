package gov.nih.niehs.cebs.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the section tree: a section, or one attribute group of a section.
 */
public class SectionObject {
	private String name;
	private String groupName;
	private SectionObject parent;
	private List<SectionObject> children = new ArrayList<SectionObject>();

	public SectionObject(String name, String groupName) {
		this.name = name;
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public String getGroupName() {
		return groupName;
	}

	public SectionObject getParent() {
		return parent;
	}

	public void setParent(SectionObject parent) {
		this.parent = parent;
	}

	public List<SectionObject> getChildren() {
		return children;
	}

	public void setChildren(List<SectionObject> children) {
		this.children = children;
	}

	/**
	 * The label in the section tree: the group name, or the section name
	 */
	public String toString() {
		if (groupName != null && groupName.length() > 0)
			return groupName;
		return name;
	}
}
