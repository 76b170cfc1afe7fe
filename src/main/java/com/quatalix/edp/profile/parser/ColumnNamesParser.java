/*
 * Turns one delimited header line into a list of trimmed column names. For a file, only the first
 * line is read, and the reader is closed afterwards.
 */
package com.quatalix.edp.profile.parser;

import com.quatalix.edp.profile.stream.StreamProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ColumnNamesParser {

    private String delimiter;
    private StreamProvider streamProvider;

    public ColumnNamesParser(String delimiter) {
        this(delimiter, new StreamProvider());
    }

    ColumnNamesParser(String delimiter,StreamProvider readerProvider) {
        this.delimiter = delimiter;
        this.streamProvider = readerProvider;
    }

    public List<String> parse(String line) {
        List<String> columnNames = new ArrayList<String>();
        // A null or empty line gives an empty list rather than one blank name.
        if(line==null || line.length()==0)return columnNames;
        // The delimiter is a regular expression, and a limit of -1 keeps trailing empty fields.
        // With a comma delimiter, "a, b," gives ["a", "b", ""].
        for(String name: line.split(delimiter,-1)) {
            columnNames.add(name.trim());
        }
        return columnNames;
    }

    public List<String> parse(File file) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = streamProvider.getBufferReader(file);
            // An empty file makes readLine return null, so the result is an empty list.
            String line = bufferedReader.readLine();
            return parse(line);
        }finally {
            if(bufferedReader!=null)
                bufferedReader.close();
        }
    }
}
