/*
 * Returns a new random UUID as its 36-character hyphenated string on each call.
 */
package com.quatalix.edp.mockdata.generator;

import java.util.UUID;

public class GuidGenerator implements MockValueGenerator {

    @Override
    public String generate() {
        return UUID.randomUUID().toString();
    }

}
