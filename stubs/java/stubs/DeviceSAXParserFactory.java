package stubs;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stand-in for the device's SAX parser factory. On Android the parser that
 * SAXParserFactory.newInstance() gives reports namespaces (a localName for every element) unless
 * told otherwise; the JVM's does not. The JVM is pointed at this class with
 * -Djavax.xml.parsers.SAXParserFactory=stubs.DeviceSAXParserFactory so the app's feed parsers
 * see what they see on a device.
 */
public class DeviceSAXParserFactory extends SAXParserFactory {
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public DeviceSAXParserFactory() {
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, org.xml.sax.SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        factory.setNamespaceAware(awareness);
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
