/*
 * Holds an int type field; generate returns null on every call.
 */
package com.quatalix.edp.mockdata.generator;

public class IdGenerator implements MockValueGenerator {

    private int type;

    @Override
    public String generate() {
        //TODO add implementation
        return null;
    }

}
