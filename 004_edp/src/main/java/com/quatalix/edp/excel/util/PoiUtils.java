package com.quatalix.edp.excel.util;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * Cell helpers for the Excel readers.
 */
public final class PoiUtils {

    private static final DataFormatter FORMATTER = new DataFormatter();

    private PoiUtils() {
    }

    /**
     * The cell's value as the sheet shows it (formatted numbers and dates, formula results as
     * cached), or null for no cell.
     */
    public static String getCellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        return FORMATTER.formatCellValue(cell);
    }
}
