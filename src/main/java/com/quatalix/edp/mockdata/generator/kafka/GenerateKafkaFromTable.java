/*
 * Declares a class with no fields, constructors or methods.
 */
package com.quatalix.edp.mockdata.generator.kafka;

public class GenerateKafkaFromTable {
}
