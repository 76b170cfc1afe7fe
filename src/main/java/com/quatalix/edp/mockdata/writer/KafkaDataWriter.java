/*
 * Declares a class with no members that does not implement DataWriter.
 */
package com.quatalix.edp.mockdata.writer;

public class KafkaDataWriter {
}
