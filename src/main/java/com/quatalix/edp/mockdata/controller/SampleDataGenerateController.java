/*
 * Builds rows of mock data for a profile and returns them as a JSON or CSV download, or as a
 * wrapped preview. processSampleData reads the profile's fields and loads the sample values for
 * each field's type. It then creates the requested number of empty JSON objects and lets
 * generateData fill one key per field in every object. Both endpoints start from that list; the
 * CSV path also calls createCsvHeader, which queries the fields again to fix column order. The
 * shared Random field is read only by generateData.
 */
package com.quatalix.edp.mockdata.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.quatalix.edp.mockdata.entity.MockDataField;
import com.quatalix.edp.mockdata.entity.SampleData;
import com.quatalix.edp.mockdata.service.MockDataFieldsService;
import com.quatalix.edp.mockdata.service.SampleDataService;
import com.quatalix.edp.mockdata.util.JSONFlattener;
import com.quatalix.edp.mockdata.util.ResponseStatus;
import com.quatalix.edp.mockdata.util.ResponseWrapper;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/generate")
public class SampleDataGenerateController {

    @Autowired
    private MockDataFieldsService mockDataFieldsService;
    @Autowired
    private SampleDataService sampleDataService;

    /**
     * One Random serves all requests, since the controller is a single Spring bean by default.
     */
    Random random = new Random();

    /**
     * A format other than exactly "JSON" or "CSV" (case-sensitive) writes no body.
     */
    @RequestMapping(value = "/data", method = RequestMethod.GET)
    public void generateSampleData(@RequestParam("profileId") long profileId,
                                            @RequestParam("noOfRow") long row,
                                            @RequestParam("format") String fileFormat,
                                            HttpServletResponse response
    ) throws Exception {

        ObjectMapper objectMapper = new ObjectMapper();
        List<JSONObject> data = processSampleData(profileId,row);

        Gson gson = new Gson();
        // Set before getWriter is called, so the writer encodes UTF-8 and the byte count taken
        // below matches what is sent.
        response.setCharacterEncoding("UTF-8");
        if (fileFormat.equals("JSON")) {


            // data.toString() yields a JSON array of the row objects; Gson turns it into plain
            // lists and maps that Jackson then writes back as text.
            Object generatedData = gson.fromJson(data.toString(), Object.class);
            String json = objectMapper.writeValueAsString(generatedData);
            byte[] jsonBytes = json.getBytes(StandardCharsets.UTF_8);
            PrintWriter out = response.getWriter();

            String fileName = "Mock-Data.json";
            response.setContentLength(jsonBytes.length);
            response.setContentType("application/json");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            out.print(json);
            out.flush();

        } else if (fileFormat.equals("CSV")) {
            String filename = "Mock-Data.csv";

            response.setContentType("text/csv");

            response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
            // Header is the field names in the order the service returns them; each record's
            // values are looked up by these names.
            String[] CSV_HEADER = createCsvHeader(profileId,row);

            CSVPrinter csvPrinter = new CSVPrinter(response.getWriter(), CSVFormat.DEFAULT.withHeader(CSV_HEADER));

            List<Map<String, String>> flatJson = new ArrayList<>();
            for (JSONObject obj : data) {
                // One row object may flatten to several maps, and every map becomes its own CSV
                // record; a header column missing from a map is passed as null.
                flatJson = JSONFlattener.parseJson(obj.toString());
                for (Map<String, String> m : flatJson) {
                    List<String> values = new ArrayList<>();
                    for (String column : CSV_HEADER) {

                        values.add(m.get(column));
                    }
                    csvPrinter.printRecord(values);
                    csvPrinter.flush();
                }
            }
            csvPrinter.close();
        }
    }

    /**
     * Each field's type is parsed with Long.valueOf as a sub-category id, so a non-numeric type
     * throws NumberFormatException. Fields sharing a name collapse to one map entry, and the one
     * loaded last wins. A row count of 0 or less gives an empty list.
     */
    public List<JSONObject> processSampleData(Long profileId, long row) {
        List<MockDataField> dbMockDataFields = this.mockDataFieldsService.findByProfileId(profileId);

        Map<String, List<SampleData>> map = new HashMap<String, List<SampleData>>();

        List<JSONObject> data = new ArrayList<JSONObject>();

        for (MockDataField field : dbMockDataFields) {
            List<SampleData> dbSampleData = this.sampleDataService.findBySubCategoryId(Long.valueOf(field.getType()));
            map.put(field.getName(), dbSampleData);
        }

        for (int i = 1; i <= row; i++) {
            JSONObject jsonObject = new JSONObject();
            data.add(jsonObject);

        }

        for (Map.Entry<String, List<SampleData>> m : map.entrySet()) {
            generateData(m.getKey().toString(), m.getValue(),data);

        }
        return data;
    }

    public String[] createCsvHeader(Long profileId, long row) {
        List<MockDataField> dbMockDataFields = this.mockDataFieldsService.findByProfileId(profileId);
        List<String> columns = new ArrayList<String>();
        for (MockDataField field : dbMockDataFields) {
            columns.add(field.getName());
        }
        return columns.stream().toArray(String[]::new);
    }

    /**
     * Converts each row to Gson's generic maps so the wrapper serializes them as plain JSON;
     * status is SUCCESS whenever no exception escapes.
     */
    @RequestMapping(value = "/data/preview", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Object>>> previewSampleData(@RequestParam("profileId") long profileId,
                                            @RequestParam("noOfRow") long row
    ) throws Exception {
        ResponseWrapper<List<Object>> responseStatus = new ResponseWrapper<>();

        List<JSONObject> data = processSampleData(profileId,row);

       Gson gson = new Gson();


       List<Object> previewData = new ArrayList<>();

       for (JSONObject jsonObject: data){
           Object generatedData = gson.fromJson(jsonObject.toString(), Object.class);
           previewData.add(generatedData);
       }
            responseStatus.setData(previewData);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            return ResponseEntity.ok(responseStatus);
    }

    /**
     * Sets key in every row. For each row the inner loop runs data.size() minus position times,
     * with position cycling 0, 1, ... size-1. Each put replaces the previous value, so only the
     * last random pick stays. With 3 values, rows 1 to 6 get 3, 2, 1, 3, 2, 1 picks. With no
     * values the inner loop never runs and the key is never set.
     */
    public void generateData(String key, List<SampleData> data,List<JSONObject> generatedData) {

        int position = 0;
        for(int dataIndex=0;dataIndex<generatedData.size();dataIndex++){
            for(int i=position;i<data.size();i++) {
                generatedData.get(dataIndex).put(key,data.get(random.nextInt(data.size())).getData());
                }
            position++;
            if(data.size() <= position){
                position =0;
            }
        }
    }
}
