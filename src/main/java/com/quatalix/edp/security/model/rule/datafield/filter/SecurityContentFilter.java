package com.quatalix.edp.security.model.rule.datafield.filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * The interface Security content filter.
 */
public interface SecurityContentFilter {

    /**
     * Execute.
     *
     * @param inputStream the input stream
     * @return the input stream
     * @throws IOException the io exception
     */
    InputStream execute(InputStream inputStream) throws IOException;
}
