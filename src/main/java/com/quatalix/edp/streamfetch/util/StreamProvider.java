/*
 * Groups the file, reader, writer, byte-array and result-set streams the program uses behind
 * instance methods. Most methods build and return a new stream or file, and the caller must close
 * what it receives. copy and appendFileToFile do their I/O through Commons IO.
 * getResultSetInputStream runs its database query as soon as it is called.
 */
package com.quatalix.edp.streamfetch.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class StreamProvider {

  public File createTempFile(String prefix, String suffix) throws IOException {
    // The dot is added here, so prefix "out" with suffix "csv" gives out plus random digits plus
    // ".csv" in the default temp directory. A prefix shorter than three characters makes
    // File.createTempFile throw IllegalArgumentException.
    return File.createTempFile(prefix, "." + suffix);  
  }

  public BufferedReader getBufferReader(File file) throws FileNotFoundException {
    // FileReader decodes text with the platform default charset.
    return new BufferedReader(new FileReader(file));
  }

  public BufferedReader getBufferReader(String file) throws FileNotFoundException {
    return new BufferedReader(new FileReader(file));
  }

  public BufferedReader getBufferReader(InputStream inputStream) throws FileNotFoundException {
    return new BufferedReader(new InputStreamReader(inputStream));

  }

  public BufferedWriter getBufferWriter(File file) throws IOException {
    return new BufferedWriter(new FileWriter(file));
  }

  public File getFile(String fileName) throws IOException {
    return new File(fileName);
  }

  public void appendFileToFile(File dstFile, String sourceFile) throws IOException {
    // The whole source file is read into memory as one string. The true flag then appends it after
    // dstFile's existing content.
    FileUtils.writeStringToFile(dstFile, FileUtils.readFileToString(new File(sourceFile)), true);
  }

  public File getTempDirectory() {
    return FileUtils.getTempDirectory();
  }

  public FileInputStream getFileInputStream(File file) throws FileNotFoundException {
    return new FileInputStream(file);
  }

  public FileInputStream getFileInputStream(String filePath) throws FileNotFoundException {
    return new FileInputStream(filePath);
  }

  public FileOutputStream getFileOutputStream(File file) throws FileNotFoundException {
    return new FileOutputStream(file);  
  }

  public void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
    // IOUtils.copy closes neither stream, so both stay open for the caller.
    IOUtils.copy(inputStream, outputStream);
    
  }

  public ByteArrayInputStream getByteArrayInputStream(String content) {
    // getBytes encodes the content with the platform default charset.
    return new ByteArrayInputStream(content.getBytes());
  }

  public ByteArrayInputStream getByteArrayInputStream(ByteArrayOutputStream outputStream) {
    // toByteArray takes a copy, so later writes to outputStream do not appear in the returned
    // stream.
    return new ByteArrayInputStream(outputStream.toByteArray());
  }
  
  public ByteArrayOutputStream getByteArrayOutputStream() {
    return new ByteArrayOutputStream();
  }

  public ResultSetInputStream getResultSetInputStream(Connection connection, String delimiter, String query) throws SQLException {
    return new ResultSetInputStream(connection, delimiter, query);
  }
  
}
