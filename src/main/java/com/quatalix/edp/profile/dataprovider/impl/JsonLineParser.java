/*
 * Parses one line that holds a JSON object with Jackson and flattens it into a single map. Nested
 * objects become path keys, so {"a":{"b":1},"c":2} yields "a/b" mapped to 1 and "c" mapped to 2.
 * Arrays, scalars and nulls stay as leaf values. Any parse failure is wrapped in a
 * JsonParsingException that carries the line.
 */
package com.quatalix.edp.profile.dataprovider.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.profile.exception.JsonParsingException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class JsonLineParser {

    public Map<String, Object> parseLine(final String content)
            throws JsonParsingException {

        // A HashMap, so the flattened keys do not keep the document order.
        Map<String, Object> elements = new HashMap<String, Object>();
        try {
            ObjectMapper mapper = new ObjectMapper();

            // Input that is not a JSON object fails here and is wrapped below.
            Map<String, Object> m = mapper.readValue(content, Map.class);

            marshal("", m, elements);

        } catch (JsonProcessingException e) {
            throw new JsonParsingException(content, e);
        } catch (IOException e) {
            throw new JsonParsingException(content, e);
        }

        return elements;
    }

    private void marshal(String prefix, Map<String, Object> m,
                         Map<String, Object> elements) {

        // The top level has an empty prefix, so its keys get no leading slash.
        if (!prefix.equals("")) {
            prefix += "/";
        }

        // Leaves are stored under their full path, with the keys of enclosing objects joined by
        // "/".
        for (String key : m.keySet()) {

            // Only values of exactly LinkedHashMap are recursed into, which is the type Jackson
            // gives nested objects when it reads into a Map.
            if (m.get(key) == null || m.get(key).getClass() != LinkedHashMap.class) {
                elements.put(prefix + key, m.get(key));
            } else {
                marshal(prefix + key, (Map<String, Object>) m.get(key),
                        elements);
            }

        }
    }

}
