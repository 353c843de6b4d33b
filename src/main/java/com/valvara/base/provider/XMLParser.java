/*
 * Reads one question file by id, optionally decrypting it with AES-GCM first, and turns its XML
 * into a Question through SAX callbacks. prepareQuestion opens the stream and starts the parse,
 * with this object as the handler. startElement creates the answer and explanation objects and
 * picks which QuizValue receives later text. characters collects the text, and endElement writes
 * it to the current target and attaches the finished pieces to the question. All parse state sits
 * in instance fields, so one instance can only run one parse at a time.
 */
package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Explanation;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.QuizValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses the xml file and stores the data in the
 * Question object.
 */
public class XMLParser extends DefaultHandler implements Constants {

    /**
     * The object being filled. prepareQuestion replaces it at the start of each call, so every
     * call returns a fresh Question.
     */
    Question question;
    Answer answer;
    ArrayList<Answer> answers;
    Explanation explanation;
    /**
     * Text collected since the last end tag. endElement sets it back to null every time, so each
     * text-bearing element starts from empty.
     */
    String charValue;
    /**
     * Where text and graphic content goes. This first instance takes any such content that appears
     * before a question, answer or explanation start tag.
     */
    QuizValue currentObject = new QuizValue();

    protected XMLParser() {
    }

    /**
     * Input layout: a 12-byte IV, then the ciphertext with a 128-bit GCM tag at its end. A
     * tampered or truncated file fails in doFinal and surfaces as ValvaraException naming the qid.
     */
    protected String decryptXml(String qid, InputStream inputStream) throws ValvaraException {
        try {
            byte[] keyBytes = "YOUR_AES_KEY_HERE".getBytes();
            // The whole stream is buffered because the IV has to be split off the front before the
            // cipher can run.
            byte[] encryptedData = readInputStream(inputStream);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");

            // Extract the IV (first 12 bytes)
            byte[] iv = new byte[12];
            // Input shorter than 12 bytes throws here; the catch turns it into a ValvaraException.
            System.arraycopy(encryptedData, 0, iv, 0, 12);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);

            // The rest is the ciphertext followed by the authentication tag
            byte[] cipherText = new byte[encryptedData.length - 12];
            System.arraycopy(encryptedData, 12, cipherText, 0, cipherText.length);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
            // Example: a 100-byte input gives a 12-byte IV and 88 bytes for doFinal, of which the
            // last 16 are the 128-bit tag, leaving 72 bytes of plaintext.
            byte[] decryptedText = cipher.doFinal(cipherText);
            // The bytes are decoded with the platform default charset.
            return new String(decryptedText);

        }catch (Exception e){
            e.printStackTrace();
            throw new ValvaraException("Exception while decrypting at qid " + qid + "\n" + e.getMessage(), e);
        }
    }

    /**
     * Reads to end of stream in 1024-byte chunks. It does not close the stream; prepareQuestion's
     * finally block does that.
     */
    private byte[] readInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * This function opens the question file and parses it
     * @param id the id of the question
     * @return Question object
     * @throws ValvaraException if any
     */
    public Question prepareQuestion(String id, Context context) throws ValvaraException {
        question = new Question();
        String fileName = id + ".xml";
        InputStream inputStream = null;
        try {
            // With the counter starting at 1 and the loop stopping at 4, there are at most three
            // attempts to open the file.
            int readAttemptsCount = 1;
            do {
                inputStream = Utils.getInputStream(context, fileName, "app_data/data/questions");
                readAttemptsCount++;
            } while (inputStream == null && readAttemptsCount < 4);

            SAXParser xmlParser = SAXParserFactory.newInstance().newSAXParser();
            if(ApplicationDetails.isDataEncrypted()) {
                String xml = decryptXml(id, inputStream);
                // An encrypted file is decrypted fully into memory and then parsed from a string.
                // A plain file is parsed straight from the stream.
                xmlParser.parse(new InputSource(new StringReader(xml)), this);
            }else {
                xmlParser.parse(inputStream, this);
            }
        } catch (ParserConfigurationException e) {
            throw new ValvaraException("Error while parsing file " + fileName, e);
        } catch (SAXException e) {
            throw new ValvaraException("Error while parsing file " + fileName, e);
        } catch (IOException e) {
            throw new ValvaraException("Error while parsing file " + fileName, e);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new ValvaraException("Error while closing inputStream for file " + fileName, e);
            } catch (NullPointerException e) {
                throw new ValvaraException("Error. File could not be opened " + fileName, e);
            }
        }
        return question;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Tag names are compared case-insensitively, so QF and qf are handled the same way.
        if (qName.equalsIgnoreCase("QF")) {
            question.setQid(attributes.getValue("id"));
            question.setLevel(attributes.getValue("level"));
            question.setTopic(attributes.getValue("topic"));
            question.setPaper(attributes.getValue("paper"));

            String sectionNumber = attributes.getValue("sectionNumber");
            if(sectionNumber != null) {
                question.setSectionNumber(sectionNumber);
            }

            String articleNumberStr = attributes.getValue("articleNumber");

            // If the attribute is absent or empty, the article number is left unset. A value that
            // is not an integer, such as "12a", stores 0.
            if(articleNumberStr != null && !articleNumberStr.isEmpty()) {
                try {
                    int articleNumber = Integer.parseInt(articleNumberStr);
                    question.setArticleNumber(articleNumber);
                }catch (NumberFormatException e){
                    question.setArticleNumber(0);
                }
            }

        } else if (qName.equalsIgnoreCase("answers")) {
            answers = new ArrayList<Answer>();
        } else if (qName.equalsIgnoreCase("answer")) {
            answer = new Answer();
            // Any correct value containing lowercase "yes" marks the answer true. The match is
            // case-sensitive, so "YES" gives false.
            answer.setTrueanswer(attributes.getValue("correct").contains("yes"));
            // From here on, text and graphic elements are written to this answer until another
            // target element starts.
            currentObject = answer;
        } else if (qName.equalsIgnoreCase("question")) {
            currentObject = question;
        } else if (qName.equalsIgnoreCase("explanation")) {
            explanation = new Explanation();
            currentObject = explanation;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equalsIgnoreCase("answers")) {
            if(ApplicationDetails.supportsAnswerRandomization()) {
                // The shuffle happens once the whole list is built, just before it is handed to
                // the question, so the stored order is already randomized.
                Collections.shuffle(answers);
            }
            question.setAnswers(answers);
        } else if (qName.equalsIgnoreCase("answer")) {
            // The answer is added to the list created by the enclosing answers start tag.
            answers.add(answer);
        } else if (qName.equalsIgnoreCase("explanation")) {
            question.setExplanation(explanation);
        } else if (qName.equalsIgnoreCase("text")) {
            if (null != charValue) {
                charValue = charValue.trim();
                // Any "<" marks the target as HTML. It is flagged as MathML only if it also
                // contains "mathtype".
                if (charValue.contains("<")) {
                    currentObject.setContainsHTML(true);
                    if(charValue.contains("mathtype")) {
                        currentObject.setContainsMathML(true);
                    }
                }
                currentObject.setText(charValue);
            }
        } else if (qName.equalsIgnoreCase("prompt")) {
            if (null != charValue) {
                charValue = charValue.trim();
                // The trimmed text is compared, ignoring case, with each value's text. A later
                // match would overwrite an earlier one, and no match leaves the setting unchanged.
                for (NumberOfAnswersToMark numberOfAnswersToMark : NumberOfAnswersToMark.values()) {
                    if (numberOfAnswersToMark.text.equalsIgnoreCase(charValue)) {
                        question.setNumberOfAnswersToMark(numberOfAnswersToMark);
                    }
                }
            }
        } else if (qName.equalsIgnoreCase("graphic")) {
            if (null != charValue) {
                charValue = charValue.trim();
                currentObject.setGraphic(charValue);
            }
        } else if (qName.equalsIgnoreCase("instruction")) {
            if (charValue != null) {
                charValue = charValue.trim();
                // An instruction always marks the question as HTML, whatever its content.
                question.setContainsHTML(true);
                question.setInstruction(charValue);
            }

        }
        // Resetting here stops text from one element from leaking into the next one.
        charValue = null;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one run of text in several calls, so the pieces are joined. Whitespace
        // left over from an earlier start tag, as in "\n  " before "Foo", also joins in, and the
        // trim in endElement removes it.
        if (null == charValue) {
            charValue = new String(ch, start, length);
        } else {
            for (int i = start; i < start + length; i++) {
                charValue += ch[i];
            }
        }
    }
}
