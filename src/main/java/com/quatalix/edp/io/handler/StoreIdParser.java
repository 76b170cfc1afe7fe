/*
 * Derives a store id from an uploaded or requested file name.
 */
package com.quatalix.edp.io.handler;

import com.quatalix.edp.io.exception.InvalidFilenameException;

import org.springframework.stereotype.Service;

@Service
public class StoreIdParser {

    private static final String STORE_ID_DELIMITER = "_";

    /**
     * Takes the text before the first underscore, or the whole name if there is none, then removes
     * every slash. For example, "sales_part1.csv" gives "sales", "/sales" gives "sales", and
     * "_part1" throws InvalidFilenameException because its prefix is empty.
     */
    public String parseByFileName(String fileName) throws InvalidFilenameException {
        String storeId = fileName;
        if (fileName.indexOf(STORE_ID_DELIMITER) > -1) {
            storeId = fileName.substring(0, fileName.indexOf(STORE_ID_DELIMITER));
            if (storeId == null || storeId.isEmpty()) {
                throw new InvalidFilenameException(fileName);
            }
        }
        return storeId.replaceAll("/", "");
    }

}
