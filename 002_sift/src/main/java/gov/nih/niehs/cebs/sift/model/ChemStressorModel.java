package gov.nih.niehs.cebs.sift.model;

import gov.nih.niehs.cebs.sift.datavo.Attr;
import gov.nih.niehs.cebs.sift.datavo.AttrGroup;
import gov.nih.niehs.cebs.sift.datavo.ObjectFactory;
import gov.nih.niehs.cebs.sift.datavo.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the library stressors, the user's selection and the new stressors, and turns the last two
 * into one section.
 */
public class ChemStressorModel {
	private List<ChemStressor> newChemList = new ArrayList<ChemStressor>();//a list of new chem stressors that are not in the selected list
	private List<ChemStressor> selectedChemList;//a list of chosen stressors
	private String sectionName;
	public static final String NEW_STRESSOR_GROUP = "NEW_STRESSOR";
	
	private List<ChemStressor> chemList = new ArrayList<ChemStressor>(); //all stessor names in the library
	private String dataFileName;
	private StringBuffer dataBuffer; //buffer the data before saving to a file
	
	public ChemStressorModel(){
		selectedChemList = new ArrayList<ChemStressor>();
	}


	/**
	 * @return Returns the section name
	 */
	public String getSectionName() {
		return sectionName;
	}
		
	public void addNewStressor(ChemStressor cs){
		newChemList.add(cs);
	}
	
	public boolean removeNewStressor(ChemStressor cs){
		// contains uses ChemStressor.equals; returns false when cs is not listed.
		if (newChemList.contains(cs))
			return newChemList.remove(cs);
		else
			return false;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes on either side are shared.
	 */
	public void setNewChemList(List<ChemStressor> list){
		newChemList = list;
	}
	
	public List getNewChemList(){
		return newChemList;
	}
	
	/**
	 * Create the xml representation of the data
	 * @return
	 */
	public Section save(){
		ObjectFactory factory = new ObjectFactory();
		Section sec= factory.createSection();
		// The section name is whatever setSectionName last stored, or null if it was never called.
		sec.setName(getSectionName());
		List<AttrGroup> attGroupList=sec.getAttrGroup();
		
		//save the selected stressor list
		AttrGroup selectedAttGroup = factory.createAttrGroup();
		selectedAttGroup.setName(DataModel.GROUP_SELECTED);
		List<Attr> selectedSiftAttList =selectedAttGroup.getAttr();
		Iterator iter = selectedChemList.iterator();
		while (iter.hasNext()){			
			Attr att= factory.createAttr();
			att.setName(ChemStressor.ATT.CHEM_NAME.toString());
			// The value comes from toString, so it is the name alone unless the stressor's display
			// type is DISPLAY_ALL, which joins all five fields with commas.
			att.setValue(((ChemStressor)iter.next()).toString());
			selectedSiftAttList.add(att);	
		}
		// The SELECTED group is always written, even with no selections, and comes before the
		// new-stressor groups.
		attGroupList.add(selectedAttGroup);
		
		//save the new stressor list
        
		Iterator it = newChemList.iterator();
		while (it.hasNext()) {
			// One NEW_STRESSOR group per new stressor, with five attributes in ATT order; null
			// fields are passed on as null values.
			ChemStressor cs = (ChemStressor) it.next();
			
			AttrGroup attGroup = factory.createAttrGroup();
			attGroup.setName(NEW_STRESSOR_GROUP);
			List<Attr> siftAttList = attGroup.getAttr();

			Attr chemNameAtt = factory.createAttr();
			chemNameAtt.setName(ChemStressor.ATT.CHEM_NAME.toString());
			chemNameAtt.setValue(cs.getChemName());
			siftAttList.add(chemNameAtt);

			Attr pubChemAtt = factory.createAttr();
			pubChemAtt.setName(ChemStressor.ATT.PUBCHEM_CID.toString());
			pubChemAtt.setValue(cs.getPubChemID());
			siftAttList.add(pubChemAtt);
			
			Attr casAtt = factory.createAttr();
			casAtt.setName(ChemStressor.ATT.CAS_NUMBER.toString());
			casAtt.setValue(cs.getCAS());
			siftAttList.add(casAtt);
			
			Attr formulaAtt = factory.createAttr();
			formulaAtt.setName(ChemStressor.ATT.FORMULA.toString());
			formulaAtt.setValue(cs.getFormula());
			siftAttList.add(formulaAtt);
			
			Attr inchiAtt = factory.createAttr();
			inchiAtt.setName(ChemStressor.ATT.INCHI.toString());
			inchiAtt.setValue(cs.getINCHI());
			siftAttList.add(inchiAtt);
			
			attGroupList.add(attGroup);
		}					
		return sec;
	}
	
	/**
	 * @return chemList
	 */
	public List<ChemStressor> getChemList() {
		return chemList;
	}
	/**
	 * @param chemList the chemList to set
	 */
	public void setChemList(List<ChemStressor> chemList) {
		this.chemList = chemList;
	}


	/**
	 * @return selectedChemList, chemStressors chosen from the library
	 */
	public List<ChemStressor> getSelectedChemList() {
		return selectedChemList;
	}


	/**
	 * @param selectedChemList the selectedChemList to set
	 */
	public void setSelectedChemList(List<ChemStressor> selectedChemList) {
		this.selectedChemList = selectedChemList;
	}
	
	public boolean addChemStressor(ChemStressor cs){
		boolean retVal=false;
		// Duplicates are judged by equals; returns true only when cs was added.
		if (!selectedChemList.contains(cs))
			retVal=selectedChemList.add(cs);
		return retVal;
	}
	



	/**
	 * get the file name of the chemical stressor
	 * @return the dataFileName
	 */
	public String getDataFileName() {
		return dataFileName;
	}

	/**
	 * @param dataFileName the dataFileName to set
	 */
	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	/**
	 * @return the dataBuffer
	 */
	public StringBuffer getDataBuffer() {
		return dataBuffer;
	}


	/**
	 * @param dataBuffer the dataBuffer to set
	 */
	public void setDataBuffer(StringBuffer dataBuffer) {
		this.dataBuffer = dataBuffer;
	}

	/**
	 * set the name of the section
	 * @param seName
	 */
	public void setSectionName(String seName){
		sectionName = seName;
	}

}
