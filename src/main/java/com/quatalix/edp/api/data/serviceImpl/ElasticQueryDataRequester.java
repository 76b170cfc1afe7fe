/*
 * Queries an Elasticsearch index through its SQL endpoint. getData parses the JSON query and
 * converts it to SQL in the "MySQL" dialect against a DataStore whose table is the data source's
 * name. It then opens a REST client for the location inside try-with-resources and lets getEsQuery
 * post the SQL to /_sql. Gson decodes the JSON reply into column names and rows, which become the
 * JsonTable header and body. IO and conversion errors are printed and give null.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatalix.edp.api.data.modal.ElasticSearchReponse;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;

public class ElasticQueryDataRequester extends AbstractQueryDataRequester {

    /**
     * Seconds; multiplied by 1000 to give the millisecond connect and socket timeouts, which only
     * the authenticated client sets.
     */
    private int timeout = 60;

    public ElasticQueryDataRequester(JsonQuery jsonQuery, DataLocation location, CentralDataSourceDto dataSource, JsonToQueryService converter, String dashId) {
        super(jsonQuery, location, dataSource, converter, dashId);
    }

    @Override
    public JsonTable getData(String query) {
        try {

            JsonQuery jsonQuery = getJsonQuery(query);
            converter.convertToQuery(dataSource.getId(), jsonQuery);
            DataStore dataStore = new DataStore();
            // Using the index name as the table makes the converter emit the index in the FROM
            // clause.
            dataStore.setTable(dataSource.getName());
            String sqlQuery = converter.convertToQuery("MySQL", dataStore, jsonQuery);
            // try-with-resources closes the client even when getEsQuery throws.
            try (RestHighLevelClient restHighLevelClient = buildClient(location.getUser(), location.getPassword(), location.getHost(), location.getPort())) {
                return getEsQuery(location, restHighLevelClient, dataSource.getName(), sqlQuery);
            }

        } catch (JsonToQueryException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JsonTable getEsQuery(DataLocation location, RestHighLevelClient restHighLevelClient, String index, String query) throws IOException {

        Request request = new Request("GET", "/_sql");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        request.setJsonEntity(gson.toJson(Collections.singletonMap("query", query.replace("\n", " "))));

        // The low-level RestClient throws ResponseException, an IOException, for error statuses,
        // so such a reply reaches getData's catch block rather than the parser.
        Response response = restHighLevelClient.getLowLevelClient().performRequest(request);
        String responseBody = EntityUtils.toString(response.getEntity());
        return getSearchFieldResult(responseBody);
    }

    private JsonTable getSearchFieldResult(String response) {
        Gson g = new Gson();
        ElasticSearchReponse result = g.fromJson(response, ElasticSearchReponse.class);
        JsonTable data = new JsonTable();

        List<String> columnNames = new ArrayList<String>();
        // Sized to the column count; toArray fills it in reply order.
        String[] header = new String[result.getColumns().size()];
        List<String[]> body = new ArrayList<String[]>();
        for (ElasticSearchReponse.Columns column : result.getColumns()) {
            columnNames.add(column.getName());
        }
        data.setHeader(columnNames.toArray(header));
        // Rows are passed through as decoded, so each row's values follow the column order of the
        // header.
        data.setBody(result.getRows());
        return data;
    }

    public RestHighLevelClient buildClient(String username, String password, String hostname, int port) {
        RestHighLevelClient client = null;
        // Credentials are used only when both username and password are non-null. That branch uses
        // HTTPS, Basic credentials for any scope and the timeouts. The other branch uses plain
        // HTTP with no timeouts set here.
        if (username != null && password != null) {
            final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(username, password));
            RestClientBuilder builder = RestClient.builder(new HttpHost(hostname, port, "https"))
                    .setHttpClientConfigCallback(httpClientBuilder -> httpClientBuilder.setDefaultCredentialsProvider(
                                     credentialsProvider));
            builder.setRequestConfigCallback(requestConfigBuilder->
                    requestConfigBuilder
                            .setConnectTimeout(timeout * 1000)
                            .setSocketTimeout(timeout * 1000)
                            .setConnectionRequestTimeout(0));
            client = new RestHighLevelClient(builder);
        }else{
            client = new RestHighLevelClient(RestClient.builder(new HttpHost(hostname, port, "http")));
        }
        return client;
    }
}
