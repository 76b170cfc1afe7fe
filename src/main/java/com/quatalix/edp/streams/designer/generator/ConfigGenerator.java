/*
 * Declares a single no-argument, no-result operation that generates configurations.
 */
package com.quatalix.edp.streams.designer.generator;

public interface ConfigGenerator {
    void generateConfigs();
}
