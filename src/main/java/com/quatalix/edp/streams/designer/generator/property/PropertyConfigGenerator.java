/*
 * Declares a public class that defines no fields, methods or explicit constructors.
 */
package com.quatalix.edp.streams.designer.generator.property;

public class PropertyConfigGenerator {
}
