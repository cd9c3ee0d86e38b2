/*
 * Reads the line-oriented SIFT text format, in which a "^" line opens a section with a name and an
 * optional "= group", "!" lines hold settings, "#" lines name attributes, a "$" line lists the
 * columns, and tab-separated lines carry values. syntaxCheck validates the order of these line
 * kinds in a file. seperateData splits a run of lines into groups, and getAssayDesc and
 * getAssayData split an assay section at its participant attribute. getData turns a group into a
 * table whose first row is the attribute list. Errors are printed to standard output and reported
 * by returning null or false.
 */
package gov.nih.niehs.cebs.sift.util;

import gov.nih.niehs.cebs.sift.model.SIFT;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * data reader/parser
 */
public class SIFTParsingUtil {

    /**
     * get section name from the header line
     *
     * @param dataList
     * @return
     */
    public static String getSectionName(List<String> dataList) {
        // Drops the first character, taken as the "^" marker, and cuts at the first "=", so
        // "^SUBJECT = rats" gives "SUBJECT". An empty list or an empty first line throws.
        final String sectionHeader = dataList.get(0).substring(1);
        final int pos = sectionHeader.indexOf("=");
        String sectionName;

        if (pos > 0) {
            sectionName = sectionHeader.substring(0, pos).trim();
        } else {
            sectionName = sectionHeader.trim();
        }

        return sectionName;
    }

    /**
     * get group name if exists, otherwise, return null
     *
     * @param dataList
     * @return
     */
    public static String getGroupName(List<String> dataList) {
        final String sectionHeader = dataList.get(0).substring(1);
        final int pos = sectionHeader.indexOf("=");

        // A missing "=" and an "=" directly after the marker both give null. "^ASSAY = liver"
        // gives "liver", and "^ASSAY =" gives an empty string.
        if (pos <= 0) {
            return null;
        } else {
            return sectionHeader.substring(pos + 1).trim();
        }
    }

    /**
     *
     * @param dataList
     * @return
     */
    public static List<List<String>> getData(List<String> dataList) {
        // Stays null until the first line after the attributes, so a group with attributes but no
        // data line returns null.
        List<List<String>> data = null;
        final List<String> attList = new ArrayList();
        boolean dataStart = false;

        for (int i = 0; i < dataList.size(); i++) {
            // The trimmed copy is used only to classify the line.
            final String dataString = dataList.get(i).trim();
            if (dataString.length() <= 0 || dataString.startsWith("^") || dataString.startsWith("!")) {
                continue;
            }

            // a data line keeps its leading tabs: the first values may be empty
            if (dataStart) {
                // Once data has started, every line except blank, "^" and "!" lines is sent here
                // as a row, including later "#" and "$" lines.
                data = SIFTParsingUtil.addDataLine(data, dataList.get(i).stripTrailing());
                if (data == null) {
                    return data;
                }

                continue;
            }

            if (dataString.startsWith("#")) {
                // Names are upper-cased, so row 0 of the result holds upper-case attribute names
                // in file order.
                final String att = (dataString.substring(1)).trim().toUpperCase();
                attList.add(att);
            } else {
                if (attList.size() <= 0) {
                    System.out.println(dataString);
                    System.out.println("**ERROR**: data appear before the attributes!");
                    return null;
                }

                //start data part
                dataStart = true;
                //add atts to dataList
                data = new ArrayList();
                data.add(attList);
                // The "$" column line marks the start of data and is not stored. A plain line
                // directly after the "#" lines also starts data, and it is kept as the first row.
                if (dataString.startsWith("$")) {
                    continue;
                }

                data = addDataLine(data, dataList.get(i).stripTrailing());
                if (data == null) {
                    return null;
                }
            }
        }

        return data;

    }

    /**
     * splits the lines into groups, a new group starting at each attribute
     * section that follows a data section.
     *
     * @param data
     * @return
     */
    public static List<List<String>> seperateData(List<String> data) {
        // Lines are tested untrimmed here, so a marker after leading whitespace is not recognised.
        final List<List<String>> dataGroup = new ArrayList();
        String line;
        boolean inData = false;

        List<String> dataList = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            line = data.get(i);
            // Example: "#A", "$A", "x", "#B", "$B", "y" gives [#A,$A,x] and [#B,$B,y]. A "#" line
            // with no "$" since the last split stays in the current group.
            if (inData && line.startsWith("#")) {
                dataGroup.add(dataList);

                //reset
                dataList = new ArrayList();
                inData = false;
            } else if (line.startsWith("$")) {
                inData = true;
            }
            dataList.add(line);
        }

        //finish up the last one
        dataGroup.add(dataList);

        return dataGroup;
    }

    /**
     *
     * @param data
     * @param dataString
     * @return
     */
    public static List<List<String>> addDataLine(List<List<String>> data, String dataString) {
        // Takes the column count from the attribute row, so data must already hold that row at
        // index 0.
        final int colNum = data.get(0).size();

        // String.split drops trailing empty strings but keeps leading ones. With three attributes,
        // "a\t\tc" yields three terms, while "a\tb\t" yields two and is padded below to
        // ["a","b",null].
        String[] terms = dataString.split("[\t]");
        if (terms.length != colNum) {
            // More values than attributes is an error, and the null return makes getData stop.
            if (terms.length >= colNum) {
                System.out.println("**ERROR**: Data column number doesn't match up with attribute number");
                System.out.println("data column = " + terms.length + ", att column=" + colNum);
                return null;
            } else {
                terms = SIFTParsingUtil.arrayFillUp(terms, colNum);
            }
        }//fill up empty terms

        // The row is appended to the caller's list, and that same list is returned.
        data.add(SIFTParsingUtil.arrayToList(terms));

        return data;
    }

    /**
     *
     * @param array
     * @param size
     * @return
     */
    private static String[] arrayFillUp(String[] array, int size) {
        // Slots past the source length stay null. When size is not larger than the array, the
        // input array is returned unchanged.
        final String[] newArray = new String[size];
        if (size <= array.length) {
            return array;
        }

        for (int i = 0; i < array.length; i++) {
            newArray[i] = array[i];
        }
        return newArray;
    }

    /**
     *
     * @param array
     * @return
     */
    private static List<String> arrayToList(String[] array) {
        final List<String> list = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * Returns the original, untrimmed lines that come before the first line whose trimmed,
     * upper-cased text starts with "#" plus the participant display-name attribute. If no such
     * line exists, every line is returned.
     */
    public static List<String> getAssayDesc(List<String> dataList) {
        final List<String> assayDescList = new ArrayList();
        String line;
        for (int i = 0; i < dataList.size(); i++) {
            line = dataList.get(i).trim();
            if (line.toUpperCase().startsWith("#" + SIFT.ASSAY_REQUIRED_ATTS.PARTICIPANT_DISPLAY_NAME.toString())) {
                break;
            }
            assayDescList.add(dataList.get(i));
        }

        return assayDescList;
    }

    /**
     * Returns the marker line used by getAssayDesc and every line after it, or an empty list when
     * the marker never appears, so the two results together cover the input in order.
     */
    public static List<String> getAssayData(List<String> dataList) {
        final List<String> assayDataList = new ArrayList();
        String dataLine;
        boolean start = false;

        for (int i = 0; i < dataList.size(); i++) {
            dataLine = dataList.get(i).trim();
            if (dataLine.toUpperCase().startsWith("#" + SIFT.ASSAY_REQUIRED_ATTS.PARTICIPANT_DISPLAY_NAME.toString())) {
                start = true;
            }
            if (start) {
                assayDataList.add(dataList.get(i));
            }
        }

        return assayDataList;
    }

    /**
     * check gives format
     *
     * @param fileName return true is the format is valid, otherwise, return
     * false
     */
    public static boolean syntaxCheck(String fileName) throws FileNotFoundException, IOException {
        // state 0: origin state; state 1: start a section; state 2: in section
        //state 3: attribute section
        //state 4: data section
        //state 5: data section
        boolean valid = true;
        // "^" is accepted anywhere and gives state 1; "!" only in states 1, 2 or 5; "#" in 1, 2, 3
        // or 5 and gives 3; "$" only in state 3; any other line needs 3, 4 or 5 and gives 5.
        // Example: "^A", "!X=1", "#C", "$C", "v" moves through 1, 2, 3, 4, 5 and passes, while a
        // leading "#C" fails at once.
        int state = 0;
        String line;
        // Blank lines are counted too, so reported numbers match the file's physical lines.
        int lineNum = 0;

        // The finally block closes the reader on every exit from the loop, including the early
        // false returns.
        final FileReader reader = new FileReader(fileName);
        final BufferedReader lineReader = new BufferedReader(reader);

        try {
            while ((line = lineReader.readLine()) != null) {
                lineNum++;
                line = line.trim();

                if (line.equals("")) {
                    continue;
                }

                if (line.startsWith("^")) {
                    state = 1;
                } else if (line.startsWith("!")) {
                    if (state == 0 || state == 3 || state == 4) {
                        System.out.println("**ERROR**: file syntax error for line #" + lineNum);
                        System.out.println(line);
                        return false;
                    }

                    state = 2;
                } else if (line.startsWith("#")) {
                    if (state == 0 || state == 4) {
                        System.out.println("**ERROR**: file systax error for line #" + lineNum);
                        System.out.println(line);
                        return false;
                    }

                    state = 3;
                } else if (line.startsWith("$")) {
                    if (state != 3) {
                        System.out.println("**ERROR**: file systax error for line #" + lineNum);
                        System.out.println(line);
                        return false;
                    }

                    state = 4;
                } else {
                    if (state == 0 || state == 1 || state == 2) {
                        System.out.println("**ERROR**: file systax error for line #" + lineNum);
                        System.out.println(line);
                        return false;
                    }
                    state = 5;
                }
            } // finish read the file
        } finally {
            lineReader.close();
        }

        // Reaching the end of the file with no rejected line gives true, so an empty file also
        // passes.
        return valid;

    }
}
