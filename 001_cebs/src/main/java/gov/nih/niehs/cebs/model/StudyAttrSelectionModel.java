/*
 * Collects STUDY attribute name/value pairs in a map and presents them as an ISiftModifier for the
 * STUDY section, with no description data.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.editor.ISiftModifier;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StudyAttrSelectionModel implements ISiftModifier {
	private String sectionName = "STUDY";
	
	
	
	private HashMap<String,String> dataMap = new HashMap<String,String>();
	
	@Override
	public Data getData() {
		// Returning null for an empty map lets updateData treat the STUDY section as empty.
		if(dataMap.size()==0)
			return null;
		Data data = new Data();
		
		List<String> headerList = data.getHeader();
		
		List<Row> rowList = data.getRow();
		Row row = new Row();
		
		List<Col> colList = row.getCol();

		
		Set<String> keySet = dataMap.keySet();
		
		// Builds one row whose columns, and the matching headers, follow HashMap iteration order,
		// one per stored attribute.
		for(String key : keySet){
			headerList.add(key);
			String value = dataMap.get(key);
			Col col = new Col();
			col.setName(key);
			col.setValue(value);
			colList.add(col);
			
		}
		rowList.add(row);
		
		return data;
	}

	@Override
	public Data getDescData() {
		return null;
	}

	@Override
	public String getSectionName() {
		return sectionName;
	}
	
	public void addData(String attr, String value){
		// A null or blank value removes the attribute instead of storing it, so getData never
		// emits blank values.
		if(value!=null && value.trim().length()>0){			
			dataMap.put(attr, value);
		}else{
			if(dataMap.containsKey(attr)){
				dataMap.remove(attr);
			}
		}
	}
	
	public boolean contains(String attr){
		if(dataMap.containsKey(attr)){
			return true;
		}
		return false;
	}
	
	public String getData(String attr) {
		if(dataMap.containsKey(attr)){
			return dataMap.get(attr);
		}
		return null;
	}


}
