/*
 * Reads a SIFT XML document through JAXB into Sift objects and writes it back out as a
 * line-oriented text file. convert walks the sections in order and writes a "^name" line with an
 * optional "=group" suffix for each. For the STUDY section it then writes "!name=value" lines from
 * the first row of each data block. For every other section it writes "#header" lines, a
 * tab-joined "$header" line and one tab-separated line per row. main passes its two arguments to
 * convert and only prints the stack trace of any exception.
 */
package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class XMLToSIFTConverter {
	/**
	 * Convert XML to SIFT text file
	 * @param xmlFileName: input xml file name
	 * @param outputTxtFile: output sift text file
	 * @throws IOException
	 * @throws JAXBException
	 */
	public static void convert(String xmlFileName, String outputTxtFile) throws IOException, JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo");
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		// The cast needs the document's root element to unmarshal to Sift; any other root fails
		// here with a ClassCastException.
		Sift sift = (Sift) unmarshaller.unmarshal(new File(xmlFileName));
		
		List<Section> sectionList = sift.getSection();
		StringBuffer  colNameListBuffer = null;
		StringBuffer  colDataListBuffer = null;

		// The writer is opened before the try, so the finally block closes it even when a write
		// fails partway.
		FileWriter writer = new FileWriter(outputTxtFile);
		try {
			for (Section s : sectionList ) {
				writer.write("^" + s.getName());
				List<Data> dataList = s.getData();
				// Only the first data block's group name is written, so an empty data list or an
				// empty name gives a bare "^NAME" line. Example: section ASSAY with group
				// "HEMATOLOGY" gives "^ASSAY=HEMATOLOGY".
				String groupName = dataList.isEmpty() ? null : dataList.get(0).getGroupName(); // all are the same
				if ( groupName != null && groupName.length() > 0 ) {
					writer.write("=" + groupName );
				}
				writer.write("\n");
			
				for ( Data data : dataList ) {
					List<Row> rowList = data.getRow();
					List<String>  headerList = data.getHeader();				
					// The STUDY match ignores case, and a STUDY data block needs at least one row
					// because only row 0 is read.
					if (s.getName().equalsIgnoreCase("STUDY") ) {
						// study section
						List<Col> colList = rowList.get(0).getCol();
						for (Col col : colList ) {
							writer.write("!" + col.getName() + "=" +  col.getValue() + "\n");
						}
					} else {
						// get column header
						colNameListBuffer = new StringBuffer();
						for ( String header : headerList ) {
							writer.write("#" + header + "\n");
							colNameListBuffer.append("$" + header + "\t");
						}
						// write column names
						writer.write("\n" + colNameListBuffer.toString().trim() + "\n");
						for ( Row row : rowList ) {
							List<Col> colList = row.getCol();
							colDataListBuffer = new StringBuffer();
							for ( Col col : colList) {
								colDataListBuffer.append(col.getValue() + "\t");
							}
							// stripTrailing removes the final tab and also any trailing empty
							// values. Example: values "1", "", "" become "1\t\t\t" and are written
							// as "1".
							writer.write(colDataListBuffer.toString().stripTrailing() + "\n");
						}
						// The blank lines here and after each section separate data blocks and
						// sections in the output.
						writer.write("\n");
					}
				}
				writer.write("\n");
			}
		
			writer.flush();
		} finally {
			writer.close(); 
		}

	}

	public static void main(String[] args) {
		if ( args.length != 2 ) {
			System.out.println("running XMLToSIFTConverter: java -jar XMLToSIFTConverter xmlFileName textFileName");
			return;
		}
		String fileName = args[0];
		String output = args[1];
		try {
			convert(fileName, output);
		} catch (Exception e ) {
			e.printStackTrace();
		}

	}	
	
}
