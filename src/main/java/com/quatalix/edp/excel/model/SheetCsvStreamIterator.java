/*
 * Converts each worksheet of an xlsx workbook, loaded once into memory, into a CSV byte stream,
 * one sheet per call to next. currentSheetIndex is the shared cursor: hasNext and
 * getCurrentSheetName read it, and next moves it forward. Read the sheet name before calling next,
 * because afterwards it names the following sheet. close releases the workbook.
 */
package com.quatalix.edp.excel.model;

import com.quatalix.edp.excel.util.PoiUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SheetCsvStreamIterator implements AutoCloseable, Iterator<InputStream> {

    private final XSSFWorkbook workbook;
    private final CSVFormat csvFormat;
    private final Logger logger;
    private int currentSheetIndex=0;

    /**
     * The whole input stream is read into the workbook here, so an unreadable or non-xlsx stream
     * throws IOException from the constructor.
     */
    public SheetCsvStreamIterator(InputStream excelInputStream, char delimiter) throws IOException {
        workbook = new XSSFWorkbook(excelInputStream);
        csvFormat = CSVFormat.DEFAULT.withDelimiter(delimiter);
        logger = Logger.getLogger(SheetCsvStreamIterator.class);
    }

    @Override
    public boolean hasNext() {
        return currentSheetIndex < workbook.getNumberOfSheets();
    }

    public String getCurrentSheetName() {
        return workbook.getSheetName(currentSheetIndex);
    }

    @Override
    public InputStream next() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Closing the printer flushes every row into the buffer, which is then returned whole
            // as the stream.
            try (ByteArrayOutputStream bufferOutputStream = outputStream) {
                try (CSVPrinter csvPrinter = new CSVPrinter(new BufferedWriter(new OutputStreamWriter(bufferOutputStream)), csvFormat)) {
                    doExtractSheetAsCsv(workbook.getSheetAt(currentSheetIndex), csvPrinter);
                    // The index advances before the printer closes, so an exception from
                    // doExtractSheetAsCsv leaves it on the same sheet.
                    currentSheetIndex++;
                }
            }
        } catch (IOException e) {
            logger.error("", e);
        }
        // After a logged IOException, the stream holds only the bytes that reached the buffer,
        // which may be none.
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    private void doExtractSheetAsCsv(XSSFSheet sheet, CSVPrinter printer) throws IOException {
        Iterator<Row> rowIterator = sheet.iterator();
        while (rowIterator.hasNext()) {
            Row row = rowIterator.next();
            Iterator<Cell> cellIterator = row.cellIterator();
            // The cell iterator skips undefined cells, so a row with values only in A1 and C1
            // yields two fields and the C1 value shifts left.
            while (cellIterator.hasNext()) {
                Cell cell = cellIterator.next();
                printer.print(PoiUtils.getCellValue(cell));
            }
            printer.println();
        }
        printer.flush();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws Exception {
        if (workbook != null) {
            workbook.close();
        }
    }


}
