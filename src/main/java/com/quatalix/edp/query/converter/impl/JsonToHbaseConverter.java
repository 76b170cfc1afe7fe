/*
 * Reads rows from the HBase table customer_attributes, using connection settings taken from the
 * location's JSON properties. It keeps the rows that pass column-value filters built from the
 * query's filters and returns the requested fields as strings in a JsonTable. Each field name
 * serves as both column family and qualifier, for filtering and for reading values. convertToQuery
 * returns null.
 */
package com.quatalix.edp.query.converter.impl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.FilterList;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

public class JsonToHbaseConverter implements JsonToQueryConverter {
    @Autowired
    private DataLocationRepository locationRepo;
    @Autowired
    private DataStoreRepository storeRepo;

    @Override
    public String convertToQuery(JsonQuery jsonQuery) throws JsonToQueryException {
        return null;
    }



    /**
     * Uses the first child of the filter's first operation as the compared value, whatever its
     * category, encoded with the platform default charset.
     */
    private byte[] getCompValue(JsonFilter filter)
    {
        //Only one level is parsed here
        JsonOperation value =  filter.getFunctionFields().get(0).getFunctionFields().get(0);
        return value.getValue().getBytes();
    }
    /**
     * Only the first operation's type is read. eq maps to EQUAL, and every other type throws a
     * RuntimeException, which getData does not catch.
     */
    private CompareFilter.CompareOp getCompareFunc(JsonFilter filter)
    {
        String oper = filter.getFunctionFields().get(0).getType();

        switch(oper) {
            case  "eq": return CompareFilter.CompareOp.EQUAL;
        }
        throw new RuntimeException("HBase compare type="+oper+" isn't support");
    }

    @Override
    public JsonTable getData(JsonQuery jsonQuery, DataLocation location) throws  JSONException {
        // Returned even after an IOException, so the caller may get a table with only the header
        // set, or nothing set.
        JsonTable jsonTable = new JsonTable(); //empty result
        HTable table = null;
        ResultScanner results = null;


        try {
            Configuration conf = HBaseConfiguration.create();
            ObjectMapper mapper = new ObjectMapper();
            // Properties must be a JSON object holding the quorum, master and client port keys; a
            // missing key or a non-integer port throws JSONException out of this method.
            JSONObject properties = new JSONObject(location.getProperties());
            conf.set("hbase.zookeeper.quorum", properties.getString("hbase.zookeeper.quorum"));
            conf.set("hbase.master",properties.getString("hbase.master"));
            conf.setInt("hbase.zookeeper.property.clientPort",properties.getInt("hbase.zookeeper.property.clientPort"));
            table = new HTable(conf, "customer_attributes");

            Scan scan = new Scan();
            int fieldsSize =  jsonQuery.getFields().size();
            // Header order follows the field list, and each row array below uses the same order.
            String headers[] = new String[fieldsSize];
            int i = 0;

            for(JsonField f : jsonQuery.getFields())
            {
                headers[i++] = f.getName();
            }
            jsonTable.setHeader(headers);

            // The default FilterList requires every added filter to pass, so the top-level filters
            // are ANDed.
            FilterList filters = new FilterList(); //create empty

            for (JsonFilter filter : jsonQuery.getFilters()) {
                if(filter.getFunctionFields() == null || filter.getFunctionFields().isEmpty())
                    continue;
                // the field name serves as both column family and qualifier
                SingleColumnValueFilter columnFilter = new SingleColumnValueFilter( filter.getField().getBytes(),  filter.getField().getBytes() , getCompareFunc(filter), getCompValue(filter));
                filters.addFilter(columnFilter);
            }
            scan.setFilter(filters);

            results = table.getScanner(scan);
            // Iterates until next() returns null. A cell missing for a field leaves null in that
            // position, and present bytes are decoded with the platform default charset.
            Result r = results.next();
            List<String[]> values = new ArrayList<String[]>();
            while (r != null) {

                int j = 0;
                String[] rowValues = new String[fieldsSize];
                for(JsonField f : jsonQuery.getFields())
                {
                    byte[] b = r.getValue(f.getName().getBytes(), f.getName().getBytes());
                    rowValues[j++] = b == null ? null : new String(b);

                }
                values.add(rowValues);
                r = results.next(); //next record

            }
            jsonTable.setBody(values);

        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closes the scanner before its table; a failure while closing is printed and the
            // table built so far is still returned.
            try {
                if (results != null)
                    results.close();
                if (table != null)
                    table.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return jsonTable;

    }

}
