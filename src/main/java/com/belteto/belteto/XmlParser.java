/*
 * Parses XML text into a DOM document, returning null for null input or any parse error.
 */
package com.belteto.belteto;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlParser {

	/**
	 * The DOM document of an XML text, such as the login response, or null when it does not parse.
	 */
	public static Document parseXml(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			// A new factory and builder are created per call, so calls share no parser state.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Every failure is caught here, so a caller cannot tell malformed XML from any other
			// failure.
			return null;
		}
	}
}
