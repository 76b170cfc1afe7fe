/*
 * Reads Kafka messages and turns each JSON message into a row. generateTable builds the header
 * from the query's field names and reads the zookeeper address from the location's JSON
 * properties. It then hands KafkaUtil a callback: canBeProcessed decides whether a message passes
 * the query's eq filters, and execute extracts one string per requested field, in header order.
 * getData logs the resulting table through logMetricsData and returns it; IO errors are printed
 * and give null.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.util.KafkaRetrieveData;
import com.quatalix.edp.common.util.KafkaUtil;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

public class KafkaQueryDataRequester extends AbstractQueryDataRequester {

    public KafkaQueryDataRequester(JsonQuery jsonQuery, DataLocation location, CentralDataSourceDto dataSource, JsonToQueryService converter, String dashId) {
        super(jsonQuery, location, dataSource, converter, dashId);
    }

    @Override
    public JsonTable getData(String query) {
        try {


            JsonQuery jsonQuery = getJsonQuery(query);
            JsonTable tableData = this.generateTable(jsonQuery);
            // generateTable never returns null here, so no check precedes logging.
            logMetricsData(query, query, tableData);
            return tableData;
        } catch (  IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JsonTable generateTable(final JsonQuery jsonQuery) {
        JsonObject object = Json.createReader(new StringReader(location.getProperties())).readObject();
        JsonTable table = new JsonTable();
        int fieldsSize = jsonQuery.getFields().size();
        String[] header = new String[fieldsSize];
        int i = 0;
        for(JsonField field : jsonQuery.getFields()){
            header[i++] = field.getName();
        }
        table.setHeader(header);
        String zookeeper = object.getString("zookeeper");
        // The broker address is host and port joined by a colon, so host "kafka1" with port 9092
        // gives "kafka1:9092". The location's schema, a fixed consumer group and a count of 100
        // are passed along with it.
        List<String[]> records = new KafkaUtil().getRecords(location.getHost() + ":" + location.getPort(), zookeeper,
                location.getSchema(), "query_consumer_group", 100,
                new KafkaRetrieveData(){

                    public String[] execute(String message) {
                        JsonObject jsonObject = Json.createReader(new StringReader(message)).readObject();
                        // Each slot matches the header position, and a field that is absent or
                        // null in the message leaves null in its slot.
                        String[] strings = new String[fieldsSize];
                        int i = 0;
                        for (JsonField field : jsonQuery.getFields()) {
                            strings[i++] = text(jsonObject.get(field.getName()));
                        }
                        return strings;
                    }

                    public boolean canBeProcessed(String message) {
                        JsonObject jsonObject = Json.createReader(new StringReader(message)).readObject();
                        for(JsonFilter filter: jsonQuery.getFilters()) {
                           // A filter whose field is missing or null in the message is skipped, so
                           // it cannot reject that message.
                           if(!jsonObject.containsKey(filter.getField()) || jsonObject.isNull(filter.getField())) {
                               continue;
                           }
                            String val = text(jsonObject.get(filter.getField()));
                            String type = filter.getFunctionFields().get(0).getType();
                            String value = filter.getFunctionFields().get(0).getFunctionFields().get(0).getValue();
                            // Non-eq filter types are ignored rather than rejecting the message.
                            if(!"eq".equalsIgnoreCase(type)) {
                                continue;
                            }
                            // The comparison ignores case and uses text, so filter value "OK"
                            // accepts "ok" and a numeric 5 matches "5".
                            if(!val.equalsIgnoreCase(value)) {
                                return false;
                            }
                        }
                        // A message passes when every applicable eq filter matched; with no
                        // filters, every message passes.
                        return true;
                    }

                });
        table.setBody(records);

        return table;
    }

    /** A JSON value as text: a string without its quotes, null for a missing or null value. */
    private static String text(JsonValue v) {
        // Non-string values keep their JSON text, so true becomes "true" and 2.5 becomes "2.5".
        return (v == null || v == JsonValue.NULL) ? null : (v instanceof JsonString ? ((JsonString) v).getString() : v.toString());
    }
}
