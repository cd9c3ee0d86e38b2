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
 * &lt;/sequence>
 * &lt;attribute name="name"
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "attr"
})
@XmlRootElement(name = "attrSubGroup")
public class AttrSubGroup {

    // Filled by field access, so null until getAttr runs if no attr elements were read.
    @XmlElement(required = true)
    protected List<Attr> attr;
    // Optional attribute; getName returns null when it is absent.
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the attr
     * 
     */
    public List<Attr> getAttr() {
        // Live list, created on first call and never null; add entries through it.
        if (this.attr == null) {
            this.attr = new ArrayList<Attr>();
        }
        return this.attr;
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
