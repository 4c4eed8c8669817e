package tv.wan8.smovie.dao.net;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the movie XML over HTTP and reads its elements.
 */
public class XMLParser {

	private static final int TIMEOUT = 20000;

	/**
	 * Returns the body of url as UTF-8 text. A failed request or a status other than 200 throws.
	 */
	public String getContent(String url) throws Exception {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		GetMethod get = new GetMethod(url);
		try {
			int status = client.executeMethod(get);
			if (status != HttpStatus.SC_OK) {
				throw new Exception("HTTP " + status + " for " + url);
			}
			return new String(get.getResponseBody(), "UTF-8");
		} finally {
			get.releaseConnection();
		}
	}

	/**
	 * Parses xml into a DOM document, or returns null when it is null or does not parse.
	 */
	public Document getDomElement(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the text of the first element named name inside item, or null when there is none.
	 */
	public String getValue(Element item, String name) {
		NodeList n = item.getElementsByTagName(name);
		if (n.getLength() == 0) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Node child = n.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString();
	}
}
