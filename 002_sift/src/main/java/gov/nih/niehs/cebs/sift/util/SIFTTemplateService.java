/*
 * Builds blank SIFT text templates from section models and writes them to one file,
 * SIFTTemplate.txt, in the JVM temp directory, returning its path or null on an IOException.
 * createTemplates writes sections in a fixed order separated by blank lines: study, subject, the
 * optional chemical stressor, the model's other sections, the timeline, then the data-model map.
 * The other create methods write a single section. Every call overwrites the same file, and most
 * sections are a "^" header, one "#" line per attribute and a tab-joined "$" column line.
 */
package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.model.ChemStressor;
import gov.nih.niehs.cebs.sift.model.ChemStressorModel;
import gov.nih.niehs.cebs.sift.model.DataModel;
import gov.nih.niehs.cebs.sift.model.ISectionModel;
import gov.nih.niehs.cebs.sift.model.SIFT;
import gov.nih.niehs.cebs.sift.model.StudyModel;
import gov.nih.niehs.cebs.sift.model.Variable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SIFTTemplateService {

    /**
     * Uses the platform line separator, so line endings follow the host system.
     */
    private static String newline = System.getProperty("line.separator");
    
    public static String createTemplates(DataModel model){
        StringBuffer buff  = new StringBuffer();
        
        StudyModel studyModel = model.getStudyModel();
        buff.append(getStudyTemplate(studyModel)).append(newline).append(newline);
        
        //add subject
        buff.append(getTemplate(model.getSubjectModel())).append(newline).append(newline);
        
        //append chemstressor
        if (model.getChemStressorModel() != null)
            buff.append(getChemStressorTemplate(model.getChemStressorModel())).append(newline).append(newline);
        
        //add misc sections
        List<ISectionModel> sModelList = model.getModelList();
        if (sModelList != null){
            for (Iterator it = sModelList.iterator(); it.hasNext();){
                ISectionModel sModel = (ISectionModel)it.next();
                buff.append(getTemplate(sModel));
                buff.append(newline).append(newline);
            }
        }
        
        //add timeline
        ISectionModel timelineModel = model.getTimelineModel();
        // A null timeline model yields an empty buffer, so only the two separator newlines are
        // added.
        buff.append(getTimelineTemplate(timelineModel)).append(newline).append(newline);
        
        //add dataModel map
        HashMap dataMap = model.getDataModelMap();
        if (dataMap != null){
            // HashMap iteration order is unspecified, so the data sections are not written in
            // insertion order.
            for (Iterator it = dataMap.keySet().iterator(); it.hasNext();){
                String key = (String)it.next();
                ISectionModel sModel = (ISectionModel)dataMap.get(key);
                buff.append(getTemplate(sModel));
                buff.append(newline).append(newline);
            }
        }
        
        return writeToFile(buff);
    }
    
    public static String createTimelineTemplate(ISectionModel model){
        return writeToFile(getTimelineTemplate(model));
    }
    
    private static StringBuffer getTimelineTemplate(ISectionModel model){
        StringBuffer buff = new StringBuffer();
        
        if (model == null) return buff;
        
        StringBuffer attLine = new StringBuffer();
        // Unlike getTemplate, this header carries no " = group" part.
        buff.append("^").append(model.getSectionName()).append(newline);
        
        //add atts
        for (SIFT.TIMELINE_ATT att : SIFT.TIMELINE_ATT.values()){
            buff.append("#").append(att).append(newline);
            // Every column entry ends in a tab, including the last. With attributes A and B, the
            // output is "#A", "#B" and then "$A\t$B\t".
            attLine.append("$" + att.toString()).append("\t");
        }
        
        //add attLine
        buff.append(attLine).append(newline);
        
        return buff;
    }

    
    public static String createTemplate(ISectionModel model ){
        return writeToFile(getTemplate(model));
    }
    
    public static String createChemStressorTemplate(ChemStressorModel model){
        return writeToFile(getChemStressorTemplate(model));
    }
    
    private static String writeToFile(StringBuffer buff){
        // The name is fixed, so each call targets the same path. FileWriter replaces any earlier
        // content, and try-with-resources closes the writer.
        String returnValue =   new File(System.getProperty("java.io.tmpdir"), "SIFTTemplate.txt").getPath();
        try(Writer file = new FileWriter(returnValue)){
            file.write(buff.toString());
        }catch(IOException ex){
            ex.printStackTrace();
            return null;
        }
        return returnValue;
    }
    
    private static StringBuffer getTemplate(ISectionModel model){
        String header = model.getSectionName();
        // Entries may end in a marker, "*required", "*factor" or "*new", which is cut off at its
        // first occurrence before the name is written.
        List attList = model.getSelectedAttList();
        
        StringBuffer buff = new StringBuffer();
        buff.append("^").append(header);
        buff.append(" = ").append(model.getGroupName()).append(newline);
        
        StringBuffer attLine = new StringBuffer();
        for (Iterator it = attList.iterator(); it.hasNext();){
            String att = (String)it.next();
            //take off required indicator
            if (att.endsWith("*required")){
                // Example: "DOSE*required" writes "#DOSE" and adds "$DOSE\t" to the column line.
                att = att.substring(0, att.indexOf("*required"));
                buff.append("#" + att).append(newline);
            } else if (att.endsWith("*factor")){
                att = att.substring(0, att.indexOf("*factor"));
                buff.append("#" + att).append(newline);
            } else if (att.endsWith("*new")){ //NOTE: add this indicator for user-defined attributes
                att = att.substring(0, att.indexOf("*new"));
                // User-defined entries write the Variable's text on the "#" line but only the bare
                // name in the column line.
                Variable v = model.getNewVariable(att);
                buff.append("#" + v.toString()).append(newline);
            } else {
                buff.append("#" + att).append(newline);
            }
            attLine.append("$" + att + "\t");
        }//finisah atts

        // Three newlines close the attribute block and leave blank lines before the assay block.
        buff.append(attLine).append(newline).append(newline).append(newline);
        
        // The section name is matched case-insensitively. Assay sections get a second block whose
        // columns come from ASSAY_REQUIRED_DESC, followed by one row per attribute that is not
        // marked "*required", with each row holding just the bare name.
        if (header.equalsIgnoreCase("ASSAY")){
            //add assay_discription
            attLine = new StringBuffer();
            for (SIFT.ASSAY_REQUIRED_DESC desc: SIFT.ASSAY_REQUIRED_DESC.values()){
                buff.append("#").append(desc.toString()).append(newline);
                attLine.append("$").append(desc.toString()).append("\t");
            }
            buff.append(attLine.toString()).append(newline);
            
            //add att
            for (Iterator it = attList.iterator(); it.hasNext();){
                String att = (String)it.next();
                //take off required indicator
                if (att.endsWith("*required")){
                    continue;
                } else if (att.endsWith("*new")){
                    att = att.substring( 0, att.indexOf("*new"));
                    buff.append(att).append(newline);
                } else if (att.endsWith("*factor")){
                    att = att.substring( 0, att.indexOf("*factor"));
                    buff.append(att).append(newline);
                } else
                    buff.append(att).append(newline);
            }//add att
            
            buff.append(newline).append(newline);
        }//add description and att for assay    
        
        return buff;
    }
    
    private static StringBuffer getStudyTemplate(StudyModel model){
        StringBuffer buff = new StringBuffer();
        // The lines come only from the SIFT.STUDY_ATT constants, one "!NAME=" line each with an
        // empty value, and there are no "#" or "$" lines.
        buff.append("^STUDY").append(newline);
        //add att
        for (SIFT.STUDY_ATT att : SIFT.STUDY_ATT.values()){
            buff.append("!").append(att).append("=").append(newline);
        }
        
        return buff;
    }
    
    private static StringBuffer getChemStressorTemplate(ChemStressorModel model){
        StringBuffer buff = new StringBuffer();
        if (model == null) return buff;
        
        StringBuffer attLine = new StringBuffer();
        buff.append("^").append(model.getSectionName()).append(newline);
        
        //add atts
        for (ChemStressor.ATT att : ChemStressor.ATT.values()){
            buff.append("#").append(att).append(newline);
            attLine.append("$" + att.toString()).append("\t");
        }
        
        //add attLine
        buff.append(attLine).append(newline);
        
        //add chemical names
        List<ChemStressor> chemList = model.getSelectedChemList();
        if (chemList != null){
            for (Iterator it = chemList.iterator(); it.hasNext(); ){
                ChemStressor chemStressor = (ChemStressor)it.next();
                // Each selected chemical's name becomes its own row and fills only the first
                // column.
                buff.append(chemStressor.getChemName()).append(newline);
            }
        }
        
        return buff;
    }
}
