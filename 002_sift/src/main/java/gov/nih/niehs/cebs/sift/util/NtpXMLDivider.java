/*
 * Splits a large XML export into one file per testArticle, named after its casRN attribute. A
 * first pass copies the source into a temp file with line breaks placed before each testArticle
 * start tag, testArticleName start tag and testArticle end tag, so each of these tags begins its
 * own line. The header is then read as the text before the first testArticle line. A second pass
 * streams the temp lines and switches the output file at each testArticle start tag. A new casRN
 * gets the header; a repeat is appended to its existing file. The temp file and the leading 1.xml
 * are deleted at the end.
 */
package gov.nih.niehs.cebs.sift.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Divide large XML files into individual chemical files
 */
public class NtpXMLDivider
{

    public static void divideXML(String ntpXmlFile, String exportDir, String tempFileName)
    {
        // The split pass must finish writing this temp file before getXMLHeader and the main loop
        // read it.
        File tempFile = new File(exportDir + File.separator + tempFileName);
        breakAtTestArticle(ntpXmlFile, tempFile);
        //get header info
        String header = getXMLHeader(tempFile);

        // Raised once per matched start tag, repeats included, so the final message prints taCount
        // - 1 as the article count.
        int taCount = 1;
        // casRNs that already have an output file; contains() here decides between creating a file
        // and appending to one.
        LinkedList <String> casRNsProcessed = new LinkedList<String>();
        try
        {
            // Open the temp file
            FileInputStream fstream = new FileInputStream(tempFile);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            // Lines before the first testArticle (the header part) go to 1.xml, which
            // cleanTempFiles deletes afterwards.
            BufferedWriter writer = new BufferedWriter(new FileWriter(exportDir + File.separator + taCount + ".xml"));
            //Read File Line By Line
            //break at test articles
            String casRnExp = "<testArticle casRN=[\\\"]([^'\\\"]+)[\\\"] [^>]*>";
            Pattern findCasRn = Pattern.compile(casRnExp);
            String casRn = "1";
            while ((strLine = br.readLine()) != null)
            {
                Matcher m = findCasRn.matcher(strLine.trim());

                if (m.matches())
                {
                    taCount++;
                    // Slashes become underscores so the value can be a file name, e.g. casRN "A/B"
                    // is written to A_B.xml.
                    casRn = m.group(1).replace("/", "_");
                    writer.close();
                    if (!casRNsProcessed.contains(casRn))
                    {
                        System.out.println("Creating XML for CASRN: " + casRn);
                        casRNsProcessed.add(casRn);
                        writer = new BufferedWriter(new FileWriter(exportDir + File.separator + casRn + ".xml"));
                        writer.write(header);
                    }
                    else
                    {
                        // strip the closing </testArticles> tag before appending
                        RandomAccessFile raf = new RandomAccessFile(exportDir + File.separator + casRn + ".xml", "rw");
                        // 15 is the length of "</testArticles>", written when the previous article
                        // for this casRN ended. Cutting it lets the new article sit inside the
                        // same root element. This assumes one byte per character.
                        raf.setLength(raf.length() - 15);
                        raf.close();
                        writer = new BufferedWriter(new FileWriter(exportDir + File.separator + casRn + ".xml", true));
                    }
                }
                writer.write(strLine);
                // The root closing tag is written after every article, which is what the
                // truncation above removes when the casRN comes back.
                if (strLine.trim().matches("</testArticle>"))
                {
                    writer.write("</testArticles>");
                    writer.close();
                }
            }
            writer.close();
            //Close the input stream
            in.close();
            // Reached only when no exception was thrown; after a failure, the temp file and 1.xml
            // stay on disk.
            cleanTempFiles(exportDir,tempFileName);
            System.out.println("Completed successfully. Total test articles processed: " + (taCount - 1));
        }
        catch (Exception e)
        {//Catch exception if any
            // Exceptions are only printed, so a caller of divideXML cannot tell a failed run from
            // a finished one.
            System.err.println("Error in divideXML: " + e.getMessage());
        }
    }

    private static String getXMLHeader(File tempFile)
    {
        //get header info
        StringBuffer XMLheader = new StringBuffer();
        try
        {
            FileInputStream fstream = new FileInputStream(tempFile);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            // Lines are joined with no separator. Reading stops at the first line containing
            // "<testArticle " with its trailing space, so testArticleName lines do not end the
            // header.
            while ((strLine = br.readLine()) != null && !strLine.contains("<testArticle "))
                XMLheader.append(strLine);
            //Close the input stream
            in.close();
        }
        catch (Exception e)
        {//Catch exception if any
            System.err.println("Error in getXMLHeader: " + e.getMessage());
        }
        return XMLheader.toString();
    }

    private static void cleanTempFiles(String exportDir, String tempFileName)
    {
        //first temp file
        File tempTestArticle = new File(exportDir + File.separator + "1.xml");
        tempTestArticle.delete();

        //now other temp file
        File tempFile = new File(exportDir + File.separator + tempFileName);
        tempFile.delete();
    }

    private static void breakAtTestArticle(String ntpXmlFile, File tempFile)
    {
        try
        {
            System.out.println("Setting Up...");
            FileInputStream fstream = new FileInputStream(ntpXmlFile);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            //Read File Line By Line
            //break at test articles
            BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
            while ((strLine = br.readLine()) != null)
            {
                // readLine strips the original line ends and nothing adds them back, so the temp
                // file's only breaks are these inserted ones. For example, "<a><testArticle
                // casRN=...>" becomes "<a>" and "<testArticle casRN=...>" on separate lines.
                strLine = strLine.replaceAll("<testArticle ", "\n<testArticle ");
                strLine = strLine.replaceAll("<testArticleName>", "\n<testArticleName>");
                writer.write(strLine.replaceAll("</testArticle>", "\n</testArticle>"));
            }
            writer.close();
            //Close the input stream
            in.close();
        }
        catch (Exception e)
        {//Catch exception if any
            System.err.println("Error in breakAtTestArticle: " + e.getMessage());
        }
    }


    public static void main(String args[])
    {
        // Exactly two arguments are required; the temp file is always named temp.xml inside the
        // export directory.
        if(args.length != 2)
        {
            System.out.println("Running NtpXMLDivider: java -jar NtpXMLDivider.jar ntpXMLFile exportDirectory");
            return;           
        }

        String tempFileName = "temp.xml";
        String xmlFile = args[0];
        String exportDir = args[1];
        divideXML(xmlFile, exportDir, tempFileName);
    }

}
