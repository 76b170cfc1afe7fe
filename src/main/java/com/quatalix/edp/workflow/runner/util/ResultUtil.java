/*
 * Builds an Excel report of workflow results: one sheet with a styled header row of four column
 * titles, then one row per result holding status, workflow name, task name and message in columns
 * 0 to 3. createWorkflowResultReport drives the flow. It creates the sheet, writes the header
 * through createRow using the style from getHeaderStyle, and fills each result row through
 * fillRowData. It then sizes the columns and writes the whole caller-supplied workbook to a file,
 * so any sheets the workbook already holds are written out too.
 */
package com.quatalix.edp.workflow.runner.util;

import com.quatalix.edp.workflow.runner.model.WorkflowResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;

@Component
public class ResultUtil {
    private CellStyle getHeaderStyle(Workbook wb) {
        CellStyle cellStyle = wb.createCellStyle();

        // Grey solid fill with bold white text
        cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        cellStyle.setFillPattern((short) 1);
        Font font = wb.createFont();
        font.setBoldweight((short) 700);
        font.setColor(IndexedColors.WHITE.getIndex());
        cellStyle.setFont(font);

        return cellStyle;

    }

    /**
     * Writes cells[j] into column index + j, so index is the starting column; with index 0 and
     * four headers, columns 0 to 3 are filled. A null array leaves the row untouched, and a null
     * style leaves cells and row unstyled.
     */
    private void createRow(Row row, String[] cells, CellStyle cellStyle, String prefix, int index) {
        if (cells != null) {
            int i = index;
            for (int j = 0; j < cells.length; j++) {
                Cell cell = row.createCell(i);
                String cellValue = cells[j];
                cell.setCellValue(cellValue);
                if (cellStyle != null) {
                    cell.setCellStyle(cellStyle);
                }

                i++;
            }

            if (cellStyle != null) {
                row.setRowStyle(cellStyle);
            }
        }

    }

    public void fillRowData(Workbook workbook, WorkflowResult result, Row dataRow){
        Cell cell = dataRow.createCell(0);
        cell.setCellValue(result.getStatus());
        CellStyle cellStyle = workbook.createCellStyle();
        // Only the exact, case-sensitive string SUCCESS gets green; every other status, including
        // an empty one, gets orange. Status must not be null, since equals is called on it.
        if(result.getStatus().equals("SUCCESS")){
            cellStyle.setFillForegroundColor(IndexedColors.LIGHT_GREEN.getIndex());
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }else{
            cellStyle.setFillForegroundColor(IndexedColors.LIGHT_ORANGE.getIndex());
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        cell.setCellStyle(cellStyle);
        cell = dataRow.createCell(1);
        cell.setCellValue(result.getWorkflowName());
        cell = dataRow.createCell(2);
        cell.setCellValue(result.getTaskName());
        cell = dataRow.createCell(3);
        cell.setCellValue(result.getMessage());
    }

    public void createWorkflowResultReport(List<WorkflowResult> results, Workbook workbook, String sheetname) throws IOException{
        ArrayList<String> headers = new ArrayList<String>();
        headers.add("Status");
        headers.add("Workflow-Name");
        headers.add("Task-Name");
        headers.add("Details");

        Sheet sheet = workbook.createSheet(sheetname);
        // Row 0 is the header, so result k of the list lands in row k + 1.
        int rowCounter = 0;

        Row headerRow = sheet.createRow(rowCounter++);
        String[] tempHeaders = new String[headers.size()];
        tempHeaders = headers.toArray(tempHeaders);

        createRow(headerRow, tempHeaders, getHeaderStyle(workbook), null, 0);

        for(WorkflowResult result : results){
            Row dataRow = sheet.createRow(rowCounter++);

            fillRowData(workbook, result, dataRow);
        }

        // Sizing runs after all rows exist, so the widths fit both the headers and the data; it
        // covers only the four header columns.
        for (int col = 0; col < headers.size(); col++) {
            sheet.autoSizeColumn(col);
        }

        // Writes to WorkflowResult.xlsx in the working directory whatever the sheetname, replacing
        // any file of that name; the stream closes even if the write throws, and the IOException
        // reaches the caller.
        try (FileOutputStream out = new FileOutputStream(new File("WorkflowResult.xlsx"))) {
            workbook.write(out);
        }
    }
}
