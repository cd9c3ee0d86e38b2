/*
 * Converts a SIFT text file into a JAXB Sift object tree and writes it out as formatted UTF-8 XML.
 * convert rejects the file if SIFTParsingUtil's syntax check fails. It then groups non-blank lines
 * into sections at each "^" line and hands each one to convertSection, which picks a converter by
 * the upper-cased section name. STUDY becomes one row of name/value columns, ASSAY becomes
 * separate description and data blocks, and any other section becomes one table of a header plus
 * rows. main then marshals the result next to the input with an .xsift extension.
 */
package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.datavo.Col;
import gov.nih.niehs.cebs.sift.datavo.Data;
import gov.nih.niehs.cebs.sift.datavo.ObjectFactory;
import gov.nih.niehs.cebs.sift.datavo.Row;
import gov.nih.niehs.cebs.sift.datavo.Section;
import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.model.SIFT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

public class SIFTXMLConverter {

	public SIFTXMLConverter() {
		super();
	}
	
	public static Section convertSection(List<String> dataList){
		Section section = null;
		String sName = SIFTParsingUtil.getSectionName(dataList).toUpperCase();
		if (sName.equals(SIFT.SECTION.STUDY.toString())){
			section = convertStudy(dataList);
		}
		else if (sName.equals(SIFT.SECTION.ASSAY.toString())){
			section = convertAssay(dataList);
		}
		else {
			section = convertProtocol(dataList);
		}
		return section;
	}
	
	/**
	 * Returns null when the syntax check fails. Lines before the first "^" and blank lines are
	 * dropped, and the last section is converted after the loop because no later "^" closes it.
	 */
	public static Sift convert(String siftFile) throws FileNotFoundException, IOException {
		if (!SIFTParsingUtil.syntaxCheck(siftFile)){
			return null;
		}
		ObjectFactory factory = new ObjectFactory();
		Sift sift = factory.createSift();
		List<Section> sectionList = sift.getSection();
		String line = null;
		FileReader reader = new FileReader(siftFile);
		BufferedReader lineReader = new BufferedReader(reader);
		List<String> dataList = null;
		try {
			while ((line = lineReader.readLine()) != null){
				if (line.startsWith("^")){
					if (dataList != null){
						sectionList.add(convertSection(dataList));
					}
					dataList = new ArrayList<String>();
				}
				if (dataList != null && line.trim().length()>0)
					dataList.add(line);
			}
		} finally {
			lineReader.close();
		}
		if (dataList != null){
			sectionList.add(convertSection(dataList));
		}
		return sift;
	}
	
	/**
	 * Marshals with UTF-8 encoding and indented output to the named file, using a context built
	 * from the datavo package.
	 */
	public static void writeSiftToFile(Sift sift, String fileName) 
	  throws JAXBException, PropertyException, IOException {
		 JAXBContext jc =
			 JAXBContext.newInstance( "gov.nih.niehs.cebs.sift.datavo" );
		  // create an Marshaller
		  Marshaller m = jc.createMarshaller();
		  // set properties
		  m.setProperty(
			  "jaxb.encoding", "UTF-8" );
		  m.setProperty(
			  "jaxb.formatted.output", Boolean.TRUE);
		  // marshal the Sift instance
		  m.marshal( sift, new File(fileName) );
	}
	
	/**
	 * Turns every "!name=value" line into one column of a single row, splitting on the first '='.
	 * Attributes with blank values are left out of both the row and the header list, keeping the
	 * two parallel.
	 */
	private static Section convertStudy(List<String> dataList){
		Section section = new Section();
		section.setName("STUDY");
		List<Data> dList = section.getData();
		Data data = new Data();
		List<Row> dataRows = data.getRow();
		List<String> headerList = data.getHeader();
		String line = null;
		Row row = new Row();
		List<Col> columns = row.getCol();
		for (int i=0; i<dataList.size(); i++){
			line = dataList.get(i);
			if (line.startsWith("!")){
				String att = line.substring(1, line.indexOf("="));
				String attValue = line.substring(line.indexOf("=")+1);
				if (attValue != null && attValue.trim().length() >0){
					Col column = new Col();
					column.setName(att.trim());
					column.setValue(attValue.trim());
					columns.add(column);
					headerList.add(att.trim());
				}
			}
		}
		dataRows.add(row);  // only one row
		dList.add(data);  // only one data element
		
		return section;
	}
	
	private static Section convertProtocol(List<String> dataList) {	
		Section section = new Section();
		List<List<String>> dataListWithHeader = SIFTParsingUtil.getData(dataList);
		section.setName(SIFTParsingUtil.getSectionName(dataList));
		String groupName = SIFTParsingUtil.getGroupName(dataList);
		List<Data> xmlDataList = section.getData();
		Data xmlData = convertToData(dataListWithHeader);
		xmlData.setGroupName(groupName);
		xmlDataList.add(xmlData);
	    return section;		
	}
	
	/**
	 * Element 0 of the input is the header row and each later list is one data row; column j of
	 * every row is named by header j. Values past the header count are not copied, and each row
	 * needs at least as many values as there are headers.
	 */
	private static Data convertToData(List<List<String>> dataListWithHeader){
		Data xmlData = new Data();
		List<String> headerList = xmlData.getHeader();
		List<String> headers = dataListWithHeader.get(0);
		for (String header: headers){
			headerList.add(header.trim());
		}
		List<Row> xmlDataRowList = xmlData.getRow();
	    List<String> dataRow;
	    for (int i=1; i<dataListWithHeader.size(); i++){
	    	dataRow = dataListWithHeader.get(i);
	    	Row  xmlDataRow = new Row();
	    	List<Col>  xmlDataColumnList = xmlDataRow.getCol();
	    	for (int j=0; j<headers.size(); j++){
		    	Col  xmlDataColumn = new Col();
		    	xmlDataColumn.setName(headers.get(j).trim());
		    	xmlDataColumn.setValue(dataRow.get(j));
		    	xmlDataColumnList.add(xmlDataColumn);
	    	}
	    	xmlDataRowList.add(xmlDataRow);
	    }	
	    return xmlData;
	}
	
	/**
	 * The description and data blocks share the section's group name and are told apart by the
	 * desc flag; a block whose parsed table is null or empty is left out.
	 */
	private static Section convertAssay(List<String> dataList){
		Section section = new Section();
		section.setName(SIFTParsingUtil.getSectionName(dataList));
		String groupName = SIFTParsingUtil.getGroupName(dataList);
		List<Data> xmlDataList = section.getData();
		
		List<String> assayDescList = SIFTParsingUtil.getAssayDesc(dataList);
		List<List<String>> desc = SIFTParsingUtil.getData(assayDescList);
		if (desc != null && desc.size() >0){
			Data xmlData = convertToData(desc);
			xmlData.setDesc(true);
			xmlData.setGroupName(groupName);
			xmlDataList.add(xmlData);
		}
	    List<String> assayDataList = SIFTParsingUtil.getAssayData(dataList);
	    List<List<String>> data = SIFTParsingUtil.getData(assayDataList);
        if (data != null && data.size() >0){
        	Data xmlData = convertToData(data);
			xmlData.setDesc(false);
			xmlData.setGroupName(groupName);
			xmlDataList.add(xmlData);
		}
		return section;
	}
	
	public static void main(String[] args){
		if (args.length != 1){
			System.out.println("running SIFTXMLConverter: java -jar SIFTXMLConverter SiftFileName");
			return;
		}
		String siftFile = args[0];
		try {
			Sift sift = SIFTXMLConverter.convert(siftFile);
			if (sift == null){
				return;
			}
			// Only an extension after the first character is stripped, e.g. "study.sift" becomes
			// "study.xsift" while ".sift" becomes ".sift.xsift".
			int pos = siftFile.lastIndexOf(".");
			if (pos >0){
				siftFile = siftFile.substring(0, pos);
			}
			SIFTXMLConverter.writeSiftToFile(sift,siftFile+".xsift");
		} catch (Exception e) {
			System.out.println("**ERROR**: in validation, "+ e.getMessage());
			e.printStackTrace();
		} 
	}
}
