/*
 * Holds type and category strings; generate returns null on every call.
 */
package com.quatalix.edp.mockdata.generator;

public class LocationGenerator implements MockValueGenerator {

    private String type;
    private String category;

    @Override
    public String generate() {
        //TODO add implementation
        return null;
    }

}
