/*
 * Extends SectionModel with a list of selected factors. Each factor is also put into the inherited
 * selected-attribute list, tagged with the "*factor" suffix.
 */
package gov.nih.niehs.cebs.sift.model;

import java.util.ArrayList;
import java.util.List;

public class ParticipantModel extends SectionModel {
	

	private List<String> selectedFactors;
	

	public ParticipantModel(){
		
	}
	
	public void clear(){
		super.clear();
		selectedFactors = null;
	}
	
	public void addSelectedFactor(String factor){
		if(selectedFactors == null) selectedFactors = new ArrayList<String>();
		selectedFactors.add(factor);
		// Goes through getSelectedAttList so the list is created and seeded with required entries
		// first; e.g. factor "dose" is stored as "dose" here and "dose*factor" in the selected
		// list.
		getSelectedAttList().add(factor + "*factor");
	}
	
	public void removeSelectedFactor(String factor){
		if(selectedFactors.contains(factor)){
		selectedFactors.remove(factor);
		}
		if(selectedAttList.contains(factor + "*factor")){
			selectedAttList.remove(factor + "*factor");
		}
	}
	
	public List<String> getSelectedFactors(){
		if (selectedFactors == null) selectedFactors = new ArrayList<String>();
		return selectedFactors;
	}
	
}
