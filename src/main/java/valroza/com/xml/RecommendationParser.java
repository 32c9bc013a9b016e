/*
 * Fills a list supplied by the caller with Recommendation objects built from every notice element
 * in an XML stream, wherever it sits in the tree. A notice's id and type come from its direct
 * children, and its other fields come from the children of its content element. Returns false for
 * a null stream or a parse failure and true otherwise, even when no notice is found. The list is
 * only appended to, never cleared, so it must be non-null.
 */
package valroza.com.xml;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import valroza.com.model.recommend.Recommendation;

public class RecommendationParser {

	private final static String tag =  "valroza.com.xml.RecommendationParser";

	public static boolean parseRecommendations(InputStream is, ArrayList<Recommendation> list) {

		if (is != null) {
			
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are disabled where supported; a parser that rejects the features
			// parses with its defaults.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features; keep its defaults
			}
			NodeList notices = null;
			Document doc = null;
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
				doc = builder.parse(is);
				notices = doc.getElementsByTagName("notice");
				if (notices == null) {
					return false;
				}
			} catch (Exception e) {
				Log.e(tag, "产品 dom 解析类:" + e.toString());
				return false;
			}

			// 遍历notice
			for (int k = 0, noticeCount = notices.getLength(); k < noticeCount; k++) {

				Node noticeNode = notices.item(k);

				 // A new Recommendation for each notice keeps values from one notice out of the
				 // next.
				 Recommendation recommendation = new Recommendation();

				 // Logs at error level how many child nodes each notice has, a count that includes
				 // whitespace text nodes between elements.
				 Log.e(tag, "notice length : " + noticeNode.getChildNodes().getLength());
				 NodeList children = noticeNode.getChildNodes();
				 for (int i = 0, len = children.getLength(); i < len; i++) {

						Node node = children.item(i);

						String nodeName = node.getNodeName();

						if ("id".equals(nodeName)) {
							recommendation.setId(node.getFirstChild().getNodeValue());
						} else if ("type".equals(nodeName)) {
							recommendation.setType(node.getFirstChild().getNodeValue());
						} else if ("content".equals(nodeName)) {

							NodeList contentChildren = node.getChildNodes();
							for (int j = 0, nlen = contentChildren.getLength(); j < nlen; j++) {
								
								Node child = contentChildren.item(j);
								
								String childName = child.getNodeName();
								
								// All values are stored as strings, versioncode and sdkcode
								// included; names not listed here are ignored.
								if ("name".equals(childName)) {
									recommendation.setName(child.getFirstChild().getNodeValue());
								} else 	if ("apptype".equals(childName)) {
									recommendation.setAppType(child.getFirstChild().getNodeValue());
								} else 	if ("appid".equals(childName)) {
									recommendation.setAppId(child.getFirstChild().getNodeValue());
								} 	else 	if ("image".equals(childName)) {
									recommendation.setIcon(child.getFirstChild().getNodeValue());
								} else 	if ("intro".equals(childName)) {
									recommendation.setIntro(child.getFirstChild().getNodeValue());
								} else 	if ("url".equals(childName)) {
									recommendation.setUrl(child.getFirstChild().getNodeValue());
								} else if ("packagename".equals(childName)) {
									recommendation.setPackageName(child.getFirstChild().getNodeValue());
								} else if ("md5".equals(childName)) {
									recommendation.setMd5(child.getFirstChild().getNodeValue());
								} else 	if ("ourself".equals(childName)) {
									recommendation.setOurself(child.getFirstChild().getNodeValue());
								}else 	if ("notice_cancel".equals(childName)) {
									recommendation.setNoticeCancel(child.getFirstChild().getNodeValue());
								}else 	if ("versioncode".equals(childName)) {
									recommendation.setVersionCode(child.getFirstChild().getNodeValue());
								}else 	if ("sdkcode".equals(childName)) {
									recommendation.setSdkCode(child.getFirstChild().getNodeValue());
								}
							}
							// The add happens inside the content branch, so a notice without a
							// content element is never added, and one with two content elements
							// adds the same object twice. An id or type that follows content still
							// reaches the added object, because the list holds the same reference.
							list.add(recommendation);
						}
					}
				
			} 
			return true;
		}
		return false;
	}
	
}
