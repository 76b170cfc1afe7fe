/*
 * Stores and reads location search entities in the Elasticsearch index "locations" through the
 * high-level REST client, covering index, get, update, delete and several searches. On the way in,
 * entities become a map or JSON through the shared Jackson mapper. On the way out, every search
 * maps each hit's source back into an entity through one private helper. The write methods rethrow
 * checked IO failures as UncheckedIOException, while the read methods declare Exception and let
 * client errors through.
 */
package com.quatalix.edp.api.data.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.modal.LocationSearchEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.ClearScrollResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.stereotype.Repository;

@Repository
public class LocationSearchDao {
    /**
     * Every request in this class targets this index, and the typed request constructors pair it
     * with the "_doc" type below.
     */
    private final String INDEX = "locations";
    private final String TYPE = "_doc";

    private RestHighLevelClient restHighLevelClient;
    private ObjectMapper objectMapper;

    /**
     * Both collaborators come in through the constructor and are shared by all methods, so the
     * mapper's settings decide how entities are converted both ways.
     */
    public LocationSearchDao(ObjectMapper objectMapper, RestHighLevelClient restHighLevelClient) {
        this.objectMapper = objectMapper;
        this.restHighLevelClient = restHighLevelClient;
    }

    /**
     * The entity is flattened to a map and indexed under its id string, so saving again with the
     * same id replaces the stored document. A null id fails before any request is sent, and the
     * method returns the same object it was given.
     */
    public LocationSearchEntity save(LocationSearchEntity tag) {
        // create Index request
        @SuppressWarnings("unchecked")
        Map<String,Object> dataMap = objectMapper.convertValue(tag, Map.class);
        IndexRequest indexRequest = new  IndexRequest(INDEX,TYPE,tag.getId().toString()).source(dataMap);
        try {
            // ElasticsearchException is rethrown unchanged, while an IOException from the
            // transport is wrapped so that callers need not declare it.
            restHighLevelClient.index(indexRequest, RequestOptions.DEFAULT);
        } catch (ElasticsearchException e) {
            throw e;
        } catch (java.io.IOException ex){
            throw new java.io.UncheckedIOException(ex);
        }
        return tag;
    }

    /**
     * The document's source map is converted straight into an entity. No existence check is made
     * before the conversion.
     */
    public LocationSearchEntity findById(String id) throws Exception {
        GetRequest getRequest = new GetRequest(INDEX,TYPE,id);
        GetResponse getResponse = restHighLevelClient.get(getRequest, RequestOptions.DEFAULT);

        Map<String, Object> resultMap = getResponse.getSource();

        return objectMapper.convertValue(resultMap, LocationSearchEntity.class);
    }

    /**
     * Reads the whole index with a scroll in pages of 5000, keeping the server context alive one
     * minute per call. For example, 12000 documents come back as pages of 5000, 5000, 2000 and
     * then an empty page that ends the loop.
     */
    public List<LocationSearchEntity> findAll() throws Exception {

        // Initialize the Scroll request.
        SearchRequest searchRequest = new SearchRequest(INDEX);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        searchSourceBuilder.size(5000);
        searchRequest.source(searchSourceBuilder);
        searchRequest.scroll(TimeValue.timeValueMinutes(1L));

// Execute the request and get the scroll identifier and the search hits.
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        String scrollId = searchResponse.getScrollId();
        List<LocationSearchEntity> results = new ArrayList<>(getSearchResult(searchResponse));
        // The test uses the most recent page, so the first page is already collected above and
        // each loop pass fetches one more page.
        while (searchResponse.getHits().getHits().length > 0) {
            SearchScrollRequest scrollRequest = new SearchScrollRequest(scrollId);
            scrollRequest.scroll(TimeValue.timeValueMinutes(1L));
            searchResponse = restHighLevelClient.scroll(scrollRequest, RequestOptions.DEFAULT);
            // The scroll id can change between calls, so the latest one is kept for both the next
            // request and the final clear.
            scrollId = searchResponse.getScrollId();
            results.addAll(getSearchResult(searchResponse));
        }

// Close the Scroll context.
        ClearScrollRequest clearScrollRequest = new ClearScrollRequest();
        // Clearing frees the server-side scroll context now instead of leaving it until the
        // one-minute keep-alive runs out.
        clearScrollRequest.addScrollId(scrollId);
        ClearScrollResponse clearScrollResponse = restHighLevelClient.clearScroll(clearScrollRequest, RequestOptions.DEFAULT);
        clearScrollResponse.isSucceeded();
        return results;

    }

    public List<LocationSearchEntity> findByImageId(String imageId) throws Exception {
        final SearchRequest searchRequest = new SearchRequest(INDEX);
        // A wildcard query lets the caller pass * and ? patterns for imageId. No size is set, so
        // only Elasticsearch's default number of hits (10) is returned.
        final QueryBuilder matchQueryBuilder = QueryBuilders.wildcardQuery("imageId",imageId);
        final SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
        sourceBuilder.query(matchQueryBuilder);
        searchRequest.source(sourceBuilder);
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        return getSearchResult(searchResponse);
    }

    /**
     * Maps each hit's source into an entity in hit order. An empty hit array yields an empty list,
     * never null.
     */
    private List<LocationSearchEntity> getSearchResult(SearchResponse response) {

        SearchHit[] searchHit = response.getHits().getHits();
        List<LocationSearchEntity> entities = new ArrayList<>();

        if (searchHit.length > 0) {

            for (SearchHit hit : searchHit){
                LocationSearchEntity entity = objectMapper
                        .convertValue(hit.getSourceAsMap(), LocationSearchEntity.class);
                entities.add(entity);
            }
        }
        return  entities;
    }

    /**
     * Serialises the whole entity to JSON and sends it as a partial document to merge into the
     * stored one under the given id. The document must already exist for the update call to
     * succeed.
     */
    public void updateTagById(String id, LocationSearchEntity tag) {
        UpdateRequest updateRequest = new UpdateRequest(INDEX, TYPE, id);

        try {
            String json = objectMapper.writeValueAsString(tag);
            updateRequest.doc(json, XContentType.JSON);
            restHighLevelClient.update(updateRequest, RequestOptions.DEFAULT);
        } catch (JsonProcessingException e){
            throw new java.io.UncheckedIOException(e);
        }catch (java.io.IOException e){
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Deletes by id in this index; only transport IO failures are wrapped, and other client
     * exceptions pass through.
     */
    public void delete(String id) {

        DeleteRequest deleteRequest = new DeleteRequest(INDEX,TYPE,id);

        try {
            restHighLevelClient.delete(deleteRequest,RequestOptions.DEFAULT);
        }
        catch (java.io.IOException e){
            throw new java.io.UncheckedIOException(e);
        }
    }

    public List<LocationSearchEntity> findByText(String text) throws Exception {
        final SearchRequest searchRequest = new SearchRequest(INDEX);
        // The text is matched against the store, location and wiki fields at once.
        final QueryBuilder matchQueryBuilder = QueryBuilders.multiMatchQuery(text, "store", "location", "wiki");
        final SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
        sourceBuilder.query(matchQueryBuilder);
        searchRequest.source(sourceBuilder);
        // The builder is already attached to the request but is the same object, so this size
        // still applies. Up to 5000 hits come back in one response, without scrolling.
        sourceBuilder.size(5000);
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        return getSearchResult(searchResponse);
    }
}
