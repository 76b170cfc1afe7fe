/*
 * Turns a query's results into a byte stream. The constructor runs the query at once. read() then
 * serves bytes from a buffer that ResultSetConverterToByte fills, first with the header and then
 * with one row at a time. A null buffer means the header is still unread, and close releases the
 * result set and connection.
 */
package com.quatalix.edp.streamfetch.util;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetInputStream extends InputStream {

  private final ResultSet resultSet;
  private final Connection connection;
  private final ResultSetConverterToByte converterToByte;

  private byte[] buffer;
  private int position;

  public ResultSetInputStream(Connection connection, String delimiter, String query)
      throws SQLException {
    this.connection = connection;
    this.resultSet = connection.createStatement().executeQuery(query);
    this.converterToByte = new ResultSetConverterToByte(delimiter);
  }

  // Streams the header bytes first, then each row's bytes one row at a time.
  @Override
  public int read() throws IOException {
    try {
      if (buffer == null) {
        return readHeader(resultSet);
      } else {
        return readRows(resultSet);
      }
    } catch (SQLException ex) {
      throw new IOException(ex);
    }
  }

  private int readHeader(ResultSet resultSet) throws SQLException {
    // isBeforeFirst is false when the query returned no rows, so an empty result ends the stream
    // at once, with no header.
    if (resultSet.isBeforeFirst()) {
      buffer = converterToByte.getHeader(resultSet);
      position = 0;
      // Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes 255 and -1 keeps its
      // end-of-stream meaning.
      return buffer[position++] & 0xFF;
    } else {
      return -1;
    }
  }

  private int readRows(ResultSet resultSet) throws SQLException {
    if (position < buffer.length) {
      return buffer[position++] & 0xFF;
    }
    // The header read leaves the cursor before the first row, so this first next() lands on row
    // one.
    if (resultSet.next()) {
      buffer = converterToByte.convert(resultSet);
      position = 0;
      return buffer[position++] & 0xFF;
    }
    return -1;
  }
  
  @Override
  public void close() throws IOException {
    try {
      if (resultSet != null && !resultSet.isClosed()) {
        resultSet.close();
      }
      if (connection != null && !connection.isClosed()) {
        connection.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }    
  }
}
