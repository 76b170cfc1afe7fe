/*
 * Calls DocumentService directly, without HTTP, to check the document store in its default mode:
 * upload, listing, text search, replacement and deletion. docx and pdf build small Word and PDF
 * files in memory with Apache POI and PDFBox, each holding one given line, so text extraction can
 * be checked against known words. The view returned by upload supplies the id and guid that the
 * later update and delete calls use.
 */
package com.quatalix.edp.api.csr.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;

import com.quatalix.edp.api.csr.service.DocumentService;
import com.quatalix.edp.api.csr.view.DocumentTypeView;
import com.quatalix.edp.api.csr.view.DocumentView;
import com.quatalix.edp.api.csr.view.EntityStatusView;
import com.quatalix.edp.app.EdpApplication;

/** The CSR document store (007/015) in its db mode: upload with text extraction, list with the project, search, update, delete. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc // shares the controller tests' context
public class DocumentServiceImplTest {

	@Autowired
	private DocumentService documentService;

	/**
	 * Package-private and static so the Elasticsearch test in this package can reuse it. The file
	 * has one paragraph with one run; the content type is null, so the service must tell the type
	 * from the name or the bytes.
	 */
	static MockMultipartFile docx(String name, String text) throws IOException {
		XWPFDocument document = new XWPFDocument();
		document.createParagraph().createRun().setText(text);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.write(out);
		return new MockMultipartFile("file", name, null, out.toByteArray());
	}

	/**
	 * Public and static for reuse from other test classes. The inner try closes the content stream
	 * before save, as PDFBox requires; the outer try closes the document once its bytes are taken.
	 */
	public static MockMultipartFile pdf(String name, String text) throws IOException {
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage();
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 12);
				// Offsets are PDF points from the lower-left corner, so the line starts one inch
				// in and near the top of the default letter-size page.
				content.newLineAtOffset(72, 700);
				content.showText(text);
				content.endText();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return new MockMultipartFile("file", name, null, out.toByteArray());
		}
	}

	@Test
	void docxAndPdfComeBackWithTheirTextAndCanBeSearchedUpdatedAndDeleted() throws Exception {
		// Arguments are the acting user, the file and the project id; the returned view already
		// holds the extracted text.
		DocumentView word = documentService.upload("alice", docx("contract.docx", "Termination clause for supplier Zephyr"), 7L);
		assertEquals(DocumentTypeView.DOCX, word.getType());
		assertEquals(EntityStatusView.New, word.getStatus());
		assertNotNull(word.getGuid());
		assertTrue(word.getParsedDoc().contains("Termination clause for supplier Zephyr"));

		DocumentView pdf = documentService.upload("alice", pdf("invoice.pdf", "Invoice number Quokka 42"), 7L);
		assertEquals(DocumentTypeView.PDF, pdf.getType());
		assertTrue(pdf.getParsedDoc().contains("Invoice number Quokka 42"));

		// The project id comes back as a string, so 7L must read as "7" in the listing.
		assertTrue(documentService.findAll().stream().anyMatch(d -> d.getId().equals(word.getId()) && "7".equals(d.getProectId())));
		// The term is lower case while the stored text says Zephyr, so search is expected to
		// ignore case; the PDF text lacks the word, giving exactly one hit.
		assertEquals(1, documentService.findAllByText("zephyr").size());

		// Update replaces the file behind an existing id: id and guid must stay, while the text
		// and modifiedBy change.
		DocumentView updated = documentService.update("bob", pdf("invoice-v2.pdf", "Invoice number Quokka 43"), pdf.getId());
		assertEquals(pdf.getId(), updated.getId());
		assertEquals(pdf.getGuid(), updated.getGuid());
		assertTrue(updated.getParsedDoc().contains("Quokka 43"));
		assertEquals("bob", updated.getModifiedBy());
		// The replacing Word text still contains Zephyr, so it is the delete below that empties
		// the search.
		assertTrue(documentService.update("bob", docx("contract-v2.docx", "Renewal clause for Zephyr"), word.getId()).getParsedDoc().contains("Renewal clause"));

		documentService.delete(word.getId());
		assertTrue(documentService.findAllByText("zephyr").isEmpty());
	}

	@Test
	void anUnsupportedFileTypeIsRefused() {
		// A .txt name is neither Word nor PDF, and upload must throw.
		assertThrows(RuntimeException.class,
				() -> documentService.upload("alice", new MockMultipartFile("file", "notes.txt", null, "x".getBytes()), 7L));
	}
}
