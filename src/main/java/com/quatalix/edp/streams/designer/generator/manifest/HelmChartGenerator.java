/*
 * Declares a public class with no members of its own beyond the default constructor.
 */
package com.quatalix.edp.streams.designer.generator.manifest;

public class HelmChartGenerator {
}
