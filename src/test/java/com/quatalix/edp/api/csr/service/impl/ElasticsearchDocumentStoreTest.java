/*
 * Runs the same DocumentService calls with app.document.store set to elasticsearch and
 * spring.elasticsearch.uris aimed at port 19200, where startElasticsearch launches
 * ElasticsearchStandIn before any test runs. The extra properties give this class its own
 * application context, apart from classes that start EdpApplication without them. Files come from
 * the builders in DocumentServiceImplTest.
 */
package com.quatalix.edp.api.csr.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import com.quatalix.edp.api.csr.service.DocumentService;
import com.quatalix.edp.api.csr.view.DocumentView;
import com.quatalix.edp.app.EdpApplication;

import standin.ElasticsearchStandIn;

/** The CSR document store (007/015) in its elasticsearch mode, on the Elasticsearch stand-in: upload, update by id, list, search by text, delete. */
@SpringBootTest(classes = EdpApplication.class, properties = { "app.document.store=elasticsearch",
		"spring.elasticsearch.uris=http://127.0.0.1:19200" })
class ElasticsearchDocumentStoreTest {

	@Autowired
	private DocumentService documentService;

	// Static because JUnit runs @BeforeAll before any test instance exists; the port must match
	// spring.elasticsearch.uris above.
	@BeforeAll
	static void startElasticsearch() throws Exception {
		ElasticsearchStandIn.start(19200);
	}

	@Test
	void anUploadedPdfIsIndexedAndFoundAgainById() throws Exception {
		DocumentView pdf = documentService.upload("alice", DocumentServiceImplTest.pdf("memo.pdf", "Memo about Wombat"), 3L);
		assertNotNull(pdf.getGuid());
		assertTrue(pdf.getParsedDoc().contains("Memo about Wombat"));
		// Project 3L is read back as the string "3".
		assertEquals("3", pdf.getProectId());

		// Same file name with new text; the guid must survive the update.
		DocumentView updated = documentService.update("bob", DocumentServiceImplTest.pdf("memo.pdf", "Memo about Numbat"), pdf.getId());
		assertEquals(pdf.getGuid(), updated.getGuid());
		assertTrue(updated.getParsedDoc().contains("Numbat"));
	}

	@Test
	void anUploadedDocxIsListedFoundByItsWordsAndDeleted() throws Exception {
		DocumentView docx = documentService.upload("alice", DocumentServiceImplTest.docx("note.docx", "Note about Quokka"), 4L);
		assertTrue(documentService.findAll().stream().anyMatch(d -> d.getId().equals(docx.getId())));
		// "quokka" must find a text that says "Quokka", so search ignores case.
		assertTrue(documentService.findAllByText("quokka").stream().anyMatch(d -> d.getId().equals(docx.getId())));
		// Only this document is checked, so other indexed documents cannot affect the result.
		assertFalse(documentService.findAllByText("Platypus").stream().anyMatch(d -> d.getId().equals(docx.getId())));

		documentService.delete(docx.getId());
		// After delete the document is also gone from the full listing, not just from search.
		assertFalse(documentService.findAll().stream().anyMatch(d -> d.getId().equals(docx.getId())));
	}
}
