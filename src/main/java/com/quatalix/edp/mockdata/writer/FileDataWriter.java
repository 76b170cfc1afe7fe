package com.quatalix.edp.mockdata.writer;

import com.quatalix.edp.mockdata.fields.MockDataRecord;

import java.util.ArrayList;

/**
 * Declares no fields, so calling writeRow has no effect on any state.
 */
public class FileDataWriter implements DataWriter {

    // Writing to a file is not implemented; rows are ignored
    @Override
    public void writeRow(ArrayList<MockDataRecord> row) {

    }
}
