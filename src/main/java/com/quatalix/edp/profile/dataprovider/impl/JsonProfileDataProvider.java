/*
 * Reads one JSON object per line and returns each line as a StructureProfileData of flattened
 * fields. doHasNext reads the next line into currentLine, and next() parses that line with
 * JsonLineParser. If a line cannot be parsed, it is logged and returned as an empty record, so the
 * rows that follow are still read.
 */
package com.quatalix.edp.profile.dataprovider.impl;

import com.quatalix.edp.profile.dataprovider.AbstractProfileDataProvider;
import com.quatalix.edp.profile.dataprovider.ProfileDataProvider;
import com.quatalix.edp.profile.exception.JsonParsingException;
import com.quatalix.edp.profile.model.StructureProfileData;
import com.quatalix.edp.profile.parser.ArgumentsProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collections;

public class JsonProfileDataProvider extends
        AbstractProfileDataProvider<StructureProfileData> implements
        ProfileDataProvider<StructureProfileData> {

    private BufferedReader reader;
    private String currentLine;
    private JsonLineParser jsonLineParser;

    /**
     * Package-private constructor that lets a different line parser be supplied.
     */
    JsonProfileDataProvider(BufferedReader reader,
                            JsonLineParser jsonLineParser,
                            ArgumentsProperties properties) {
        super(properties);
        this.reader = reader;
        this.jsonLineParser = jsonLineParser;
    }

    public JsonProfileDataProvider(BufferedReader reader,
                                   ArgumentsProperties argProperties) {
        this(reader, new JsonLineParser(), argProperties);
    }

    @Override
    public boolean doHasNext() {
        boolean result = false;
        try {
            // Every physical line counts as one record.
            currentLine = reader.readLine();

            result = currentLine != null;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    @Override
    public StructureProfileData next() {
        try {
            return new StructureProfileData(
                    jsonLineParser.parseLine(currentLine));
        } catch (JsonParsingException e) {
            // The error is logged and not rethrown, so execution falls through to the empty record
            // below.
            getLogger().error("Error parsing '" + currentLine + "'", e);
        }
        
        // The bad line still yields a record with no fields.
        return new StructureProfileData(Collections.<String, Object>emptyMap());
    }

    @Override
    public void remove() {

    }

}
