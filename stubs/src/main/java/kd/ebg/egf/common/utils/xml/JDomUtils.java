// Stand-in for the host platform's JDomUtils, over jdom2.
package kd.ebg.egf.common.utils.xml;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {

    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        return addChild(parent, new Element(name));
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, new Element(name).setText(text));
    }

    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    public static String root2String(Element root, String charset) {
        return toString(root, charset, false);
    }

    public static String root2StringWithoutXMLDeclaration(Element root, String charset) {
        return toString(root, charset, true);
    }

    private static String toString(Element root, String charset, boolean omitDeclaration) {
        Format format = Format.getRawFormat().setEncoding(charset).setOmitDeclaration(omitDeclaration);
        return new XMLOutputter(format).outputString(new Document(root.detach()));
    }

    public static Element string2Root(String xml, String charset) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (JDOMException | IOException e) {
            throw new IllegalArgumentException("not XML in " + charset + ": " + e.getMessage(), e);
        }
    }

    public static String getChildTextTrim(Element parent, String name) {
        return parent.getChildTextTrim(name);
    }

    public static Element getChildElementNotNull(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw new IllegalStateException("<" + parent.getName() + "> has no <" + name + ">");
        }
        return child;
    }

    public static Element getUnNullChildElement(Element parent, String name) {
        return getChildElementNotNull(parent, name);
    }

    public static String getChildTextTrimNotNull(Element parent, String name, String description) {
        return getUnNullChildTextTrim(parent, name);
    }

    public static String getUnNullChildTextTrim(Element parent, String name) {
        return getChildElementNotNull(parent, name).getTextTrim();
    }
}
