/*
 * Parses, builds, writes and queries XML through static helpers over the standard DOM, XPath and
 * transformer APIs. Documents come from getDocument or newDocument and leave through the shared
 * indenting transform, either to a file or to a string. Every query runs through queryAsArray,
 * which getNode and the typed value getters build on, falling back to the caller's default when
 * nothing matches or a number won't parse. The only shared state is the namespace context that
 * each XPath made here uses.
 */
package com.evterex.common.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static DOM and XPath helpers. XPath queries resolve prefixes through the prefixes added with
 * addNamespacePrefix.
 */
public class XmlHelper
{
    /**
     * Static and mutable: prefixes added by any caller stay visible to every later query until
     * clearNamespacePrefixList runs.
     */
    private static XmlNamespaceContext namespaceContext = new XmlNamespaceContext();
    
    public static void addNamespacePrefix(String prefix, String namespaceUri)
    {
        // XmlNamespaceContext keys its map by the prefix that getNamespaceURI is asked for.
        namespaceContext.addPrefix(prefix, namespaceUri);
    }
    
    public static void clearNamespacePrefixList()
    {
        namespaceContext.clear();
    }
    
    /**
     * Namespace awareness lets prefixed XPath queries match elements in a namespace; a
     * configuration failure is rethrown unchecked, so callers declare only parse errors.
     */
    private static DocumentBuilder newDocumentBuilder()
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
    
    public static Document getDocument(File file) throws SAXException, IOException
    {
        return newDocumentBuilder().parse(file);
    }
    
    public static Document newDocument()
    {
        return newDocumentBuilder().newDocument();
    }
    
    private static void transform(Document doc, Result result) throws TransformerException
    {
        // A transformer with no stylesheet copies the tree as is; both the file and the string
        // output go through here.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), result);
    }
    
    /**
     * Write errors are printed, not thrown.
     */
    public static void saveDocument(File file, Document doc)
    {
        try
        {
            transform(doc, new StreamResult(file));
        }
        catch (TransformerException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * On a transform error the trace is printed and whatever the writer holds so far is returned.
     */
    public static String getDocumentContent(Document doc)
    {
        StringWriter writer = new StringWriter();
        try
        {
            transform(doc, new StreamResult(writer));
        }
        catch (TransformerException ex)
        {
            ex.printStackTrace();
        }
        return writer.toString();
    }
    
    /**
     * An expression that fails to compile or run gives an empty array.
     */
    public static Node[] queryAsArray(Node context, String query)
    {
        try
        {
            NodeList list = (NodeList) newXPath().evaluate(query, context, XPathConstants.NODESET);
            // The node set is copied into a plain array, keeping the list's order, so callers can
            // index it directly.
            Node[] nodes = new Node[list.getLength()];
            for (int i = 0; i < nodes.length; i++)
            {
                nodes[i] = list.item(i);
            }
            return nodes;
        }
        catch (XPathExpressionException ex)
        {
            return new Node[0];
        }
    }
    
    /**
     * Returns the first node the query finds under context, or null.
     */
    public static Node getNode(Node context, String query)
    {
        Node[] nodes = queryAsArray(context, query);
        return nodes.length > 0 ? nodes[0] : null;
    }
    
    public static String getNodeValue(Node context, String query, String defaultValue)
    {
        Node node = getNode(context, query);
        // getTextContent joins the text of the node and all its descendants, so an element with
        // child elements gives their text run together.
        return node != null ? node.getTextContent() : defaultValue;
    }
    
    public static int getNodeValue(Node context, String query, int defaultValue)
    {
        // A missing node passes null on, which parseInt turns into the default; for example text '
        // 42 ' gives 42 and '4x' gives defaultValue.
        return parseInt(getNodeValue(context, query, null), defaultValue);
    }
    
    public static String getAttributeValue(Node node, String name, String defaultValue)
    {
        // Only element nodes have an attribute map; for any other node getAttributes is null and
        // the default comes back.
        Node attribute = node.getAttributes() != null ? node.getAttributes().getNamedItem(name) : null;
        return attribute != null ? attribute.getNodeValue() : defaultValue;
    }
    
    public static int getAttributeValue(Node node, String name, int defaultValue)
    {
        return parseInt(getAttributeValue(node, name, null), defaultValue);
    }
    
    private static int parseInt(String value, int defaultValue)
    {
        try
        {
            // Catching every Exception covers both NumberFormatException and the
            // NullPointerException that trim throws on a null value.
            return Integer.parseInt(value.trim());
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }
    
    private static XPath newXPath()
    {
        // A new XPath per query, always bound to the shared context, so prefixes added between
        // queries apply from the next query on.
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(namespaceContext);
        return xpath;
    }
}
