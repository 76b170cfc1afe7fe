/*
 * Implements MockValueGenerator; generate returns null on every call.
 */
package com.quatalix.edp.mockdata.generator;

public class RegexGenerator implements MockValueGenerator {

    @Override
    public String generate() {
        //TODO add implementation
        return null;
    }

}
