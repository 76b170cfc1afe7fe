package com.quatalix.edp.excel.util;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaError;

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
        if (cell.getCellTypeEnum() == CellType.FORMULA) {
            switch (cell.getCachedFormulaResultTypeEnum()) {
                case NUMERIC:
                    return FORMATTER.formatRawCellContents(cell.getNumericCellValue(),
                            cell.getCellStyle().getDataFormat(), cell.getCellStyle().getDataFormatString());
                case STRING:
                    return cell.getRichStringCellValue().getString();
                case BOOLEAN:
                    return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
                case ERROR:
                    return FormulaError.forInt(cell.getErrorCellValue()).getString();
                default:
                    return "";
            }
        }
        return FORMATTER.formatCellValue(cell);
    }
}
