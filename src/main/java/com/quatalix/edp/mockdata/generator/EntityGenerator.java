/*
 * Holds a String type field; generate returns null on every call.
 */
package com.quatalix.edp.mockdata.generator;

public class EntityGenerator implements MockValueGenerator {

    private String type;
    @Override
    public String generate() {
        //TODO add implementation
        return null;
    }

}
