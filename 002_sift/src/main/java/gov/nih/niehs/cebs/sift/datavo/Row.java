package gov.nih.niehs.cebs.sift.datavo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;element ref="{}col" maxOccurs="unbounded"/>
 * &lt;/sequence>
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "col"
})
@XmlRootElement(name = "row")
public class Row {

    // Null until getCol runs when no col elements were read, because JAXB binds the field
    // directly.
    protected List<Col> col;

    /**
     * Gets the value of the col
     * 
     */
    public List<Col> getCol() {
        // Live list, created once; columns are added through it.
        if (this.col == null) {
            this.col = new ArrayList<Col>();
        }
        return this.col;
    }

}
