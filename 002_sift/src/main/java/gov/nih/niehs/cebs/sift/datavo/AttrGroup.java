package gov.nih.niehs.cebs.sift.datavo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;element ref="{}attr" maxOccurs="unbounded"/>
 *         &lt;element ref="{}filter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}alias" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}attrSubGroup" maxOccurs="unbounded" minOccurs="0"/>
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
    "attr",
    "filter",
    "alias",
    "attrSubGroup"
})
@XmlRootElement(name = "attrGroup")
public class AttrGroup {

    // JAXB fills these fields directly, so a list stays null until its getter runs when its
    // elements were absent.
    @XmlElement(required = true)
    protected List<Attr> attr;
    protected List<String> filter;
    protected List<String> alias;
    protected List<AttrSubGroup> attrSubGroup;
    // The group's name key; ChemStressorModel.save writes SELECTED or NEW_STRESSOR here.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the attr
     * 
     */
    public List<Attr> getAttr() {
        // Returns the live list, created on first call and never null; there is no setter, so
        // callers add attributes through it.
        if (this.attr == null) {
            this.attr = new ArrayList<Attr>();
        }
        return this.attr;
    }

    /**
     * Gets the value of the filter
     * 
     */
    public List<String> getFilter() {
        // Same lazy creation; an empty list means no filter elements.
        if (this.filter == null) {
            this.filter = new ArrayList<String>();
        }
        return this.filter;
    }

    /**
     * Gets the value of the alias
     * 
     */
    public List<String> getAlias() {
        if (this.alias == null) {
            this.alias = new ArrayList<String>();
        }
        return this.alias;
    }

    /**
     * Gets the value of the attrSubGroup
     * 
     */
    public List<AttrSubGroup> getAttrSubGroup() {
        if (this.attrSubGroup == null) {
            this.attrSubGroup = new ArrayList<AttrSubGroup>();
        }
        return this.attrSubGroup;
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
