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
 * &lt;element ref="{}attrGroup" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}attr" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}data" maxOccurs="unbounded" minOccurs="0"/>
 * &lt;/sequence>
 * &lt;attribute name="name" use="required"
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "attrGroup",
    "attr",
    "data"
})
@XmlRootElement(name = "section")
public class Section {

    // propOrder fixes the marshalled order: all attrGroup elements, then attr, then data.
    protected List<AttrGroup> attrGroup;
    protected List<Attr> attr;
    protected List<Data> data;
    // Required in the schema; ChemStressorModel.save copies its section name here, which is null
    // if it was never set.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the attrGroup
     * 
     */
    public List<AttrGroup> getAttrGroup() {
        // Live list, never null after the first call; ChemStressorModel.save appends groups to it
        // directly.
        if (this.attrGroup == null) {
            this.attrGroup = new ArrayList<AttrGroup>();
        }
        return this.attrGroup;
    }

    /**
     * Gets the value of the attr
     * 
     */
    public List<Attr> getAttr() {
        if (this.attr == null) {
            this.attr = new ArrayList<Attr>();
        }
        return this.attr;
    }

    /**
     * Gets the value of the data
     * 
     */
    public List<Data> getData() {
        // Same lazy creation; an empty list marshals to no data elements.
        if (this.data == null) {
            this.data = new ArrayList<Data>();
        }
        return this.data;
    }

    /**
     *
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
