/*
 * Builds one worksheet that sets two JsonTables side by side, writing each header and each cell as
 * "left/right" and flagging cells that differ. createComparisonReport chooses which table drives
 * the rows. createData writes the header row, then one sheet row per body row of that table.
 * fillRowData compares each cell with checkRowData, colors mismatches red and sets a Matched or
 * Not-Matched status in the column after the data.
 */
package com.quatalix.edp.data.validator;

import com.quatalix.edp.common.model.JsonTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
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
public class ComparisonReportUtil {
	/**
	 * The table with fewer body rows goes first, because it drives the row loop in createData; on
	 * equal sizes the destination goes first, e.g. 100 rows on each side make the destination the
	 * left half of every value.
	 */
	public  void createComparisonReport(JsonTable sourcetableData,JsonTable destinationTable,Workbook workbook,String sheetname){
		
		if(sourcetableData.getBody().size() < destinationTable.getBody().size()){
			createData(sourcetableData,destinationTable,workbook,sheetname);
		}
		else{
			createData(destinationTable,sourcetableData,workbook,sheetname);
		}
	}


	/**
	 * Header i joins the two tables' header i. When the second table has fewer headers, the
	 * missing name reads "null", and any extra headers of the second table are dropped. A final
	 * Result header is appended, and the returned list holds all these labels.
	 */
	public ArrayList<String> createData(JsonTable sourcetableData,JsonTable destinationTable,Workbook workbook,String sheetname){
		ArrayList<String> headers = new ArrayList<String>();
		Sheet sheet = workbook.createSheet(sheetname);

		for(int i=0;i<sourcetableData.getHeader().length;i++){
			String header = null;
			if(destinationTable.getHeader().length > i ){
				header = sourcetableData.getHeader()[i] + "/" +destinationTable.getHeader()[i] ;
				
			}
			else{
				header = sourcetableData.getHeader()[i] + "/" + "null";
				
			}
			headers.add(header);
		}
		headers.add("Result");
		int rowCounter = 0;

		Row headerRow = sheet.createRow(rowCounter++);
		String[] tempHeaders = new String[headers.size()];
		tempHeaders = headers.toArray(tempHeaders);
		createRow(headerRow, tempHeaders, getHeaderStyle(workbook), null, 0);
		System.out.println(headers);

		ArrayList<List<String>> dataList = new ArrayList<List<String>>();
		// One list is shared by every row, so it accumulates the values of all rows in order.
		ArrayList<String> data = new ArrayList<String>();

		// Sheet rows start at 1, under the header. Passed in through createComparisonReport, the
		// first table is the smaller one, so every index i also exists in the second.
		for(int i=0;i<sourcetableData.getBody().size();i++){
			Row dataRow = sheet.createRow(rowCounter++);

			// The wider of the two rows becomes the left side, so sides can swap from row to row,
			// e.g. a 5-value source row against a 4-value target row puts the source first.
			if(sourcetableData.getBody().get(i).length > destinationTable.getBody().get(i).length){
				fillRowData(sourcetableData,destinationTable,workbook,dataRow,data,i);
			}
			else{
				fillRowData(destinationTable,sourcetableData,workbook,dataRow,data,i);
			}
			
			dataList.add(data);
		}
		System.out.println(data);

		return headers;
	}

	/**
	 * The status cell sits one column past the data, e.g. 5 values put it at column 5. It says
	 * "Matched" only while no cell of the row differs. Cells with no right-hand value are always
	 * red and "Not-Matched".
	 */
	public  void fillRowData(JsonTable sourcetableData,JsonTable destinationTable,Workbook workbook,Row dataRow,ArrayList<String> data,int i){
		for(int j=0;j<sourcetableData.getBody().get(i).length;j++){

			Cell cell = dataRow.createCell(j);
			if(destinationTable.getBody().get(i).length > j){
				String value = sourcetableData.getBody().get(i)[j] + "/" + destinationTable.getBody().get(i)[j];
				data.add(value);
				cell.setCellValue(value);
				if(checkRowData(value)){
					CellStyle cellStyle = workbook.createCellStyle();  
					cellStyle.setFillForegroundColor(IndexedColors.RED.getIndex());
					cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
					cell.setCellStyle(cellStyle);
					// Replaces any Matched status an earlier column set on this row.
					cell = dataRow.createCell(sourcetableData.getBody().get(i).length);
					cell.setCellValue("Not-Matched");
				}
				else if(dataRow.getCell(sourcetableData.getBody().get(i).length) == null){
					cell = dataRow.createCell(sourcetableData.getBody().get(i).length);
					cell.setCellValue("Matched");
				}

			}
			else{
				String value = sourcetableData.getBody().get(i)[j] + "/" + "null";
				data.add(value);
				cell.setCellValue(value);
				CellStyle cellStyle = workbook.createCellStyle();  
				cellStyle.setFillForegroundColor(IndexedColors.RED.getIndex());
				cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				cell.setCellStyle(cellStyle);
				cell = dataRow.createCell(sourcetableData.getBody().get(i).length);
				cell.setCellValue("Not-Matched");
			}

		}
	}
	
	/**
	 * Compares the two halves around the middle "/", e.g. "10/10" is a match and "10/11" is not.
	 * "a/b/a/b" compares "a/b" with "a/b". "x/" is not a match.
	 */
	public boolean checkRowData(String value){
		// Returns true for a difference; an even-length value can never split around one middle
		// "/", so it always counts as different, e.g. "10/100".
		int mid = value.length() / 2;
		if(value.length() % 2 == 1 && value.charAt(mid) == '/' && value.substring(0, mid).equals(value.substring(mid + 1))){
			return false;
		}
		return true;
	}

	/**
	 * Grey 25% solid fill with bold white text; each call creates a new style in the workbook.
	 */
	private CellStyle getHeaderStyle(Workbook wb) {
		CellStyle cellStyle = wb.createCellStyle();
		cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		Font font = wb.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setColor(IndexedColors.WHITE.getIndex());
		cellStyle.setFont(font);

		return cellStyle;
	}
	/**
	 * Writes the cells left to right from column index, styling each cell and then the whole row;
	 * null cells writes nothing.
	 */
	private void createRow(Row row, String[] cells, CellStyle cellStyle,
			String prefix, int index) {
		if (cells == null) {
			return;
		}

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
	
	/**
	 * Pairs cell j of each source row with cell j of the matching destination row as "a/b" and
	 * prints the collected list without touching the workbook; a destination row shorter than its
	 * source row throws ArrayIndexOutOfBoundsException.
	 */
	public  void generateData(JsonTable sourcetableData,JsonTable destinationTable,Workbook workbook){
		ArrayList<List<String>> dataList = new ArrayList<List<String>>();
		ArrayList<String> data = new ArrayList<String>();

		for(int i=0;i<sourcetableData.getBody().size();i++){
			for(int j=0;j<sourcetableData.getBody().get(i).length;j++){
				data.add(sourcetableData.getBody().get(i)[j]+ "/"+destinationTable.getBody().get(i)[j]);
			}
			dataList.add(data);
		}
		System.out.println(data);
	
	}
}
