/*
 * Cuts a line-based input stream down to its first rowLimit lines and returns them as a new
 * in-memory stream. The reader and writer both use the platform default charset. The type
 * parameter T is not used by the code.
 */
package com.quatalix.edp.security.model.rule.datafield.filter.impl;

import com.quatalix.edp.security.model.rule.datafield.filter.SecurityContentFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * The type Limit content rule filter.
 *
 * @param <T> the type parameter
 */
public class LimitContentRuleFilter<T> implements SecurityContentFilter {

    private final long rowLimit;

    /**
     * Instantiates a new Limit content rule filter.
     *
     * @param rowLimit the row limit
     */
    public LimitContentRuleFilter(long rowLimit) {
        this.rowLimit = rowLimit;
    }

    @Override
    public InputStream execute(InputStream inputStream) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {
                String line = null;
                // The limit is checked before readLine, so no line past the limit is read, and a
                // rowLimit of zero or less gives an empty stream. Example: limit 2 on "a\nb\nc"
                // gives "a", a line separator, then "b".
                for (int i = 0; i < rowLimit && (line = reader.readLine()) != null; i++) {
                    // The separator goes before every line but the first, so the output never ends
                    // with one, even if the input did.
                    if (i != 0) {
                        writer.newLine();
                    }
                    writer.write(line);
                }
                // BufferedWriter holds data back, so it must be flushed before the bytes are
                // copied out.
                writer.flush();
                return new ByteArrayInputStream(outputStream.toByteArray());
            }
        }
    }
}
