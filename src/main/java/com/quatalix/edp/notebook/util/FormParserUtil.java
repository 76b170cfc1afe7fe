package com.quatalix.edp.notebook.util;

import com.quatalix.edp.notebook.exception.NotebookParseException;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Util methods to simply parse Zeppelin note form into Map
 */
public class FormParserUtil {

    private static final String KEY_VALUE_DELIMITER = ": ";
    private static final String ENTRY_DELIMITER = ",";

    /**
     * Parse Zeppelin form in mapped <code>key1: value1, key2: value2</code> into Map of values
     *
     * @param source - form value
     * @return Map of values instead mapped string
     * @throws NotebookParseException if an entry is not a <code>key: value</code> pair
     */
    public static Map<String, String> parseIntoForm(String source) throws NotebookParseException {
        Map<String, String> form = new HashMap<>();

        // A source with no lines yields an empty map.
        BufferedReader reader = new BufferedReader(new StringReader(source));
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // A comma inside a value splits it into a separate entry, which then fails to
                // parse.
                String[] entries = line.split(ENTRY_DELIMITER);

                for (String entry : entries) {
                    // The separator must be colon plus space: "a:1" has no second part and ends in
                    // NotebookParseException, and in "a: b: c" only "b" is kept.
                    String[] keyValue = entry.split(KEY_VALUE_DELIMITER);
                    // A duplicate key keeps the last value; a blank line also raises
                    // NotebookParseException because it has no value part.
                    form.put(keyValue[0].trim(), keyValue[1].trim());
                }
            }
        } catch (Exception e) {
            throw new NotebookParseException("Invalid input form string, expected " +
                    "key1: value1 \n key2: value2", e);
        }

        return form;
    }
}
