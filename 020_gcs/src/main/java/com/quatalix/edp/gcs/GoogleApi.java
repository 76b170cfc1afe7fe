/*
 * Offers Cloud Storage reads: raw bytes, an in-memory stream, a bucket listing, and parsing of
 * delimited text into a JsonTable. Each call builds its own Storage client from a caller-supplied
 * access token with a 10-day local expiry, and no state is shared between calls. getRawData always
 * returns bytes, with no CSV branch, and getRecords returns null directly when a line read fails.
 * authExplicit is a standalone routine that connects with a token and prints the names of the
 * objects in one fixed bucket.
 */
package com.quatalix.edp.gcs;

import com.google.api.gax.paging.Page;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.BlobId;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.google.common.collect.Lists;
import com.quatalix.edp.gcs.helper.FileObject;
import com.quatalix.edp.gcs.helper.JsonTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GoogleApi {

  /**
   * Returns the object's full content as a byte array, or null if it does not exist. Because of
   * generationMatch(), the read fails if the object's generation changes after storage.get.
   */
  public byte[] getRawData(String bucket, String accessToken, String fileName) {
    Date currentdate = new Date();
    Calendar c = Calendar.getInstance();
    c.setTime(currentdate);
    // The token gets a local expiry 10 days ahead. The credentials cannot refresh it, so this only
    // sets when the library would treat it as expired.
    c.add(Calendar.DATE, 10);
    Date accessTokenExpire = c.getTime();
    AccessToken token = new AccessToken(accessToken, accessTokenExpire);
    GoogleCredentials credentials = GoogleCredentials.create(token);
    Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build()
        .getService();

    Blob blob = storage.get(BlobId.of(bucket, fileName));
    if (blob == null) {
      return null;
    }
    return blob.getContent(Blob.BlobSourceOption.generationMatch());
  }

  /**
   * Loads the whole object into memory and wraps it in a ByteArrayInputStream; null means the
   * object was not found.
   */
  public InputStream getFileStream(String bucket, String accessToken, String filename) {
    Date currentdate = new Date();
    Calendar c = Calendar.getInstance();
    c.setTime(currentdate);
    c.add(Calendar.DATE, 10);
    Date accessTokenExpire = c.getTime();
    AccessToken token = new AccessToken(accessToken, accessTokenExpire);
    GoogleCredentials credentials = GoogleCredentials.create(token);
    Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build()
        .getService();

    Blob blob = storage.get(BlobId.of(bucket, filename));
    if (blob == null) {
      return null;
    }
    InputStream targetStream = new ByteArrayInputStream(
        blob.getContent(Blob.BlobSourceOption.generationMatch()));

    return targetStream;
  }

  /**
   * Pages through all objects with iterateAll and records each object's update time as its
   * last-profiled date. A missing bucket gives an empty list rather than null.
   */
  public List<FileObject> getBucketFiles(String bucket, String accessToken) {
    Date currentdate = new Date();
    Calendar c = Calendar.getInstance();
    c.setTime(currentdate);
    c.add(Calendar.DATE, 10);
    Date accessTokenExpire = c.getTime();
    AccessToken token = new AccessToken(accessToken, accessTokenExpire);
    GoogleCredentials credentials = GoogleCredentials.create(token);
    Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build()
        .getService();
    ArrayList<FileObject> files = new ArrayList<FileObject>();
    Bucket fils = storage.get(bucket);
    if (fils == null) {
      return files;
    }

    Page<Blob> blobs = fils.list();

    for (Blob blob : blobs.iterateAll()) {
      FileObject file = new FileObject();
      file.setName(blob.getName());
      file.setCreated(new Date(blob.getCreateTime()));
      file.setLastProfiled(new Date(blob.getUpdateTime()));
      file.setSize(blob.getSize());
      files.add(file);
    }

    return files;

  }

  public JsonTable getRecords(String bucket, String accessToken, String filename,
      Integer numRecords, Integer startRow, Map<String, String> properties) {
    Date currentdate = new Date();
    Calendar c = Calendar.getInstance();
    c.setTime(currentdate);
    c.add(Calendar.DATE, 10);
    Date accessTokenExpire = c.getTime();
    AccessToken token = new AccessToken(accessToken, accessTokenExpire);
    GoogleCredentials credentials = GoogleCredentials.create(token);
    Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build()
        .getService();
    Blob blob = storage.get(BlobId.of(bucket, filename));
    if (blob == null) {
      return null;
    }

    try {
      InputStream stream;
      if (filename.endsWith(".gz")) {
        stream = new GZIPInputStream(
            new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch())));
      } else {
        stream = new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));
      }

      Reader decoder = new InputStreamReader(stream, "UTF-8");
      BufferedReader reader = new BufferedReader(decoder);

      JsonTable jsonTable = new JsonTable();
      String headerRow = properties.get("Header Row");

      Integer headerRowNum = 1;
      if (headerRow != null) {
        headerRowNum = Integer.parseInt(headerRow);
      }

      String headerDelimeter = properties.get("Header Delimeter");
      if (headerDelimeter == null) {
        // Values go to String.split as regexes, so PIPE maps to an escaped pipe and COMMA to ",".
        // Other values are used as patterns unchanged, and a missing value defaults to pipe.
        headerDelimeter = "\\|";
      } else if (headerDelimeter.equals("COMMA")) {
        headerDelimeter = ",";
      } else if (headerDelimeter.equals("PIPE")) {
        headerDelimeter = "\\|";
      }

      String dataDelimeter = properties.get("Data Delimeter");
      if (dataDelimeter == null) {
        dataDelimeter = "\\|";
      } else if (dataDelimeter.equals("COMMA")) {
        dataDelimeter = ",";
      } else if (dataDelimeter.equals("PIPE")) {
        dataDelimeter = "\\|";
      }

      String skiptoprows = properties.get("Skip Top Rows");
      if (skiptoprows == null) {
        skiptoprows = "0";
      }

      // Non-numeric "Skip Top Rows" or "Header Row" values throw NumberFormatException, which
      // escapes the IOException handler.
      Integer skipTopRowsNum = Integer.parseInt(skiptoprows);

      // The placeholder header "Column1" with one column stays in place if no line matches the
      // header position, for example when "Header Row" is 0, so every row then keeps only its
      // first token.
      int numOfCols = 1;
      String[] header = new String[numOfCols];

      for (int i = 1; i <= numOfCols; i++) {
        header[i - 1] = "Column" + i;
      }

      jsonTable.setHeader(header);
      List<String[]> body = new ArrayList<>();
      jsonTable.setBody(body);
      String line;
      Long lineNum = 1L;
      while (true) {
        try {
          line = reader.readLine();
        } catch (IOException e) {
          e.printStackTrace();
          // A failed read returns null here directly, discarding rows already parsed.
          return null;
        }
        if (line == null) {
          break;
        }
        if (skipTopRowsNum > 0) {
          skipTopRowsNum--;
          continue;
        }
        // lineNum counts every line after the skipped top rows, matched or not. An empty header
        // delimiter consumes the header line without replacing the placeholder.
        if (headerRowNum.intValue() == lineNum++) {
          if (headerDelimeter.length() != 0) {
            String[] columns = line.split(headerDelimeter);
            jsonTable.setHeader(columns);
            numOfCols = columns.length;
          }
          continue;
        }

        if (startRow > 1) {
          startRow--;
          continue;
        }
        if (line == null) {
          break;
        }
        // Rows are sized to the header's column count, and each value is trimmed. Surplus tokens
        // are dropped and missing ones stay null: header "a,b" with line "1,2,3" gives ["1","2"].
        String[] row = new String[numOfCols];
        String[] tokens = line.split(dataDelimeter);
        for (int i = 1; i <= tokens.length; i++) {
          if (i <= row.length) {
            row[i - 1] = tokens[i - 1].trim();
          }
        }

        body.add(row);
        // the limit is checked against the count including this row
        if (--numRecords <= 0) {
          break;
        }
      }
      return jsonTable;
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Builds scoped credentials from a JSON key file under src/main/resources, then replaces them
   * with credentials wrapping a bare access token, so all requests below use the token. For each
   * object in the fixed bucket "rawimages" it prints the name and directory flag, downloading the
   * object's content along the way.
   */
  static void authExplicit() throws IOException {
    // You can specify a credential file by providing a path to GoogleCredentials.
    GoogleCredentials credentials;
    // try-with-resources closes the key stream even if parsing fails; a missing file raises
    // IOException to the caller.
    try (FileInputStream keyStream = new FileInputStream("src/main/resources/client_secret.json")) {
      credentials = GoogleCredentials
          .fromStream(keyStream)
          .createScoped(Lists.newArrayList("https://www.googleapis.com/auth/cloud-platform"));
    }

    String accessToken = "YOUR_ACCESS_TOKEN";
    Date currentdate = new Date();
    Calendar c = Calendar.getInstance();
    c.setTime(currentdate);
    c.add(Calendar.DATE, 10);
    Date currentDatePlusOne = c.getTime();
    AccessToken token = new AccessToken(accessToken, currentDatePlusOne);
    credentials = GoogleCredentials.create(token);

    Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();

    System.out.println("Buckets:");
    storage.list();

    Bucket bucket = storage.get("rawimages");

    Page<Blob> blobs = bucket.list();
    for (Blob blob : blobs.iterateAll()) {
      System.out.println(blob.getName());
      byte[] bytes = blob.getContent(Blob.BlobSourceOption.generationMatch());
      String str1 = blob.getContentType();
      System.out.println(blob.isDirectory());
    }
  }


}
