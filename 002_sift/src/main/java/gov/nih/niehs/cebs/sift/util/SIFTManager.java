package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.model.ISectionModel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Access SIFT file as a sequence of sections
 */
public class SIFTManager
{
   /**
    * Get all the SIFT file ^ sections
    * @param siftFile SIFT file
    * @return A HashMap with ^measurement # as the key and buffers as text buffers
    * @throws FileNotFoundException
    * @throws IOException
    */
    public static HashMap<String, StringBuffer> getSections(String siftFile) throws FileNotFoundException,
                                                                            IOException {
       HashMap <String, StringBuffer> sectionMap = new HashMap <String, StringBuffer>();
       BufferedReader reader = new BufferedReader(new FileReader(siftFile));
       String line;
       String key = null;
       StringBuffer buffer = null;
       try {
          while ((line = reader.readLine()) != null) {
             if (line.startsWith("^")) {
                if (buffer != null && key != null) {
                   System.out.println("storing data buffer for: " + key);
                   // A section is stored only when the next header starts or the file ends. A
                   // repeated key replaces the earlier section.
                   sectionMap.put(key, buffer);
                }
                // A header with "=" is keyed by the text after it, e.g. "^MEASUREMENT = liver"
                // gives "LIVER". Otherwise it is keyed by the name after "^", e.g. "^STUDY" gives
                // "STUDY".
                if(line.indexOf("=") > 0)
                {
                   key = line.substring(line.indexOf("=") + 1).trim().toUpperCase();
                }
                else
                {
                   key = line.substring(1).trim().toUpperCase();
                }
                buffer = new StringBuffer();
                // Each buffer keeps its own header line, so it can be written back as is.
                buffer.append(line).append(SIFTFilePersistenceService.newline);
             } else {
                // Any line before the first header, blank ones included, is a format error. An
                // empty file yields an empty map.
                if (buffer == null)
                    throw new IOException("SIFT file format error, no ^section found!");
                buffer.append(line).append(SIFTFilePersistenceService.newline);
             }
          }
       } finally {
          reader.close();
       }
       if (buffer != null && key != null) {
          System.out.println("storing data buffer for: " + key);
          sectionMap.put(key, buffer);
       }

      return sectionMap;
    }


    /**
     * Get buffer for a specific section
     * @param fileName SIFT file name
     * @param model Section model
     * @return text buffer for the section
     * @throws FileNotFoundException
     * @throws IOException
     */
   public static StringBuffer getSectionBuffer(String fileName, ISectionModel model) throws FileNotFoundException,
                                                                            IOException {
       BufferedReader reader = new BufferedReader(new FileReader(fileName));
       String line;
       int lineNum = 0;
       String sectionStart = "^" + model.getSectionName();
       String header = sectionStart + " = " + model.getGroupName();
       StringBuffer dataBuffer = new StringBuffer();
       try {
          while ((line = reader.readLine()) != null) {
              if(lineNum == 0)
              {
                  // Only the first line is checked: it must start with "^" plus the section name.
                  // If it has "=", the text after it must equal the model's group name ignoring
                  // case. A header with no "=" passes for any group.
                  if(!line.startsWith(sectionStart))
                      throw new IOException("File should start with " + header);
                  //if group name is specified check that as well
                  if(line.indexOf("=") > 0)
                  {
                      String groupName = line.substring(line.indexOf("=") +1).trim();
                      if(!groupName.equalsIgnoreCase(model.getGroupName()))
                          throw new IOException("File should start with " + header);
                  }
                  // lineNum only marks that the header was checked and stops at 1. An empty file
                  // returns an empty buffer with no check.
                  lineNum++;
              }
              // The header line is kept in the returned buffer.
              dataBuffer.append(line).append(SIFTFilePersistenceService.newline);
          }
       } finally {
          reader.close();
       }
       return dataBuffer;
   }


}
