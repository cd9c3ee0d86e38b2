/*
 * Lets a JFace table edit sift Rows cell by cell, matching each column property, which is a header
 * name, to a Col by name ignoring case and reporting changes to the AttrSelectionModel.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class SiftTableCellModifier implements ICellModifier{
   
	private AttrSelectionModel model;
	private int dataType;
	
	public SiftTableCellModifier(AttrSelectionModel model, int dataType) {
		this.model = model;
		this.dataType = dataType;
	}

	public boolean canModify(Object element, String property) {	
		return true;
	}
	
	/**
	 * Returns null when no Col of the row matches the property.
	 */
	@SuppressWarnings("unchecked")
	public Object getValue(Object element, String property) {  
		Row e= (Row)element;
		List<Col> colList = e.getCol();
		for (Col col: colList){
			if (col.getName().equalsIgnoreCase(property)){
			   return col.getValue();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void modify(Object element, String property, Object value) {
		TableItem item = (TableItem)element; // property will be header name            
        Row row = (Row)item.getData();
        List<Col> colList = row.getCol();
        for (Col col: colList){
        	if (col.getName().equalsIgnoreCase(property) ){
        		if (!col.getValue().equals(value)){
        			col.setValue((String)value);
        	        // call model to trigger update event
        			String[] properties = {col.getName()};
        	        model.dataChanged(row, dataType, properties);
        		}
        		break;
        	}
        }
	}
 }
