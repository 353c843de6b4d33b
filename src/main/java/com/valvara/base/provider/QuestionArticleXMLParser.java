/*
 * Reads one question file from app data and takes the id, article number and article name from its
 * QF element using a SAX handler. parse clears the three fields and feeds the file to the handler,
 * decrypting it first when data encryption is on. startElement fills the fields, and parse builds
 * QuestionArticleMeta only if all three were found. Because the fields live on the instance, one
 * instance must parse one file at a time.
 */
package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.QuestionArticleMeta;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class QuestionArticleXMLParser extends DefaultHandler {
    private final String TAG = "Webrichlog QuestionArticleXMLParser";
    private String questionId;
    private Integer articleNumber;
    private String articleName;
    private QuestionArticleMeta result;
    /**
     * XMLParser instance used here only to decrypt encrypted files.
     */
    private XMLParser xmlParser = new XMLParser();

    /**
     * Loads app_data/data/questions/<name>.xml, decrypting it first when the data is encrypted.
     * Any failure, including missing attributes, is rethrown as ValvaraException.
     */
    public QuestionArticleMeta parse(String questionFileName, Context context) throws ValvaraException {
        String filename = null;

        try {
            // Reset state for each parsing session
            this.questionId = null;
            // Clearing the fields stops a value left from a previous file from satisfying the
            // completeness check for this one.
            this.articleNumber = null;
            this.articleName = null;

            filename = questionFileName + ".xml";
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();

            try (InputStream questionInputStream = Utils.getInputStream(context, filename, "app_data/data/questions")) {
                if (ApplicationDetails.isDataEncrypted()) {
                    String decryptedXml = xmlParser.decryptXml(questionId, questionInputStream);
                    saxParser.parse(new InputSource(new StringReader(decryptedXml)), this);
                } else {
                    saxParser.parse(questionInputStream, this);
                }
            }

            // A missing articleNumber attribute leaves the field null and fails here. A
            // non-numeric one has already become 0 and passes.
            if (questionId == null || articleNumber == null || articleName == null) {
                throw new ValvaraException("Incomplete question data in "+ filename);
            }
            return new QuestionArticleMeta(questionId, articleNumber, articleName);

        } catch (Exception e) {
            // This also catches the incomplete-data exception above, so every failure reaches the
            // caller wrapped once more with the base file name.
            throw new ValvaraException("Error parsing question data from "+ questionFileName, e);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {

        // The element name match ignores case. If several QF elements occur, the last one wins,
        // and any attribute it lacks resets that field to null.
        if (qName.equalsIgnoreCase("QF")) {
            questionId = attributes.getValue("id");
            String number = attributes.getValue("articleNumber");
            if (number != null) {
                try {
                    // Trimming lets padded numbers such as " 12 " parse.
                    articleNumber = Integer.parseInt(number.trim());
                } catch (NumberFormatException e) {
                    articleNumber = 0;
                }
            }
            articleName = attributes.getValue("articleName");
        }
    }

}
