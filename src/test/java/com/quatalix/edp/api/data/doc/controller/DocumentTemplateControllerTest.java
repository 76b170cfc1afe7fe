/*
 * Exercises the document-template flow end to end through MockMvc and PDFBox. template posts a
 * template and returns its id, which each test then passes to the render, upload, mapping and
 * download endpoints. One path renders a DOC template's docjson into a PDF, then checks its text
 * and the instance it leaves behind. Another calls PdfRenderer directly to observe the exception
 * type. The third builds an AcroForm PDF in memory, uploads it, edits one generated mapping and
 * checks the filled value in the downloaded instance.
 */
package com.quatalix.edp.api.data.doc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.service.PdfRenderer;
import com.quatalix.edp.app.EdpApplication;

/**
 * Document templates: a PDF rendered through FOP from the template's JSON document, and the fields
 * of an uploaded PDF form turned into property mappings that fill the generated document.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class DocumentTemplateControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Used directly in one test so that assertThrows sees the exception PdfRenderer raises itself.
     */
    @Autowired
    private PdfRenderer pdfRenderer;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Returns data.id from the SUCCESS response. asLong gives 0 if the id is absent, and later
     * requests would then send id=0.
     */
    long template(String body) throws Exception {
        String out = mvc.perform(post("/api/doctemplate").contentType(MediaType.APPLICATION_JSON).content(body))
            .andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
        return json.readTree(out).at("/data/id").asLong();
    }

    @Test
    void generatePdfRendersTheJsonDocumentAndKeepsAnInstance() throws Exception {
        // The document is a title plus elements whose text parts carry values. This value text is
        // what the test later searches the PDF for.
        String doc = "{\"title\":\"Invoice\",\"elements\":[{\"name\":\"p\",\"text\":[{\"name\":\"t\",\"value\":\"Total due 42 EUR\"}]}]}";
        // docjson holds the document as a string, so writeValueAsString wraps doc in quotes and
        // escapes its inner quotes before it is spliced into the outer JSON.
        long id = template("{\"name\":\"invoice\",\"type\":\"DOC\",\"docjson\":" + json.writeValueAsString(doc) + "}");

        // Only the content type is checked on the response; the bytes are checked by parsing them
        // below.
        byte[] pdf = mvc.perform(get("/api/doctemplate/generatePdf").param("id", String.valueOf(id)))
            .andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
        try (PDDocument read = PDDocument.load(pdf)) {
            // The extracted text is also passed as the failure message, so a mismatch shows what
            // was actually rendered.
            String text = new PDFTextStripper().getText(read);
            assertTrue(text.contains("Total due 42 EUR"), String.valueOf(text));
        }
        // Generating the PDF is expected to store an instance tied to the template, found first in
        // the bydoc list.
        mvc.perform(get("/api/doctinstance/bydoc").param("docId", String.valueOf(id)))
            .andExpect(jsonPath("$.data[0].docId").value(id));
    }

    @Test
    void htmlTemplateThatFailsTheTransformIsReportedAsATransformError() throws Exception {
        // docjson here is unterminated markup rather than JSON, and the test expects rendering it
        // to fail.
        long id = template("{\"name\":\"broken page\",\"type\":\"DOC\",\"docjson\":\"<p>unclosed\"}");

        // The stream receives whatever is written before the failure. Only the
        // IllegalStateException type is asserted.
        assertThrows(IllegalStateException.class, () -> pdfRenderer.generatePdf(id, new ByteArrayOutputStream()));
    }

    @Test
    void uploadedFormFieldsBecomeMappingsThatFillTheGeneratedDocument() throws Exception {
        // The FORM template is created without docjson; its fields come from the upload below.
        long id = template("{\"name\":\"claim form\",\"type\":\"FORM\"}");
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            // The AcroForm must be set on the catalog, or the saved file would carry no form for
            // the upload to read.
            PDAcroForm acro = new PDAcroForm(pdf);
            pdf.getDocumentCatalog().setAcroForm(acro);
            for (String name : new String[] {"customer", "amount"}) {
                PDTextField field = new PDTextField(acro);
                field.setPartialName(name);
                acro.getFields().add(field);
                // Each text field's first widget is placed on the page and added to the page
                // annotations, so the field appears on the page as well as in the form's field
                // list.
                field.getWidgets().get(0).setPage(page);
                page.getAnnotations().add(field.getWidgets().get(0));
            }
            pdf.save(form);
        }
        // The part name file and the id parameter tie the upload to the template, and the endpoint
        // is expected to answer with the bare text true.
        mvc.perform(multipart("/api/doctemplate/upload").file(new MockMultipartFile("file", "claim.pdf", "application/pdf", form.toByteArray()))
                .param("id", String.valueOf(id)))
            .andExpect(content().string("true"));
        // Each form field name, customer and amount, is expected to appear as a mapping
        // targetProperty.
        mvc.perform(get("/api/document/mapping/bydocId").param("documentId", String.valueOf(id)))
            .andExpect(jsonPath("$.data[*].targetProperty", hasItem("customer")))
            .andExpect(jsonPath("$.data[*].targetProperty", hasItem("amount")));

        // The mapping id is read from doc_property_mapping because the list check above does not
        // capture it, and the PUT below needs it as id.
        long customer = jdbc.queryForObject("select id from doc_property_mapping where doc_id = ? and target_property = 'customer'", Long.class, id);
        mvc.perform(put("/api/document/mapping").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + customer + ",\"docId\":" + id
                + ",\"targetProperty\":\"customer\",\"type\":\"field\",\"defaultValue\":\"Acme Ltd\"}"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
        // Its response is not read; the instance it writes is located in the next step.
        mvc.perform(get("/api/doctemplate/generateDoc").param("id", String.valueOf(id)));
        // max(id) picks the newest instance for this template, which is the one generateDoc just
        // wrote.
        long instance = jdbc.queryForObject("select max(id) from document_template_instance where doc_template_id = ?", Long.class, id);
        byte[] filled = mvc.perform(get("/api/doctinstance/download").param("id", String.valueOf(instance))).andReturn().getResponse().getContentAsByteArray();
        try (PDDocument pdf = PDDocument.load(filled)) {
            // The customer field of the downloaded PDF must hold the defaultValue set through the
            // mapping.
            assertEquals("Acme Ltd", pdf.getDocumentCatalog().getAcroForm().getField("customer").getValueAsString());
        }
    }
}
