/*
 * Contract for a source that produces one mock value as a string per generate call.
 */
package com.quatalix.edp.mockdata.generator;

public interface MockValueGenerator {

	String generate();
}
