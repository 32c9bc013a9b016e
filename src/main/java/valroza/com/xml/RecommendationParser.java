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

	/**
	 * Appends to the caller's list rather than clearing it. Returns true once the document parses,
	 * even with no notice, and false for a null stream or a parse error.
	 */
	public static boolean parseRecommendations(InputStream is, ArrayList<Recommendation> list) {

		if (is != null) {
			
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features; keep its defaults
			}
			NodeList noticeIds = null;
			Document doc = null;
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
				doc = builder.parse(is);
				// Notices are found at any depth, in document order.
				noticeIds = doc.getElementsByTagName("notice");
				if (noticeIds == null) {
					return false;
				}
			} catch (Exception e) {
				Log.e(tag, "产品 dom 解析类:" + e.toString());
				return false;
			}

			// 遍历notice
			for (int k = 0, noticeCount = noticeIds.getLength(); k < noticeCount; k++) {

				Node noticeNode = noticeIds.item(k);

				 // A notice is added when its content child is reached, not when the loop ends.
				 // Without content it is never added, and two content children add the same object
				 // twice. An id or type after content still lands on the added object, as it is
				 // shared.
				 Recommendation product = new Recommendation();

				 Log.e(tag, "notice length : " + noticeNode.getChildNodes().getLength());
				 NodeList children = noticeNode.getChildNodes();
				 for (int i = 0, len = children.getLength(); i < len; i++) {

						Node node = children.item(i);

						String nodeName = node.getNodeName();

						if ("id".equals(nodeName)) {
							// An empty element has no first child and this throws. Nothing here
							// catches it, so the call ends with the notices already added left in
							// the list.
							product.setId(node.getFirstChild().getNodeValue());
						} else if ("type".equals(nodeName)) {
							product.setType(node.getFirstChild().getNodeValue());
						} else if ("content".equals(nodeName)) {

							NodeList noticeChildren = node.getChildNodes();
							for (int j = 0, nlen = noticeChildren.getLength(); j < nlen; j++) {
								
								Node noticeNoge = noticeChildren.item(j);
								
								String noticeNameNode = noticeNoge.getNodeName();
								
								// Unknown names and whitespace text nodes are ignored; a repeated
								// name keeps the last value.
								if ("name".equals(noticeNameNode)) {
									product.setName(noticeNoge.getFirstChild().getNodeValue());
								} else 	if ("apptype".equals(noticeNameNode)) {
									product.setAppType(noticeNoge.getFirstChild().getNodeValue());
								} else 	if ("appid".equals(noticeNameNode)) {
									product.setAppId(noticeNoge.getFirstChild().getNodeValue());
								} 	else 	if ("image".equals(noticeNameNode)) {
									product.setIcon(noticeNoge.getFirstChild().getNodeValue());
								} else 	if ("intro".equals(noticeNameNode)) {
									product.setIntro(noticeNoge.getFirstChild().getNodeValue());
								} else 	if ("url".equals(noticeNameNode)) {
									product.setUrl(noticeNoge.getFirstChild().getNodeValue());
								} else if ("packagename".equals(noticeNameNode)) {
									product.setPackageName(noticeNoge.getFirstChild().getNodeValue());
								} else if ("md5".equals(noticeNameNode)) {
									product.setMd5(noticeNoge.getFirstChild().getNodeValue());
								} else 	if ("ourself".equals(noticeNameNode)) {
									product.setOurself(noticeNoge.getFirstChild().getNodeValue());
								}else 	if ("notice_cancel".equals(noticeNameNode)) {
									product.setNoticeCancel(noticeNoge.getFirstChild().getNodeValue());
								}else 	if ("versioncode".equals(noticeNameNode)) {
									product.setVersionCode(noticeNoge.getFirstChild().getNodeValue());
								}else 	if ("sdkcode".equals(noticeNameNode)) {
									product.setSdkCode(noticeNoge.getFirstChild().getNodeValue());
								}
							}
							list.add(product);
						}
					}
				
			} 
			return true;
		}
		return false;
	}
	
}
