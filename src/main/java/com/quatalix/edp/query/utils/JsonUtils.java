package com.quatalix.edp.query.utils;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Helper methods for serializing and deserializing json that uses very
 * specific json nodes and wrapper nodes for closed sets of data.
 */
public final class JsonUtils {

    private JsonUtils() {
        // do nothing
    }


    /**
     * Finds a wrapped existing object and if it doesn't exist, or if it isn't
     * wrapped correctly, creates a new wrapper and fills it with data.
     */
    public static ObjectNode findOrCreateObject(ArrayNode parentNode, String fieldName) {
        // The field is searched for in the wrapper objects first. A non-null match that is not an
        // object fails at the cast with ClassCastException.
        JsonNode fieldNode = find(parentNode, fieldName);
        if (fieldNode == null || fieldNode.isNull()) {
            // create a wrapper
            ObjectNode wrapperNode = parentNode.addObject();

            // create the node with the name
            fieldNode = wrapperNode.putObject(fieldName);
        }
        return (ObjectNode) fieldNode;
    }

    public static ObjectNode findOrCreateObject(ObjectNode parentNode, String fieldName) {
        // A field holding JSON null is replaced by a new empty object.
        JsonNode fieldNode = parentNode.get(fieldName);
        if (fieldNode == null || fieldNode.isNull()) {
            // create the node with the name
            fieldNode = parentNode.putObject(fieldName);
        }
        return (ObjectNode) fieldNode;
    }

    /**
     * Finds a wrapped array and if it doesn't exist, or if it isn't
     * wrapped correctly, creates a new wrapper and fills it with data.
     */
    public static ArrayNode findOrCreateArray(ArrayNode parentNode, String fieldName) {
        // Same rules as findOrCreateObject, but the match must be an array or the cast fails.
        JsonNode fieldNode = find(parentNode, fieldName);
        if (fieldNode == null || fieldNode.isNull()) {
            // create a wrapper
            ObjectNode wrapperNode = parentNode.addObject();

            // create the array node with the name
            fieldNode = wrapperNode.putArray(fieldName);
        }
        return (ArrayNode) fieldNode;
    }

    public static ArrayNode findOrCreateArray(ObjectNode parentNode, String fieldName) {
        JsonNode fieldNode = parentNode.get(fieldName);
        // A field holding JSON null is replaced by a new empty array.
        if (fieldNode == null || fieldNode.isNull()) {
            // create an array node with the name
            fieldNode = parentNode.putArray(fieldName);
        }
        return (ArrayNode) fieldNode;
    }

    /**
     * Finds the value of the given field in the first wrapper object of the
     * array that holds a non-null value for it.
     */
    public static JsonNode find(ArrayNode parentNode, String fieldName) {
        JsonNode fieldNode = null;
        // The loop stops at the first non-null match. Elements that are not objects are skipped.
        // If the last match found was JSON null, a null node is returned rather than null.
        for (int i = 0; i < parentNode.size() && (fieldNode == null || fieldNode.isNull()); i++) {
            JsonNode jsonNode = parentNode.get(i);
            if (jsonNode instanceof ObjectNode) {
                ObjectNode objectNode = (ObjectNode) jsonNode;
                fieldNode = objectNode.get(fieldName);
            }
        }
        return fieldNode;
    }
}
