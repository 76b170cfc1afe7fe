/*
 * Reads one document from disk, lets Tika's auto-detecting parser turn it into SAX events, and
 * serializes those events as indented HTML markup that is printed to standard output. main can
 * replace the default file name with its first argument before calling extractText, which opens
 * and closes the file stream itself.
 */
package com.quatalix.edp.doc.extract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

public class DocToText {
    /** The document to parse: the first argument of main, else FS027_Y.doc in the working directory. */
    private String fileName = "FS027_Y.doc";

    /**
     * The parser picks the format from the stream contents, so the printed result is the whole
     * parsed markup, not only the plain text.
     */
    public void extractText() throws IOException, SAXException, TikaException, TransformerConfigurationException {
        AutoDetectParser parser = new AutoDetectParser();
        new BodyContentHandler();
        Metadata metadata = new Metadata();
        new ParseContext();
        InputStream
                stream = new FileInputStream(new File(fileName));

        StringWriter sw = new StringWriter();

        SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        TransformerHandler handler = factory.newTransformerHandler();
        // The html output method makes the transformer write HTML-style markup, and the indent
        // property adds line breaks between elements.
        handler.getTransformer().setOutputProperty(OutputKeys.METHOD, "html");
        handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
        handler.setResult(new StreamResult(sw));

        try {
            // Every SAX event goes to the handler, which writes into sw, so sw holds the complete
            // markup only after parse returns.
            parser.parse(stream, handler, metadata, new ParseContext());
            String xml = sw.toString();// 获得解析结果
            System.out.print("tika : " + xml);
        } finally {
            stream.close();
        }
    }

    //测试
    public static void main(String[] args) {
        DocToText tx = new DocToText();
        if (args.length > 0) {
            tx.fileName = args[0];
        }
        try {
            tx.extractText();
        } catch (IOException | SAXException | TikaException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
    }


}
