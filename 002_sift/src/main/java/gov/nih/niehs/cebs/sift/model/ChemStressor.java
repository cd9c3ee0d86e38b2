/*
 * Holds the identifiers of one chemical stressor and picks how it prints, by default only its
 * name. ChemStressorModel.save stores the toString output of each selected stressor, so the
 * display type decides what is written; sorting compares names.
 */
package gov.nih.niehs.cebs.sift.model;

public class ChemStressor implements Comparable {
	private String chemName;
	private String CAS;
	private String pubChemID;
	private String formula;
	private String INCHI;
	public enum ATT {CHEM_NAME,PUBCHEM_CID,CAS_NUMBER,FORMULA,INCHI};		
	private int displayType    = 1;  //default is chemName 
	public static final int DISPLAY_CHEM_NAME = 1;
	public static final int DISPLAY_ALL       = 0;

	public String getChemName() {
		return chemName;
	}
	public void setChemName(String chemName) {
		this.chemName = chemName;
	}
	public String getCAS() {
		return CAS;
	}
	public void setCAS(String cAS) {
		CAS = cAS;
	}
	public String getFormula() {
		return formula;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public String getINCHI() {
		return INCHI;
	}
	public void setINCHI(String inchi) {
		INCHI = inchi;
	}
	public void setDisplayType(int type){
		this.displayType = type;
	}
	
	public String toString(){
		String str;
		// Only 0 prints all five fields joined by comma and space, with null fields as "null"; any
		// other value, such as 5, prints just the name.
		if (displayType==DISPLAY_ALL){
				str=chemName + ", "+ pubChemID +", "+CAS+", "+formula+", "+INCHI;
		}
		else
			str=chemName;

		return str;
	}
	
	/**
	 * A non-ChemStressor argument throws ClassCastException, and a null name on this object throws
	 * NullPointerException.
	 */
	public int compareTo(Object o){
		ChemStressor cs = (ChemStressor)o;
		return getChemName().compareTo(cs.getChemName());
	}
	public String getPubChemID() {
		return pubChemID;
	}
	public void setPubChemID(String pubChemID) {
		this.pubChemID = pubChemID;
	}
	
}
