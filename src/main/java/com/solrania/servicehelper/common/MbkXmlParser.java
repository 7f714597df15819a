package com.solrania.servicehelper.common;

import com.solrania.servicehelper.base.model.Base;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * Reads the server's XML replies into models: each node that the XPath matches is handed to a new
 * model's set() as its child nodes. Nothing here throws; a reply that is not XML reads as no node.
 */
public class MbkXmlParser {
	private static final String TAG = MbkXmlParser.class.getSimpleName();

	/**
	 * The first matching node as a model, or null when none matches or the model rejects it.
	 */
	public static <T extends Base> T parse(String xml, String xpath, Class<T> c) {
		return parse(xml, xpath, c, false);
	}

	/**
	 * With all set, every matching node is read into the one model (CzDisableDate gathers its
	 * dates this way); otherwise only the first.
	 */
	public static <T extends Base> T parse(String xml, String xpath, Class<T> c, boolean all) {
		NodeList nodes = select(xml, xpath);
		if (nodes == null || nodes.getLength() == 0) {
			return null;
		}
		try {
			T item = c.newInstance();
			for (int i = 0; i < nodes.getLength(); i++) {
				item.set(nodes.item(i).getChildNodes());
				if (!all) {
					break;
				}
			}
			return item;
		} catch (Exception e) {
			LOG.e(TAG, "parse " + xpath + ": " + e);
			return null;
		}
	}

	/**
	 * One model per matching node, in document order; a node the model rejects is skipped. Never
	 * null.
	 */
	public static <T extends Base> ArrayList<T> parseList(String xml, String xpath, Class<T> c) {
		ArrayList<T> list = new ArrayList<T>();
		NodeList nodes = select(xml, xpath);
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			try {
				T item = c.newInstance();
				item.set(nodes.item(i).getChildNodes());
				list.add(item);
			} catch (Exception e) {
				LOG.e(TAG, "parseList " + xpath + ": " + e);
			}
		}
		return list;
	}

	/**
	 * The node at xpath as a model; null when the node is absent or the reply is not XML.
	 */
	public static <T extends Base> T parseOneNode(String xml, String xpath, Class<T> c) {
		return parse(xml, xpath, c, false);
	}

	private static NodeList select(String xml, String xpath) {
		if (xml == null) {
			return null;
		}
		// ASP pages may put a byte order mark or blank lines before the declaration.
		String text = xml.replace("\uFEFF", "").trim();
		if (!text.startsWith("<")) {
			return null;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(text)));
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		} catch (Exception e) {
			LOG.e(TAG, "not XML: " + e);
			return null;
		}
	}
}
