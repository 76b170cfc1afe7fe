/*
 * Stores, fetches, searches and deletes documents in one Elasticsearch index, keyed by the
 * document's id as a string. Each method builds a single request for the injected
 * RestHighLevelClient and converts between ElasticSearchDocument and JSON with one shared
 * ObjectMapper. The bean exists only when app.document.store is elasticsearch. Except in findById,
 * client I/O failures reach callers as UncheckedIOException.
 */
package com.quatalix.edp.csr.elasticsearch.repository.jpa;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.support.IndicesOptions;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocument;

/**
 * Keeps CSR documents in the Elasticsearch index "csr_document", one JSON document per id, through
 * the Boot-configured RestHighLevelClient (spring.elasticsearch.uris).
 */
@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "elasticsearch")
public class DocumentDaoImpl {

	/**
	 * Name of the index for documents; DocumentRuleDaoImpl has its own, so documents and rules
	 * live in separate indices.
	 */
	static final String INDEX = "csr_document";

	private final ObjectMapper objectMapper = new ObjectMapper();

	@Autowired
	private RestHighLevelClient client;

	/**
	 * Indexes under String.valueOf(id), so saving twice with the same id overwrites the stored
	 * JSON. The same object passed in is returned.
	 */
	public ElasticSearchDocument save(ElasticSearchDocument document) {
		try {
			client.index(new IndexRequest(INDEX).id(String.valueOf(document.getId()))
					.source(objectMapper.writeValueAsString(document), XContentType.JSON), RequestOptions.DEFAULT);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return document;
	}

	/** Null when no document has this id. */
	public ElasticSearchDocument findById(String id) throws IOException {
		// Unlike the other methods, an I/O failure reaches the caller here as a checked
		// IOException.
		GetResponse response = client.get(new GetRequest(INDEX, id), RequestOptions.DEFAULT);
		return response.isExists() ? objectMapper.readValue(response.getSourceAsString(), ElasticSearchDocument.class) : null;
	}

	/** The documents the query matches, up to 10000 (Elasticsearch's default result window); none before the index exists. */
	public List<ElasticSearchDocument> search(QueryBuilder query) {
		List<ElasticSearchDocument> documents = new ArrayList<>();
		try {
			// Hits are added in the order returned. Each hit's source JSON is mapped back with the
			// shared ObjectMapper, so one hit it cannot map fails the whole call.
			for (SearchHit hit : client.search(new SearchRequest(INDEX).indicesOptions(IndicesOptions.lenientExpandOpen())
					.source(new SearchSourceBuilder().query(query).size(10000)), RequestOptions.DEFAULT).getHits()) {
				documents.add(objectMapper.readValue(hit.getSourceAsString(), ElasticSearchDocument.class));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return documents;
	}

	public void delete(String id) {
		try {
			client.delete(new DeleteRequest(INDEX, id), RequestOptions.DEFAULT);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
