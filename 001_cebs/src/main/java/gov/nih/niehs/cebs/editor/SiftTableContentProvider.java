/*
 * Feeds a TableViewer the rows of either the data or the description Data of an
 * AttrSelectionModel, chosen once by the type given at construction. It rebuilds the table's
 * columns each time an input is set. The listener given at construction is moved from the old
 * model to the new one on each input change and removed from its model on dispose.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.model.AttrSelectionModel;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SiftTableContentProvider implements IStructuredContentProvider{
	private IDataChangeListener viewer;

	private int dataType;
	public SiftTableContentProvider(IDataChangeListener viewer, int type){
		this.viewer = viewer;
		dataType = type;
	}
	@SuppressWarnings("unchecked")
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		AttrSelectionModel newModel = (AttrSelectionModel)newInput;
		AttrSelectionModel oldModel = (AttrSelectionModel)oldInput;
		if (oldInput != null) {
			oldModel.removeChangeListener(viewer);
		}
		if (newInput != null) {
			newModel.addChangeListener(viewer); 
			Data data;
			if (dataType==AttrSelectionModel.TYPE_DATA){
			   data = newModel.getData();
			}else{
			   data = newModel.getDescData();
			}
            TableViewer tableViewer = (TableViewer)v;
            // clear up header and cell editor			 
		    Table table = tableViewer.getTable();
		    for (TableColumn column: table.getColumns()){
		    	column.dispose();
		    }		    
            CellEditor[] cellEditors = tableViewer.getCellEditors();
            for (CellEditor cellEditor: cellEditors){
            	cellEditor.dispose();
            }
		    table.removeAll();	
		    
			int i=0;
			List<String> headers = data.getHeader();
			String[] columnNames = new String[headers.size()];
			CellEditor[] newEditors = new CellEditor[headers.size()];
			
			// add new headers and associate model
			for (String h: headers){  
				TableColumn column= new TableColumn(table, SWT.NONE); 
				column.setText(h);
				column.pack();
				column.setResizable(true);
				column.setMoveable(true);		
				columnNames[i]=h;
				newEditors[i] = new TextCellEditor(table);
				i++;
			} 
			
			tableViewer.setColumnProperties(columnNames);
			tableViewer.setCellEditors(newEditors);
			tableViewer.refresh();	
            
		}	
	}

	public void dispose() {
	   viewer.getSelectionModel().removeChangeListener(viewer);	
	}

	@SuppressWarnings("unchecked")
	public Object[] getElements(Object parent) { 
	    AttrSelectionModel model = (AttrSelectionModel)parent;
	    List<Row> rowList;
	    if (dataType==AttrSelectionModel.TYPE_DATA){
	        rowList = model.getData().getRow();
	    }else{
	    	rowList = model.getDescData().getRow();
	    }
		return rowList.toArray(); 
	}
}
