/*
 * Signals a missing worksheet, with a message that quotes the requested sheet name.
 */
package com.quatalix.edp.excel.exception;

public class SheetNameNotFoundException extends ExcelApplicationException {

    private static final long serialVersionUID = 4108558653743152492L;

    public SheetNameNotFoundException(String sheetName) {
        super("Sheet '" + sheetName + "' was not found !");
    }
}
