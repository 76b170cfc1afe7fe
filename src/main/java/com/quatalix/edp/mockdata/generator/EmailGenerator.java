/*
 * Implements MockValueGenerator; generate returns null on every call.
 */
package com.quatalix.edp.mockdata.generator;

public class EmailGenerator implements MockValueGenerator {

    @Override
    public String generate() {
        return null;
    }

}
