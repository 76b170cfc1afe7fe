package com.quatalix.edp.mockdata.fields;

/** One generated record, as a data writer receives it; the writers read nothing from it yet. */
public class MockDataRecord {
}
