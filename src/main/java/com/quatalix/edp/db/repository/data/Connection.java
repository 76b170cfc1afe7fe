package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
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
 * singleton service, so it is cleared for each upload and access to it is synchronized.
 */
@Service
public class Connection {
    @Autowired
    private DataLocationRepository dataLocationService;

    HashMap<String, DataLocation> map = new HashMap<String, DataLocation>();

    /**
     * Saves every entry in the map and resets created to now each time.
     */
    public synchronized void saveData() {
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DataLocation> dataEntry = (Map.Entry) iterator.next();
            DataLocation dataLocation = dataEntry.getValue();
            dataLocation.setCreated(new Date());
            dataLocationService.save(dataLocation);
        }
    }

    public synchronized void getDbUrl() {
        for (Map.Entry<String, DataLocation> entry : map.entrySet()) {
            System.out.println(entry.getKey());
            DataLocation location = entry.getValue();
            // A connection without a Database line gets no URL.
            // Matching is exact and case-sensitive, and only MYSQL gets a URL prefix.
            if (location.getDb() == null) continue;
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

    public synchronized void proccessFile(MultipartFile file) {
        map.clear();
        try {
            List<String> allLines = new ArrayList<String>();
            InputStream inputStream;
            String fileline = "";
            inputStream = file.getInputStream();
            try (InputStreamReader readerInputStream = new InputStreamReader(inputStream);
                 BufferedReader bufferedReader = new BufferedReader(readerInputStream)) {
                while ((fileline = bufferedReader.readLine()) != null) {
                    allLines.add(fileline);
                }
            }

            DataLocation location = new DataLocation();

            // Example: "SRC_DB_Port=1433" gives attr "Port=1433", connection "SRC_DB" and type
            // "SRC". A line without "_" gives connection "" and uses the whole line as type.
            for (String line : allLines) {
                if (line.trim().length() == 0) continue;
                int eq = line.indexOf('=');
                String[] parts = (eq >= 0 ? line.substring(0, eq) : line).split("_", eq >= 0 ? -1 : 0);
                String attr = parts[parts.length - 1] + (eq >= 0 ? line.substring(eq) : "");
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
                String[] kvs = attr.split("=", 2);
                String name = kvs[0];
                String value = "";
                // Everything after the first "=" is the value, so "Server=" leaves it empty and
                // "Password=a=b" keeps "a=b".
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
            throw new UncheckedIOException(e);
        }
        // Runs only when the file was read, and saves the entries of this upload.
        getDbUrl();
    }
}
