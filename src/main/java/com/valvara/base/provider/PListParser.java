/*
 * Builds a DOM of the whole stream, takes the first element under the top plist tag and converts
 * it with the recursive parseValue, storing the result in the public root field. Failures that
 * parseValue raises keep their own message. Parse errors, stream errors and bad number text are
 * wrapped in a ValvaraException. A plist with no child element leaves root null.
 */
package com.valvara.base.provider;

import com.valvara.base.util.ValvaraException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an XML property list into Java objects: dict to a HashMap (keeping the file's key
 * order), array to an ArrayList, string to a String, integer to an Integer (a Long when it is too
 * big), real to a Double, true and false to a Boolean. The top object is {@link #root}.
 */
public class PListParser {

    /**
     * Null when the plist tag has no child element; callers cast to the type they expect.
     */
    public Object root;

    public PListParser(InputStream inputStream) throws ValvaraException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Comments would be skipped anyway by the Element checks below; dropping them only
            // keeps them out of the tree.
            factory.setIgnoringComments(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // the plist DTD is not fetched: an empty one stands for it
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(inputStream);
            Element plist = document.getDocumentElement();
            Element top = firstElement(plist);
            root = top == null ? null : parseValue(top);
        } catch (ValvaraException e) {
            // Rethrown unchanged, so the messages from parseValue are not wrapped a second time by
            // the catch-all below.
            throw e;
        } catch (Exception e) {
            // Covers XML syntax errors, stream I/O errors and NumberFormatException from an
            // integer or real whose text does not parse.
            throw new ValvaraException("Error while parsing plist ", e);
        }
    }

    private static Element firstElement(Node parent) {
        // Skips the whitespace text nodes between tags, so indented files work.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static Object parseValue(Element element) throws ValvaraException {
        // The trimmed text is used only for numbers; string values keep their surrounding spaces.
        String text = element.getTextContent().trim();
        switch (element.getTagName()) {
            case "dict":
                // LinkedHashMap keeps the file's key order; a repeated key replaces the earlier
                // value but keeps its first position.
                HashMap<String, Object> dict = new LinkedHashMap<>();
                String key = null;
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (!(child instanceof Element)) {
                        continue;
                    }
                    Element item = (Element) child;
                    if ("key".equals(item.getTagName())) {
                        // A second key before any value replaces the first, which is then lost; a
                        // key at the end with no value is ignored.
                        key = item.getTextContent();
                    } else {
                        if (key == null) {
                            throw new ValvaraException("Plist dict value without a key: " + item.getTagName());
                        }
                        dict.put(key, parseValue(item));
                        // Cleared so that the next value needs a key of its own.
                        key = null;
                    }
                }
                return dict;
            case "array":
                ArrayList<Object> array = new ArrayList<>();
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element) {
                        array.add(parseValue((Element) child));
                    }
                }
                return array;
            case "string":
                return element.getTextContent();
            case "integer":
                // Parsed as a long, then narrowed when it fits: "42" gives Integer 42 and
                // "3000000000" gives Long 3000000000, while text beyond the long range throws.
                long value = Long.parseLong(text);
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return (int) value;
                }
                return value;
            case "real":
                return Double.parseDouble(text);
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            default:
                // Any tag without a case here, such as date or data, ends the whole parse.
                throw new ValvaraException("Unknown plist element " + element.getTagName());
        }
    }
}
