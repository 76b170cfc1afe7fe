package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Parses uploaded connection files into DataLocation rows. The map is an instance field of a
 * singleton service, so entries persist between uploads and are shared by concurrent calls.
 */
@Service
public class DataConnection {
    @Autowired
    private DataLocationRepository dataLocationService;

    HashMap<String, DataLocation> map = new HashMap<String, DataLocation>();

    /**
     * Saves every entry in the map and resets created to now each time, so entries kept from
     * earlier uploads are saved again.
     */
    public void saveData() {
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DataLocation> dataEntry = (Map.Entry) iterator.next();
            DataLocation dataLocation = dataEntry.getValue();
            dataLocation.setCreated(new Date());
            dataLocationService.save(dataLocation);
        }
    }

    public void getDbUrl() {
        for (Map.Entry<String, DataLocation> entry : map.entrySet()) {
            System.out.println(entry.getKey());
            DataLocation location = entry.getValue();
            // Throws NullPointerException when no Database line was read for this connection.
            // Matching is exact and case-sensitive, and only MYSQL gets a URL prefix.
            switch (location.getDb()) {
                case "MYSQL":
                    location.setUrl("jdbc:mysql://");
                    break;
                case "MSSQL":
                    break;
                case "INFORMIX":
                    break;
                case "ORA":
                    break;
                case "DB2":
                    break;
            }
        }
        saveData();
    }

    public void proccessFile(MultipartFile file) {
        try {
            List<String> allLines = new ArrayList<String>();
            InputStream inputStream;
            String fileline = "";
            inputStream = file.getInputStream();
            InputStreamReader readerInputStream = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(readerInputStream);
            while ((fileline = bufferedReader.readLine()) != null) {
                allLines.add(fileline);
            }

            DataLocation location = new DataLocation();

            // Example: "SRC_DB_Port=1433" gives attr "Port=1433", connection "SRC_DB" and type
            // "SRC". A line without "_" gives connection "" and uses the whole line as type.
            for (String line : allLines) {
                if (line.trim().length() == 0) continue;
                String[] parts = line.split("_");
                String attr = parts[parts.length - 1];
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < parts.length - 1; i++) {
                    if (i != 0) sb.append("_");
                    sb.append(parts[i]);
                }
                String connection = sb.toString();
                // keep password values out of the console output
                System.out.println(connection + " " + (attr.startsWith("Password") ? "Password=****" : attr));
                if (!map.containsKey(connection)) {
                    location = new DataLocation();
                    location.setName(connection);
                    location.setType(parts[0]);
                    map.put(connection, location);
                } else {
                    location = map.get(connection);
                }
                String[] kvs = attr.split("=");
                String name = kvs[0];
                String value = "";
                // A value is kept only when there is exactly one "=", so "Server=" and
                // "Password=a=b" both leave it empty.
                if (kvs.length == 2) {
                    value = kvs[1];
                }

                switch (name) {
                    case "Server":
                        location.setHost(value);
                        break;
                    case "Login":
                        location.setUser(value);
                        break;
                    case "Password":
                        location.setPassword(value);
                        break;
                    case "Port":
                        // A non-numeric or empty port throws NumberFormatException, which is not
                        // caught here.
                        location.setPort(Integer.parseInt(value));
                        break;
                    case "Database":
                        location.setDb(value);
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after an IOException and saves whatever the map already holds.
        getDbUrl();
    }
}
