/*
 * Saves a DataModel as a .cebs container and reads files back out of it, using TrueZIP so that a
 * path like dir/name.cebs/entry addresses an entry inside the archive. The static block makes only
 * the "cebs" suffix count as an archive, handled by the JAR driver. saveXML marshals the model to
 * name.xml and saveSIFT writes a text file of ^-headed sections to name.sift. Each is then copied
 * into name.cebs as an entry of the same name. The open and temp methods copy an entry back out to
 * an ordinary file, and every copy goes through copyStream.
 */
package gov.nih.niehs.cebs.sift.util;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileOutputStream;

import gov.nih.niehs.cebs.sift.datavo.Sift;
import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;
import gov.nih.niehs.cebs.sift.model.StudyModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * SIFT File Persistence services -
 * Persist SIFT object in different forms
 * SIFT file is a text file sections identified by ^ ^STUDY ^PROTOCOL ^SUBJECT ^EXPOSURE ^MEASUREMENT
 * xml - xml serialization of SIFT file
 */
public class SIFTFilePersistenceService
{
    /**
     * Chunk size, in bytes, for each read in copyStream.
     */
    private static int BUFFER_SIZE = 1024;
    
    /**
     * The platform line separator, used between section lines and blank-line gaps in the SIFT text
     * format.
     */
    public static String newline = System.getProperty("line.separator");

    public static final String CEBS_EXTENSION = ".cebs";
    public static final String SIFT_EXTENSION = ".sift";

    static {
        // Setup Truezip - a virtual filesystem
        File.setDefaultArchiveDetector(
         new DefaultArchiveDetector(
          ArchiveDetector.NULL, // don't recognize formats
          new String[] { "cebs", "de.schlichtherle.io.archive.zip.JarDriver" } ));
    }

    /**
     * Save xml serialization of SIFT
     * @param dataModel DataModel object
     * @see DataModel
     */
    public static void saveXML(DataModel dataModel) throws IOException
    {
        // save() builds the Sift tree to marshal; the name and directory from the model fix both
        // the XML path and the .cebs path.
        Sift sift = dataModel.save();
        String filename = dataModel.getFileName();
        String path = dataModel.getFileDirectory();
        String fullPath = path + File.separator + filename + ".xml";
        try
        {
            // The JAXB context is built from the datavo package, so Sift and every type it
            // references must be bound classes of that package.
            JAXBContext jc = JAXBContext.newInstance("gov.nih.niehs.cebs.sift.datavo");
            //create a Marshaller and marshal sift into file
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // A plain java.io.File is used so the XML goes to an ordinary file first, before being
            // copied into the archive.
            m.marshal(sift, new java.io.File(fullPath));
            //now write zip file
            String zipFileName = filename + CEBS_EXTENSION;
            String fullZipPath = path + File.separator + zipFileName;
            // Creates the entry name.xml inside name.cebs, e.g. dir/study.cebs/study.xml.
            SIFTFilePersistenceService.writeToZipFile(fullPath, fullZipPath);
            //delete old xml file
            (new File(fullPath)).delete(); 
        }
        catch (Exception e)
        {
            System.out.println("Error in saving data in xml: " + e.getMessage());
            // Every failure, including JAXB errors, reaches the caller as an IOException that
            // keeps the original exception as its cause.
            throw new IOException("Error in saving data in xml: " + e.getMessage(), e);
        }
    }
    
    /**
     * Copy a file into the zip container
     * @param file Source file
     * @param zipFile File Container
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void writeToZipFile(String file, String zipFile) throws IOException, 
                                                                     FileNotFoundException
    {
        InputStream originalFileStream = null;
        OutputStream newZipFile = null;
        try
        {
            originalFileStream = new FileInputStream(file);
            // get filename
            File originalFile = new File(file);
            String fileName = originalFile.getName();
            // Because of the archive detector, the .cebs segment of this path is an archive, so
            // the stream writes an entry named after the source file inside it.
            newZipFile = new FileOutputStream(zipFile + 
                                                 File.separator + fileName);
            copyStream(originalFileStream, newZipFile);
        }
        finally
        {
            // The archive entry stream is closed first, then the source; each close runs only if
            // its stream was opened.
            if(newZipFile != null) newZipFile.close();
            if(originalFileStream != null) originalFileStream.close();
        }        
    }

    /**
     * Extract a file from the zip container
     * @param existingFileInZip File name within zip
     * @param zipFile Path of the zip file
     * @param newFilePath Full path of the new file to be created
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void copyFromZipFile(String existingFileInZip, String zipFile,
                                     String newFilePath) throws IOException, FileNotFoundException
    {
        InputStream existingFileStream = null;
        OutputStream newFileStream = null;
        try
        {
            // The TrueZIP stream reads the named entry out of the archive at zipFile, while the
            // output is an ordinary file.
            existingFileStream = new de.schlichtherle.io.FileInputStream(zipFile + File.separator + existingFileInZip);
            newFileStream = new java.io.FileOutputStream(newFilePath);
            copyStream(existingFileStream, newFileStream);
        }
        finally
        {
            if(existingFileStream != null) existingFileStream.close();
            if(newFileStream != null) newFileStream.close();
        }                                    
    }

    /**
     * Utility method for copying an InputStream to an OutputStream
     * @param source Input source
     * @param dest Destination stream
     * @return Number of bytes copied
     * @throws IOException
     */
    private static final long copyStream(InputStream source, OutputStream dest)
                                            throws IOException
    {
        // The buffer is reused for every read; total counts bytes written and is the return value.
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;

        try
        {
            int bytes;
            // Loops until read returns -1. For example, 2500 bytes arrive as reads of 1024, 1024
            // and 452, giving a total of 2500.
            while ((bytes = source.read(buffer)) != -1)
            {
                // A zero-length read falls back to a single-byte read, so the loop still advances;
                // -1 there ends the copy with the count so far.
                if (bytes == 0)
                {
                    bytes = source.read();
                    if (bytes < 0)
                    {
                        return total;
                    }
                    dest.write(bytes);
                    dest.flush();
                    total++;
                }
                else
                {
                    dest.write(buffer, 0, bytes);
                    // Each chunk is flushed right after it is written.
                    dest.flush();
                    total += bytes;
                }
            }
        }
        catch (IOException e)
        {
            // The new exception's message carries how many bytes were copied before the failure.
            throw new IOException("IOException caught while copying."
                    + total);
        }
        return total;
    }

    public static void createNewStudyArchive(String directory, String name) throws Exception
    {
        // Uses the same ".cebs" suffix as CEBS_EXTENSION, so the static archive detector treats
        // this path as an archive.
        String fileName = name + ".cebs";
        String fullPath = directory +  File.separator + fileName;
        System.out.println(fullPath);
        File existingFile = new File(fullPath);
        // An existing container is never reused; the caller gets an exception naming the path.
        if (existingFile.exists())
        {
           throw new Exception("File " + fullPath + " already exists");
        }
        // Because of the detector, mkdir on the .cebs path creates it as an empty archive
        // container.
        existingFile.mkdir();
    }

    /**
     * Open Study XML File - extract the file from the zip container
     * @param zipFile Zip file
     * @return Full directory path of the created xml file
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static String openStudyXML(java.io.File zipFile) throws IOException,
                                                            FileNotFoundException
    {
        String zipFileName = zipFile.getName();
        // Cuts the name at its first ".cebs", e.g. study.cebs gives study.xml. A name without
        // ".cebs" makes indexOf return -1, and substring then throws.
        String xmlFileName = zipFileName.substring(0, zipFileName.indexOf(CEBS_EXTENSION)) +
                                ".xml";
        String directory = zipFile.getParent();
        InputStream existingFile = null;
        OutputStream xmlFileStream = null;
        try
        {
            // Reads the entry with the same base name from inside the archive.
            existingFile = new de.schlichtherle.io.FileInputStream(directory
                                                                 + File.separator + zipFileName
                                                                 + File.separator  + xmlFileName);
            // The extracted copy is written next to the archive in the same directory, overwriting
            // any file of that name.
            xmlFileStream = new java.io.FileOutputStream(directory + File.separator
                                                                    + xmlFileName);
            copyStream(existingFile, xmlFileStream);
        }
        finally
        {
            if(xmlFileStream != null) xmlFileStream.close();
            if(existingFile != null) existingFile.close();
        }
        // The returned path is the extracted ordinary file, not the entry inside the archive.
        return directory + File.separator + xmlFileName;
    }

    /**
     *  Open SIFT File
     *  @param zipFile Zip file object
     *  @return Full pathname of the newly created SIFT file
     *  @throws IOException
     *  @throws FileNotFoundException
     */
    public static String openSIFTFile(java.io.File zipFile) throws IOException,
                                                            FileNotFoundException
    {
        InputStream existingFile = null;
        OutputStream siftFileStream = null;
        try
        {
            String zipFileName = zipFile.getName();
            // Same derivation as openStudyXML with the .sift suffix, e.g. study.cebs gives
            // study.sift.
            String siftFileName = zipFileName.substring(0, zipFileName.indexOf(CEBS_EXTENSION)) +
                                    SIFT_EXTENSION;
            String directory = zipFile.getParent();
            existingFile = new de.schlichtherle.io.FileInputStream(directory
                                                                     + File.separator + zipFileName
                                                                     + File.separator  + siftFileName);
            siftFileStream = new java.io.FileOutputStream(directory + File.separator
                                                                        + siftFileName);
            copyStream(existingFile, siftFileStream);
            // The path is returned from inside try; the finally block still closes both streams
            // first.
            return directory + File.separator + siftFileName;
        }
        finally
        {
            if(siftFileStream != null) siftFileStream.close();
            if(existingFile != null) existingFile.close();
        }
    }
    
    public static void saveSIFT(DataModel dataModel) throws IOException
    {        
        String filename = dataModel.getFileName();
        String path = dataModel.getFileDirectory();
        String fullPath = path + File.separator + filename + SIFT_EXTENSION;
       try {

           // Any existing name.sift in the model's directory is overwritten.
           FileWriter writer = new FileWriter(fullPath);
           
           try {
              //save study
              SIFTFilePersistenceService.writeStudyData(dataModel.getStudyModel(), writer);
           
              //save subjects
              SIFTFilePersistenceService.writeData(dataModel.getSubjectModel().getDataBuffer(), writer);
           
              //save exposures if any
              if(dataModel.getChemStressorModel() != null)
              {
                  // Exposure and timeline sections are written only when their models exist; every
                  // section buffer passes through writeData.
                  SIFTFilePersistenceService.writeData(dataModel.getChemStressorModel().getDataBuffer(), writer);               
              }
           
              //timeline
              if(dataModel.getTimelineModel() != null)
              {
                  SIFTFilePersistenceService.writeData(dataModel.getTimelineModel().getDataBuffer(), writer);
              }
           
              //save measurements if any
              List<ISectionModel> modelList =  dataModel.getModelList();
              // Measurement sections follow in the order getModelList returns them.
              Iterator it = modelList.iterator();
              while(it.hasNext())
              {
                 ISectionModel isecModel = (ISectionModel) it.next();
                 // Logs each section name as it is written.
                 System.out.println("Model: " + isecModel.getSectionName());
                 SIFTFilePersistenceService.writeData(isecModel.getDataBuffer(), writer);
              }

              // Iteration over a HashMap has no defined order, so these sections may appear in any
              // order in the file.
              HashMap<String, ISectionModel> dataModelMap = dataModel.getDataModelMap();
              if(dataModelMap != null)
              {
                  Iterator it1 = dataModelMap.keySet().iterator();
                  while(it1.hasNext())
                  {
                       String key = (String) it1.next();
                       ISectionModel isecModel = dataModelMap.get(key);
                       SIFTFilePersistenceService.writeData(isecModel.getDataBuffer(), writer);
                  }
              }
           } finally {
              //close writer
              writer.close();
           }

          //now write zip file
           String zipFileName = filename + CEBS_EXTENSION;
           String fullZipPath = path + File.separator + zipFileName;
           // The copy into the archive starts only after the writer is closed, so the full text
           // file is what gets copied.
           SIFTFilePersistenceService.writeToZipFile(fullPath, fullZipPath);

       }
       catch (IOException ioe) {
           // The error is printed and then rethrown unchanged to the caller.
           ioe.printStackTrace();
           System.out.println("Error in saving SIFT" + ioe.getMessage());
           throw ioe;
       }                
    }
     
    private static void writeStudyData(StudyModel model, FileWriter writer) throws IOException {
         // The study section is a ^STUDY line followed by one "!key=value" line per attribute,
         // e.g. "!title=X".
         writer.write("^STUDY");
         writer.write(newline);
         Set keys = model.getAttMap().keySet();
         Iterator it = keys.iterator();
         while(it.hasNext())
        {
            String key = (String) it.next();
            String value  = model.getAttMap().get(key);
            writer.write("!" + key + "=" + value);
            writer.write(newline);
        }
        // After the last attribute line, two separators leave one empty line before the next
        // section.
        writer.write(newline);writer.write(newline);
        writer.flush();
    }

    private static void writeData(StringBuffer dataBuffer, FileWriter writer) throws IOException {
         // A null buffer writes nothing, not even the separator lines.
         if(dataBuffer != null) {
             writer.write(dataBuffer.toString());
             writer.write(newline);
             writer.write(newline);
             writer.flush();
         }
    }

    /**
     *  Write SIFT file read from zip container to temp directory
     * @param dataModel DataModel object
     * @return Temp file path
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static String writeSIFTToTempFile(DataModel dataModel) throws IOException,
                                                                   FileNotFoundException
    {
        String filename = dataModel.getFileName();
        String path = dataModel.getFileDirectory();
        String fullZipPath = path + File.separator + filename + CEBS_EXTENSION;
        String siftFile = filename + SIFT_EXTENSION;
        // A fixed SIFT.txt in the system temp directory, so each call overwrites the previous
        // extract.
        String returnValue = new java.io.File(System.getProperty("java.io.tmpdir"), "SIFT.txt").getPath();
        // Copies the entry name.sift out of name.cebs in the model's directory.
        SIFTFilePersistenceService.copyFromZipFile(siftFile, fullZipPath, returnValue );
        return returnValue;
    }
}
