/*
 * Parses tab-separated text into a JsonTable, taking the first row as the header and every later
 * row as a body row, and can also serialize that table to JSON text.
 */
package com.quatalix.edp.notebook.zeppelin.util;

import au.com.bytecode.opencsv.CSVReader;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.ObjectMapperFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class ConverterUtils {

  /**
   * From TSV to JsonTable
   */
  public static JsonTable fromTableToJsonTable(String tableText) throws IOException {
    JsonTable jsonTable = new JsonTable();
    // An empty input still yields an empty body list, while the header stays unset.
    jsonTable.setBody(new ArrayList<>());
    try (CSVReader csvReader = new CSVReader(new StringReader(tableText), '\t')) {
      String[] row = null;
      boolean isFirst = true;
      while ((row = csvReader.readNext()) != null) {
        // For input "a\tb\n1\t2", the header becomes [a, b] and the body becomes [[1, 2]].
        if (isFirst) {
          isFirst = false;
          jsonTable.setHeader(row);
          continue;
        }
        jsonTable.getBody().add(row);
      }
    }
    return jsonTable;
  }

  /**
   * From TSV to JsonTable in string format
   */
  public static String fromTableToJsonTableText(String tableText) throws IOException {
    return ObjectMapperFactory.INSTANCE.get().create().writeValueAsString(fromTableToJsonTable(tableText));
  }

}
