/*
 * Wraps one DOM document to build elements for the save methods of the struct classes; each helper
 * creates an element in that document and, following its own value rule, appends it with text to a
 * parent.
 */
package com.evterex.common.voxeltextures;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlSaveHelper
{
	private final Document xml;

	public XmlSaveHelper(Document xml)
	{
		this.xml = xml;
	}

	public Element createNode(String name) throws DOMException
	{
		return this.xml.createElement(name);
	}

	public Element createAndAppendNode(Element parentNode, String name, boolean value) throws DOMException
	{
		return createAndAppendNode(parentNode, name, value ? "true" : "false");
	}

	/**
	 * When value is false the element is created but not appended, so nothing is written, yet the
	 * caller still gets a non-null element.
	 */
	public Element createAndAppendNodeIfTrue(Element parentNode, String name, boolean value) throws DOMException
	{
		if (value)
		{
			return createAndAppendNode(parentNode, name, "true");
		}
		else
		{
			return this.xml.createElement(name);
		}
	}

	public Element createAndAppendNode(Element parentNode, String name, String innerText) throws DOMException
	{
		if (innerText == null)
		{
			innerText = "";
		}

		Element e = this.xml.createElement(name);
		e.setTextContent(innerText);
		parentNode.appendChild(e);
		return e;
	}

	/**
	 * Skips the node when innerText is null or equals value, returning a detached element as the
	 * if-true variant does.
	 */
	public Element createAndAppendNodeIfNotValue(Element parentNode, String name, String innerText, String value) throws DOMException
	{
		Element e = this.xml.createElement(name);

		if (innerText == null || innerText.equals(value))
		{
			return e;
		}

		e.setTextContent(innerText);
		parentNode.appendChild(e);
		return e;
	}

	public Element createAndAppendNodeIfNotEmpty(Element parentNode, String name, String innerText) throws DOMException
	{
		Element e = this.xml.createElement(name);

		if (innerText == null || innerText.length() < 1)
		{
			return e;
		}

		e.setTextContent(innerText);
		parentNode.appendChild(e);
		return e;
	}

	/**
	 * Left-pads to six hex digits and upper-cases: 65408 gives "ff80", then "00FF80". Negative
	 * values give eight digits, so -1 gives "FFFFFFFF".
	 */
	public static String getHexColour(int colourValue)
	{
		String hex = Integer.toHexString(colourValue);
		while (hex.length() < 6)
		{
			hex = "0" + hex;
		}

		return hex.toUpperCase();
	}
}
