/*
 * Turns any document Tika can read into plain text on the given DocumentClassObject, and can also
 * split it into paragraph objects. The Tika parser writes the body text into a handler. The
 * trimmed text is stored as the raw text. When paragraphs is TRUE, the same text is split at blank
 * lines, and each non-empty block becomes a DocumentParaClassObject that copies the document's
 * profile, dates, creator and status.
 */
package com.quatalix.edp.doc.extract;

import com.quatalix.edp.db.datascience.entity.DocumentClassObject;
import com.quatalix.edp.db.datascience.entity.DocumentParaClassObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.SAXException;

/**
 * Extracts the text of an uploaded document (PDF or any format Tika detects) into a
 * DocumentClassObject: its raw text and, when asked, one paragraph object per block of text
 * between blank lines.
 */
public class PdfToText {

    /**
     * Two or more line breaks in a row, each optionally followed by spaces or tabs, end a
     * paragraph. "A\n\nB" and "A\n \t\nB" both give "A" and "B", while "A\nB" stays one paragraph.
     */
    private static final String PARAGRAPH_SPLIT_REGEX = "(\\r?\\n[ \\t]*){2,}";

    public void extractText(InputStream stream, DocumentClassObject docObj, Boolean paragraphs)
            throws IOException, SAXException, TikaException {
        AutoDetectParser parser = new AutoDetectParser();
        // -1: no limit on the text length.
        BodyContentHandler handler = new BodyContentHandler(-1);
        // A fresh Metadata and ParseContext are used for each call, so nothing carries over
        // between documents; the stream is read but not closed here.
        parser.parse(stream, handler, new Metadata(), new ParseContext());
        String text = handler.toString().trim();
        docObj.setRawText(text);
        // A null paragraphs flag counts as false, and then the document's paragraph list is left
        // as it was.
        if (Boolean.TRUE.equals(paragraphs)) {
            List<DocumentParaClassObject> paras = new ArrayList<>();
            for (String paragraph : text.split(PARAGRAPH_SPLIT_REGEX)) {
                // An empty document splits into one empty string, which is skipped here, so the
                // paragraph list ends up empty rather than null.
                if (paragraph.trim().isEmpty()) {
                    continue;
                }
                DocumentParaClassObject para = new DocumentParaClassObject();
                para.setText(paragraph.trim());
                para.setProfile(docObj.getProfile());
                para.setCreated(docObj.getCreated());
                para.setModified(docObj.getModified());
                para.setCreatedBy(docObj.getCreatedBy());
                para.setStatus(docObj.getStatus());
                // Each paragraph gets its own new tag list, so tags added to one paragraph do not
                // show up on the others.
                para.setTags(new ArrayList<String>());
                paras.add(para);
            }
            docObj.setParagraphs(paras);
        }
    }
}
