/*
 * Dialog that shows the open study's file name, a suggested export file name and a target
 * directory with a Browse button, then writes the study as SIFT text when OK is pressed. On OK,
 * the sections from model.getSift() are sorted by SectionSortByName and written one by one. Each
 * section starts with a ^NAME line, plus =group when the first Data has a group name. A STUDY
 * section then writes !name=value lines. Every other section writes a #header line per header, a
 * blank line, a tab-separated $header line, its tab-separated value rows and a blank line.
 */
package gov.nih.niehs.cebs.dialog;

import gov.nih.niehs.cebs.model.DataModelFactory;
import gov.nih.niehs.cebs.model.SiftModel;
import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StudyExportDialog extends TitleAreaDialog {
	/**
	 * Read back in okPressed; the study-name field is display-only and is not kept.
	 */
	private Text exportDirContent;
	private Text exportFileContent;
	private SiftModel model;
	
	public StudyExportDialog(Shell parentShell,SiftModel model) {
		super(parentShell);
		this.model = model;
	}
	
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        setTitle("Study Export");
        setMessage("Export the Study to a text file in SIFT format.",
                IMessageProvider.INFORMATION);
        return contents;
    }

    protected Control createDialogArea(Composite parent) {
    	GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        parent.setLayout(gridLayout);
        // Shared by the study-name and file-name fields so each spans two of the three grid
        // columns beside its label.
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;

        // create study name contents
        Label study = new Label(parent, SWT.NONE);
        study.setText("Study Name:");
        Text studyContent = new Text(parent, SWT.SINGLE | SWT.BORDER);
        String fileName = model.getFileName();
        studyContent.setText(fileName);
        studyContent.setLayoutData(gridData);
        studyContent.setEditable(false);

        // create export file name contents
        Label exportFile = new Label(parent, SWT.NONE);
        exportFile.setText("Export to File:");
        exportFileContent = new Text(parent, SWT.SINGLE | SWT.BORDER);
        // Everything from the first dot on is dropped, so "myStudy.v2.xml" becomes "myStudy.sift".
        String exportFileName = fileName.substring(0,fileName.indexOf(".")) + ".sift";
        exportFileContent.setText(exportFileName);
        exportFileContent.setLayoutData(gridData);

        // create export dir layout
        Label exportDir = new Label(parent, SWT.NONE);
        exportDir.setText("Export to Directory:");
        exportDir.setAlignment(SWT.LEFT);
        // No horizontal span here, so the directory field takes one column and leaves the third
        // for the Browse button.
        GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);

        exportDirContent = new Text(parent, SWT.SINGLE | SWT.BORDER);
        // Defaults to an "export" folder under the project location held by the shared data model.
        exportDirContent.setText(DataModelFactory.getInstance().getDataModel().getProjectLocation() + File.separator + "export");
        exportDirContent.setLayoutData(gd1);

        // create browse button
        Button browse = new Button(parent, SWT.NULL);
        browse.setText(" Browse ... ");
        browse.setAlignment(SWT.RIGHT);
        browse.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				DirectoryDialog directoryDialog = new DirectoryDialog(getShell(),
						SWT.OPEN);
				directoryDialog.setMessage("Please select a directory and click OK");
				// open returns null on cancel, which leaves the current directory text in place.
				String dir = directoryDialog.open();
				if(dir != null) {
					exportDirContent.setText(dir);
				}
			}
        });
        return parent;
    }
    protected Control createButtonBar(Composite parent) {
        Control control = super.createButtonBar(parent);
        GridData gridData = new GridData();
        // The button bar spans all three grid columns and sits at the right edge.
        gridData.horizontalSpan = 3;
        gridData.horizontalAlignment = SWT.RIGHT;
        control.setLayoutData(gridData);
        return control;
    }
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
    }

    protected void okPressed() {
    	String file = this.exportFileContent.getText();
    	String dir = this.exportDirContent.getText();
    	// An empty file name or directory returns silently, so the dialog stays open with no
    	// message.
    	if(file != null && file.length() > 0) {
    		if(dir == null || dir.length() <= 0) {
    			return;
    		}
    	}
    	else {
    		return;
    	}
    	
    	try {
    		File exportDir = new File(dir);
    		if(!exportDir.exists()) {
    			exportDir.mkdir();
    		}
    		// FileWriter replaces any existing file of the same name.
    		FileWriter writer = new FileWriter(dir + File.separator + file);
    		try {
    			List<Section> sectionList = model.getSift().getSection();
    			StringBuffer colNameListBuffer = null;
    			StringBuffer colDataListBuffer = null;
    			// sort section name
    			Collections.sort(sectionList, new SectionSortByName());
    			for(Section s : sectionList) {
    				writer.write("^" + s.getName());
    				List<Data> dataList = s.getData();
    				// The group name comes from the first Data block only; an empty section gets
    				// no group name.
    				String groupName = dataList.isEmpty() ? null : dataList.get(0).getGroupName();
    				if(groupName != null && groupName.length() > 0) {
    					writer.write("=" + groupName);
    				}
    				writer.write("\n");
    				for(Data data : dataList) {
    					List<Row> rowList = data.getRow();
    					List<String> headerList = data.getHeader();
    					// for study section we skip writing header
    					if(s.getName().equalsIgnoreCase("STUDY")) {
    						// STUDY writes only the first row's columns as !name=value lines and
    						// skips the headers and any further rows.
    						List<Col> colList = rowList.get(0).getCol();
    						for(Col col : colList) {
    							writer.write("!" + col.getName() + "=" + col.getValue() + "\n");
    						}
    						continue;
    					}
		    			// writing options
		    			colNameListBuffer = new StringBuffer();
		    			for(String header : headerList) {
		    				writer.write("#" + header + "\n");
		    				colNameListBuffer.append("$" + header + "\t");
		    			}
	    			
		    			// writing column names
		    			writer.write("\n" + colNameListBuffer.toString().trim() + "\n");
	    			
		    			// now writing data
		    			for(Row row : rowList) {
		    				List<Col> colList = row.getCol();
		    				colDataListBuffer = new StringBuffer();
		    				for(Col col : colList) {
		    					colDataListBuffer.append(col.getValue() + "\t");
		    				}
		    				// stripTrailing removes the final tab but also any trailing empty
		    				// values, so the values a, "", "" are written as just a.
		    				writer.write(colDataListBuffer.toString().stripTrailing() + "\n");
		    			}
		    			writer.write("\n");
    				}
    				writer.write("\n");
    			}
    			writer.flush();
    		} finally {
    			// The finally block closes the file even when a write fails part way.
    			writer.close();
    		}
    	}
    	catch(IOException ioe) {
    		ioe.printStackTrace();
    		// The error appears in the title area, and the return keeps the dialog open for
    		// another try.
    		setErrorMessage("Unable to export the study: " + ioe.getMessage());
    		return;
    	}
        // The dialog closes only after the whole file has been written without an IOException.
        super.okPressed();
    }
}
