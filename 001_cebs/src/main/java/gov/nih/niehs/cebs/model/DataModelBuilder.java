/*
 * Builds the shared DataModel by using JAXB to unmarshal sift XML files from an xml directory
 * found relative to the plug-in bundle's location. The LAB_ANIMAL file is read first. The model's
 * subject-type list then drives loading one more file for each other type. The directory path is
 * worked out once and cached. Any exception during loading is logged and replaced by an empty
 * model.
 */
package gov.nih.niehs.cebs.model;

import gov.nih.niehs.cebs.Activator;
import gov.nih.niehs.cebs.sift.datavo.Sift;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

public class DataModelBuilder {
	
	
	/**
	 * Appended to an upper-cased subject type to form each file name; for example, "mouse" becomes
	 * MOUSE_sift.xml.
	 */
	private String fileSuffix = "_sift.xml";
	private String localFileName = "LAB_ANIMAL_sift.xml";
	private String localDir = "xml";
	/**
	 * Cached xml directory path, null until the first getLocalXMLFilePath call fills it.
	 */
	private String localXMLPath = null;
	
	private static final Logger log = Logger.getLogger(DataModelBuilder.class);
	

	/**
	 * Never returns null: a failure in any file discards the partly loaded model and yields a new
	 * empty DataModel.
	 */
	public DataModel build() {
		DataModel model = null;
		try {
			// load the sift xml files from the local xml directory
			model = loadLocalXML();
		} catch (Exception e) {
			log.error(e);
			model = new DataModel();
		}

		return model;
	}

	private  String getLocalXMLFilePath(){
		if(localXMLPath==null){
			Bundle bundle = Activator.getDefault().getBundle();
			
			String loc = bundle.getLocation();
			System.out.println(loc);
			String locPath = new File(loc).getParentFile().getAbsolutePath();
			System.out.println(locPath);
		
			// xml directory located two levels above the bundle location
			localXMLPath = new File(locPath).getParent() + File.separator +localDir;
			System.out.println(localXMLPath);
		}
		log.debug(localXMLPath);
		return localXMLPath;
	}
	
	
	private DataModel loadLocalXML() throws JAXBException {
		DataModel model = new DataModel();
		String fileName = getLocalXMLFilePath() + File.separator+localFileName;
		JAXBContext jc = JAXBContext
		.newInstance("gov.nih.niehs.cebs.sift.datavo");
		Unmarshaller u = jc.createUnmarshaller();
		Sift sift = (Sift)u.unmarshal(new File(fileName));
		model.setSubjectTerms("LAB_ANIMAL", sift);
		// The type list is read only after the LAB_ANIMAL terms are stored, and LAB_ANIMAL is
		// skipped in the loop so it is not unmarshalled twice.
		List<String> typeList = model.getSubjectTypeCV();
		for(String subjectType : typeList){
			log.info(subjectType);
			if(!subjectType.equals("LAB_ANIMAL")){
				File file = new File(getLocalXMLFilePath() + File.separator +subjectType.toUpperCase() + fileSuffix);
				// One unmarshaller is reused for every file; a missing or invalid file throws
				// JAXBException and stops the remaining types from loading.
				sift = (Sift)u.unmarshal(file);
				model.setSubjectTerms(subjectType, sift);
			}
		}

		return model;
	}

	
	
	
	private DataModel loadInternalXML() throws JAXBException, IOException {
		Bundle bundle = Activator.getDefault().getBundle();
		Path path = new Path("xml/LAB_ANIMAL_sift.xml");
		
		JAXBContext jc = JAXBContext
		.newInstance("gov.nih.niehs.cebs.sift.datavo");
		Unmarshaller u = jc.createUnmarshaller();
		Sift sift = (Sift)u.unmarshal(FileLocator.openStream(bundle, path, false));
		DataModel model = new DataModel();
		model.setSubjectTerms("LAB_ANIMAL", sift);
		List<String> typeList = model.getSubjectTypeCV();
		for(String subjectType : typeList){
			System.out.println(subjectType);
			if(!subjectType.equals("LAB_ANIMAL")){
				path = new Path("xml/" + subjectType.toUpperCase() + "_sift.xml");
				sift = (Sift)u.unmarshal(FileLocator.openStream(bundle, path, false));
				model.setSubjectTerms(subjectType, sift);
			}
		}

		return model;
	}

	private boolean localXMLExist(){
		boolean exist = true;
		
		File localFilePath = new File(this.getLocalXMLFilePath());
		File localFile = new File(localFilePath + File.separator +localFileName);
		
		
		
		log.debug(localFilePath.getAbsolutePath());
		
		if(! localFilePath.exists()){
			localFilePath.mkdir();
			return false;
		}
		if(!localFile.exists()){
			log.debug("no file found: " + localFile.getAbsolutePath());
			return false;
		}
		
		log.debug("files exist");
		return exist;
	}

	

	

}
