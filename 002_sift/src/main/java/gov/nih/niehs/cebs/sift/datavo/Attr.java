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
 * &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="cv" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}filter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}alias" maxOccurs="unbounded" minOccurs="0"/>
 * &lt;/sequence>
 * &lt;attribute name="name" use="required"
 * &lt;attribute name="type"
 * &lt;attribute name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value",
    "description",
    "cv",
    "filter",
    "alias"
})
@XmlRootElement(name = "attr")
public class Attr {

    protected String value;
    protected String description;
    protected List<String> cv;
    protected List<String> filter;
    protected List<String> alias;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected Boolean required;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Gets the value of the cv (the controlled vocabulary of the attribute)
     * 
     */
    public List<String> getCv() {
        if (this.cv == null) {
            this.cv = new ArrayList<String>();
        }
        return this.cv;
    }

    /**
     * Gets the value of the filter
     * 
     */
    public List<String> getFilter() {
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

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * 
     * 
     * @return
     *     possible object is
     *     {@link String } such as CV, NUMBER or TEXT
     *     
     */
    public String getType() {
        return type;
    }

    public boolean isRequired() {
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

}
