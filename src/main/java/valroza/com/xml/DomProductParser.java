/*
 * Reads a product Setting from an XML stream with the JDK DOM parser, looking only at the direct
 * children of the root element. It returns null when the stream is null or parsing fails;
 * otherwise it returns a Setting, even if no child matched.
 */
package valroza.com.xml;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valroza.com.model.product.Setting;

public class DomProductParser {

	private final String tag =  "valroza.com.xml.DomProductParser";

	public DomProductParser() {
	}
	public Setting parseSetting(InputStream is) {

		
		Setting setting = null;
		if (is != null) {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entity loading is switched off where the parser supports it; a parser that
			// rejects these features still parses with its defaults.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features; keep its defaults
			}

			Element root = null;
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
				Document doc = builder.parse(is);
				root = doc.getDocumentElement();
			} catch (Exception e) {
				Log.e(tag, "产品 dom 解析类:" + e.toString());
				return setting;
			}

			 setting = new Setting();

			NodeList children = root.getChildNodes();

			for (int i = 0, len = children.getLength(); i < len; i++) {

				Node node = children.item(i);

				String nodeName = node.getNodeName();
				// Names must match exactly, "chanel" included; whitespace text nodes fall through.
				// Each value is the element's first child, and type must parse as an integer.
				if(nodeName.equals("product")){
					setting.setProduct(node.getFirstChild().getNodeValue());
				} else if(nodeName.equals("chanel")){
					setting.setChannel(node.getFirstChild().getNodeValue());
				} else if (nodeName.equals("type")){
					setting.setType(Integer.parseInt(node.getFirstChild().getNodeValue()));
				}
			}

		}
		return setting;
	}
	
}
