package gov.nih.niehs.cebs.sift.datavo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;element ref="{}row" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}header" maxOccurs="unbounded" minOccurs="0"/>
 * &lt;/sequence>
 * &lt;attribute name="desc"
 * &lt;attribute name="groupName" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "row",
    "header"
})
@XmlRootElement(name = "data")
public class Data {

    // JAXB writes these fields directly, so row and header stay null until their getters create
    // empty lists.
    protected List<Row> row;
    protected List<String> header;
    // Boxed Boolean, so an absent desc attribute reads as null, distinct from false.
    @XmlAttribute
    protected Boolean desc;
    // Optional; null when the groupName attribute is absent.
    @XmlAttribute
    protected String groupName;

    /**
     * Gets the value of the row
     * 
     */
    public List<Row> getRow() {
        // Live list, never null after this call; rows are added through it.
        if (this.row == null) {
            this.row = new ArrayList<Row>();
        }
        return this.row;
    }

    /**
     * Gets the value of the header
     * 
     */
    public List<String> getHeader() {
        // Header entries are plain strings, one per header element.
        if (this.header == null) {
            this.header = new ArrayList<String>();
        }
        return this.header;
    }

    /**
     * 
     *                         flag for whether the data match the description
     *                       
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDesc() {
        return desc;
    }

    public void setDesc(Boolean value) {
        this.desc = value;
    }

    /**
     * 
     *                         name of the group
     *                       
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

}
