/*
 * Writes document rules to their own Elasticsearch index through the injected RestHighLevelClient,
 * serialized by a per-bean Jackson ObjectMapper. The bean is created only when app.document.store
 * is elasticsearch.
 */
package com.quatalix.edp.csr.elasticsearch.repository.jpa;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocumentRule;

/** Keeps CSR document rules in the Elasticsearch index "csr_document_rule", one JSON document per id. */
@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "elasticsearch")
public class DocumentRuleDaoImpl {

	static final String INDEX = "csr_document_rule";

	private final ObjectMapper objectMapper = new ObjectMapper();

	@Autowired
	private RestHighLevelClient client;

	/**
	 * Uses String.valueOf(id) as the Elasticsearch id, so a second save with the same id replaces
	 * the stored rule. An IOException from the client is rethrown as UncheckedIOException, and the
	 * same object is returned.
	 */
	public ElasticSearchDocumentRule save(ElasticSearchDocumentRule rule) {
		try {
			client.index(new IndexRequest(INDEX).id(String.valueOf(rule.getId()))
					.source(objectMapper.writeValueAsString(rule), XContentType.JSON), RequestOptions.DEFAULT);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rule;
	}
}
