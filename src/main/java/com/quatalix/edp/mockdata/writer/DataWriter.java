package com.quatalix.edp.mockdata.writer;

import com.quatalix.edp.mockdata.fields.MockDataRecord;

import java.util.ArrayList;

//The interface that a data writer will implement
public interface DataWriter {
    /**
     * Callers must pass an ArrayList itself, since any other List type is rejected.
     */
    public void writeRow(ArrayList<MockDataRecord> row);
}
