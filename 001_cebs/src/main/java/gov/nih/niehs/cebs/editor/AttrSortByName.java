package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.util.Comparator;

public class AttrSortByName implements Comparator<Attr>{
	public int compare(Attr arg0, Attr arg1) {
		String name1 = arg0.getName();
		String name2 = arg1.getName();
		return name1.compareTo(name2);
	}
}
