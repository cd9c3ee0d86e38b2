/*
 * Orders Attr objects by name with case-sensitive String.compareTo, so "Zeta" sorts before
 * "alpha".
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.util.Comparator;

public class AttrSortByName implements Comparator<Attr>{
	public int compare(Attr attr1, Attr attr2) {
		String name1 = attr1.getName();
		String name2 = attr2.getName();
		return name1.compareTo(name2);
	}
}
