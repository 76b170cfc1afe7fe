/*
 * Reads rows from an HBase table named by the data source, taking connection settings from a JSON
 * properties string on the location. getData parses the query, builds the table and, when a table
 * results, logs it through logMetricsData with the raw query text as both query arguments.
 * generateTable sets the header from the query's field names and turns each filter that has
 * function fields into a SingleColumnValueFilter. It scans the table and maps each result to a row
 * holding the row key followed by its cell values. The scanner and the table are closed in
 * finally; IO errors are printed and give null.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.FilterList;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;

public class HBaseQueryDataRequester extends AbstractQueryDataRequester {


    public HBaseQueryDataRequester(JsonQuery jsonQuery, DataLocation location, CentralDataSourceDto dataSource, JsonToQueryService converter, String dashId) {
        super(jsonQuery, location, dataSource, converter, dashId);
    }


    @Override
    public JsonTable getData(String query) {
        try {
            JsonQuery jsonQuery = getJsonQuery(query);
            JsonTable tableData = this.generateTable(jsonQuery);
            if (tableData != null) {
                logMetricsData(query, query, tableData);
            }
            return tableData;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JsonTable generateTable(JsonQuery jsonQuery) {
        JsonTable jsonTable = new JsonTable();
        HTable table = null;
        ResultScanner results = null;
        try {

            Configuration conf = HBaseConfiguration.create();
            // The properties must hold all three keys with these JSON types. Otherwise javax.json
            // throws an unchecked exception, which getData does not catch.
            JsonObject object = Json.createReader(new StringReader(location.getProperties())).readObject();
            conf.set("hbase.zookeeper.quorum", object.getString("hbase.zookeeper.quorum"));
            conf.set("hbase.master", object.getString("hbase.master"));
            conf.setInt("hbase.zookeeper.property.clientPort", object.getInt("hbase.zookeeper.property.clientPort"));
            table   = new HTable(conf, dataSource.getTable());


            Scan scan = new Scan();
            int fieldsSize = jsonQuery.getFields().size();
            // The header comes from the requested field names, while each body row is built from
            // the cells actually returned, so the two are sized independently.
            String[] header = new String[fieldsSize];
            int i = 0;
            for(JsonField field : jsonQuery.getFields()){
                header[i++] = field.getName();
            }
            jsonTable.setHeader(header);

            FilterList filterList = new FilterList();
            for(JsonFilter filter : jsonQuery.getFilters()){
                // Filters without function fields add no condition.
                if(filter.getFunctionFields() != null
                        && !filter.getFunctionFields().isEmpty()) {
                    // The field name serves as both column family and qualifier, so a filter on
                    // "status" tests the column status:status.
                    filterList.addFilter(new SingleColumnValueFilter(filter.getField().getBytes(),
                            filter.getField().getBytes(),
                            getCompareFunc(filter),
                            getCompValue(filter)));
                }
            }

            // With no filters added, the scan stays unfiltered and reads the whole table.
            if(filterList.hasFilterRow()) {
                scan.setFilter(filterList);
            }
            results = table.getScanner(scan);

            Result next = results.next();
            List<String[]> values = new ArrayList<String[]>();
            while(next != null) {
                ArrayList<String> row = new ArrayList<String>();
                int index=0;
                // For a result with cells a and b, the row becomes [rowKey, a, b]. The key is
                // added once, before the first cell, and qualifiers are dropped, so each value is
                // identified only by its position.
                for(KeyValue kv : next.raw()){
                    if(index==0) {
                        // new String(byte[]) decodes with the platform default charset.
                        row.add(new String(kv.getRow()));
                    }
                    index++;
                    row.add(new String(kv.getValue()));
                    // Each cell is also printed to standard output as row key, qualifier and
                    // value.
                    System.out.print(new String(kv.getRow()) + " ");
                    System.out.print(new String(kv.getQualifier()) + " ");
                    System.out.print(new String(kv.getValue())+ ", ");

                }
                String[] columnsStrs = new String[row.size()];
                columnsStrs = row.toArray(columnsStrs);
                values.add(columnsStrs);
                next = results.next();

            }
            jsonTable.setBody(values);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The scanner is closed before the table; a close failure on the table is printed
            // rather than rethrown.
            if (results != null) {
                results.close();
            }
            if (table != null) {
                try {
                    table.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonTable;


    }

    private byte[] getCompValue(JsonFilter filter) {
        // The compared value is the first operation inside the filter's first function field, sent
        // as the bytes of its string.
        JsonOperation operation = filter.getFunctionFields().get(0).getFunctionFields().get(0);
        return operation.getValue().getBytes();
    }

    private CompareFilter.CompareOp getCompareFunc(JsonFilter filter) {
        String type = filter.getFunctionFields().get(0).getType();
        // Only "eq" maps to a comparison. Any other type throws a RuntimeException, which escapes
        // getData because getData catches only IOException.
        switch(type) {
            case "eq":
                return CompareFilter.CompareOp.EQUAL;
            default:
                throw new RuntimeException("HBase compare type=" + type + " isn't support");
        }
    }
}
