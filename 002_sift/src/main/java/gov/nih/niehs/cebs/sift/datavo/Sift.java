package gov.nih.niehs.cebs.sift.datavo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;


/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;element ref="{}section" maxOccurs="unbounded"/>
 * &lt;/sequence>
 * &lt;attribute name="subjectType" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;attribute name="createdate" type="{http://www.w3.org/2001/XMLSchema}date" />
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "section"
})
@XmlRootElement(name = "sift")
public class Sift {

    // Sections marshal in list order; DataModel.save adds study first, then subject, chemical
    // stressors and the rest.
    @XmlElement(required = true)
    protected List<Section> section;
    // Optional; null when the subjectType attribute is absent.
    @XmlAttribute
    protected String subjectType;
    // Maps to an xs:date attribute; null when absent, and a null value is not written.
    @XmlAttribute
    protected XMLGregorianCalendar createdate;

    /**
     * Gets the value of the section
     * 
     */
    public List<Section> getSection() {
        // Live list, created on first call and never null; sections are added through it.
        if (this.section == null) {
            this.section = new ArrayList<Section>();
        }
        return this.section;
    }

    /**
     * 
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String value) {
        this.subjectType = value;
    }

    /**
     * 
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreatedate() {
        return createdate;
    }

    public void setCreatedate(XMLGregorianCalendar value) {
        this.createdate = value;
    }

}
