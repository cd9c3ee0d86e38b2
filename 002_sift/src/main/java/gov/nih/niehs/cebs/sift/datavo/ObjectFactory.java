/*
 * Creates empty JAXB-bound value objects for the sift XML tree, each by a plain constructor call,
 * and wraps a bare string as a header element. The XmlRegistry mark lets JAXB find these factory
 * methods and the header element declaration; ChemStressorModel and DataModel call it when saving
 * to build Sift, Section, AttrGroup and Attr objects.
 */
package gov.nih.niehs.cebs.sift.datavo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


@XmlRegistry
public class ObjectFactory {

    private static final QName _Header_QNAME = new QName("", "header");

    public Data createData() {
        return new Data();
    }

    public Section createSection() {
        return new Section();
    }

    public Col createCol() {
        return new Col();
    }

    public AttrGroup createAttrGroup() {
        return new AttrGroup();
    }

    public Sift createSift() {
        return new Sift();
    }

    public Row createRow() {
        return new Row();
    }

    public AttrSubGroup createAttrSubGroup() {
        return new AttrSubGroup();
    }

    public Attr createAttr() {
        return new Attr();
    }

    /**
     * 
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "header")
    public JAXBElement<String> createHeader(String value) {
        // A null scope makes header a global element, and the value is kept as given.
        return new JAXBElement<String>(_Header_QNAME, String.class, null, value);
    }

}
