/*
 * Builds an XLSX verification report for a ValidationInstance and stores it with the instance.
 * createVerificationReport puts the source and target tables on the instance and prints a count
 * mismatch. It then adds Source and Target store sheets, a Reconciliation sheet, and a Comparison
 * sheet built by ComparisonReportUtil. Finally it writes the workbook both to the caller's stream
 * and to a byte array, and saves the instance with those bytes. Within each sheet the helpers
 * share a running row counter, so each block starts on the row after the previous one.
 */
package com.quatalix.edp.data.validator;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.workflow.service.ValidationInstanceService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("validationReport")
public class ValidationReport {

	@Autowired
	private ValidationInstanceService validationInstanceService;

	@Autowired
	private ComparisonReportUtil comparisonReportUtil;

	/**
	 * The sheet builders also match these header entries, ignoring case, to choose each column's
	 * value, so renaming an entry leaves its column empty.
	 */
	private static final String[] DATA_STORE_DETAILS_HEADER = {
			"Data Location/Database",
			"Data Store/Table",
			"Container/Schema",
			"Version",
			"Type", 
			"Created",
			"Description"
	};

	private static final String[] DATA_STORE_FIELDS_HEADER = {
			"Sequence",
			"Name",
			"Data Type",
			"Type",
			"Length",
			"Format",
			"Precision",
			"Function",
			"Description"
	};

	private static final String[] MAPPING_HEADER = {
			"Name",
			"Version",
			"Source Location",
			"Source Store",
			"Target Location",
			"Target Store",
			"Created",
			"Description"
	};

	/**
	 * Builds one field per column, taking the name from header[i] and the data type from type[i].
	 * The type array must be at least as long as the header array, and an empty header gives an
	 * empty list.
	 */
	public List<DataStoreField> getDataStoreFields(JsonTable data) {
		List<DataStoreField> dataStoreFields = new ArrayList<DataStoreField>();
		for(int i=0; i < data.getHeader().length; i++){
			DataStoreField dfld = new DataStoreField();
			dfld.setName(data.getHeader()[i]);
			dfld.setDataType(data.getType()[i]);
			dataStoreFields.add(dfld);
		}
		return dataStoreFields;
	}

	/**
	 * Create Verification Report
	 *
	 * @param instance
	 * @param outputStream
	 * @throws DbException
	 */
	public void createVerificationReport(ValidationInstance instance, OutputStream outputStream) throws DbException {
		// Uses the instance's own source and target tables both as the report rows and as the
		// basis of the field lists.
		createVerificationReport(instance, instance.getSrcData(), instance.getTargetData(),
				getDataStoreFields(instance.getSrcData()), getDataStoreFields(instance.getTargetData()), outputStream);
	}

	/**
	 * Create Verification Report from the given source and target rows and fields; the rows are
	 * kept on the instance, which is saved with the report.
	 */
	public void createVerificationReport(ValidationInstance instance, JsonTable srcRecords, JsonTable targetRecords,
			List<DataStoreField> sourceDataStoreFields, List<DataStoreField> targetDataStoreFields,
			OutputStream outputStream) throws DbException {
		instance.setSrcData(srcRecords);
		instance.setTargetData(targetRecords);

		// Objects.equals treats two null counts as equal. A mismatch is only printed, and the
		// report is still built.
		if(!java.util.Objects.equals(instance.getSrcCount(), instance.getTargetCount())){
			System.out.println("Count Verification Failed!! " +
					"- Source (" +instance.getSrcCount()+ ") " +
					"vs Target (" +instance.getTargetCount()+")");
		}
		
		// Sheet names must be unique within a workbook, so each sheet gets its own name. The
		// try-with-resources closes the workbook after it is written.
		try (Workbook workbook = new XSSFWorkbook()) {			
			createDataStoreDetailsSheet(instance, true, sourceDataStoreFields, workbook, "Source");
			createDataStoreDetailsSheet(instance, false, targetDataStoreFields, workbook, "Target");
			createReconciliationDetailsSheet(instance, workbook, srcRecords, targetRecords, "Reconciliation");

			comparisonReportUtil.createComparisonReport(srcRecords, targetRecords, workbook, "Comparison");
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// With a null outputStream the sheets are still built, but nothing is written,
				// stored or saved.
				if (outputStream != null) {
					workbook.write(outputStream);
					// A second write into memory produces the bytes that are kept on the instance
					// as its report data before it is saved.
					workbook.write(baos);
					instance.setReportData(baos.toByteArray());
					validationInstanceService.save(instance);
				}
			} catch(Exception ex) {
				throw ex;
			}
		} catch (Exception ex) {
			// A DbException from the save passes through unchanged, and any other failure,
			// including a POI write error, becomes a RuntimeException.
			if (ex instanceof DbException) {
				throw (DbException) ex;
			}
			throw new RuntimeException("Failed to create verification report", ex);
		}
	}

	private List<DataStoreField> createFields(String srcMetadata) {
		return null;
	}

	private void createReconciliationDetailsSheet(ValidationInstance instance,
			Workbook wb,
			JsonTable srcRecords,
			JsonTable targetRecords,
			String sheetName) {
		Sheet sheet = wb.createSheet(sheetName);
		// rowCounter holds the index of the next free row, and each createRow call takes that
		// value and then increments it.
		int rowCounter = 0;

		Row headingRow = sheet.createRow(rowCounter++);
		createHeading(headingRow, wb, "Source to target Reconciliation");

		Row headerRow = sheet.createRow(rowCounter++);
		createRow(headerRow, MAPPING_HEADER, getHeaderStyle(wb), null, 0);

		Row dataRow = sheet.createRow(rowCounter++);
		// With a null instance the data row is created but left without cells.
		if (instance != null) {
			for (int i=0; i<MAPPING_HEADER.length; i++) {
				String headerName = MAPPING_HEADER[i];
				Cell cell = dataRow.createCell(i);
				if (headerName.equalsIgnoreCase("NAME")) {
					cell.setCellValue(instance.getWorkflow());
				} else if (headerName.equalsIgnoreCase("VERSION")) {
				} else if (headerName.equalsIgnoreCase("SOURCE LOCATION")) {
					cell.setCellValue(instance.getSrcConnection());			
				} else if (headerName.equalsIgnoreCase("TARGET LOCATION")) {
					cell.setCellValue(instance.getTargetBucketLocation());			
				} else if (headerName.equalsIgnoreCase("SOURCE STORE")) {
					// Schema and table are joined with a dot, and Java string concatenation writes
					// a null part as the text null.
					cell.setCellValue(instance.getSrcSchema()+"."+instance.getSrcTable());			
				} else if (headerName.equalsIgnoreCase("TARGET STORE")) {
					cell.setCellValue(instance.getTargetSchema()+"."+instance.getTargetTable());			
				} else if (headerName.equalsIgnoreCase("CREATED")) {
					cell.setCellValue(instance.getCreated().toString());										
				} else if (headerName.equalsIgnoreCase("DESCRIPTION")) {
					cell.setCellValue(instance.getDescription());			
				}				
			}
		}
		
		// feedData returns the next free row, so the target section starts directly below the last
		// source row.
		rowCounter = feedData(wb, sheet, rowCounter, instance, srcRecords, true);
		feedData(wb, sheet, rowCounter, instance, targetRecords, false);
	}

	/**
	 * Writes a heading, the column names, and then the rows of one table. When matched is true,
	 * every row is written. When it is false, each row is split into two halves and written only
	 * if a first-half value is null or differs from the value at the same position in the second
	 * half. For example, ["1","a","1","a"] is skipped and ["1","a","1","b"] is written. With a
	 * length of 5, only positions 0 and 1 are compared with 2 and 3, so the last field is never
	 * checked.
	 */
	private int feedData(Workbook wb, Sheet sheet, int rowCounter, 
			ValidationInstance instance, 
			JsonTable records,
			boolean matched) {
		Row headingRow = sheet.createRow(rowCounter++);
		String heading = "Source Data";
		if (!matched) heading = "Target Data";
		createHeading(headingRow, wb, heading);

		Row headerRow = sheet.createRow(rowCounter++);
		createRow(headerRow, records.getHeader(), getHeaderStyle(wb), null, 0);

		List<String[]> rows = records.getBody();
		int listSize = rows.size();
		
		for (int i=0; i<listSize; i++) {
			boolean process = true;
			if (!matched) {
				String[] fields = rows.get(i);
				process = false;
				for (int index=0; index < fields.length/2; index++) {
					if (fields[index] == null) {
						process = true;
						break;
					}
					if (!fields[index].equals(fields[(fields.length/2)+index])) {
						process = true;
						break;
					}					
				}
			}
			
			if (process) {
				Row dataRow = sheet.createRow(rowCounter++);
				if (i < rows.size()) {
					createRow(dataRow, rows.get(i), null, null, 0);
				}
			}
		}
		
		return rowCounter;
	}

	/**
	 * Fills one store sheet with a Store Details block, holding a single row of source or target
	 * values chosen by isSource, then a Fields block with one row per field. isSource is unboxed,
	 * so it must not be null when an instance is given.
	 */
	private void createDataStoreDetailsSheet(ValidationInstance instance,
			Boolean isSource, 
			List<DataStoreField> dataStoreFields,
			Workbook wb,
			String sheetName) {
		Sheet sheet = wb.createSheet(sheetName);
		int rowCounter = 0;

		Row headingRow = sheet.createRow(rowCounter++);
		createHeading(headingRow, wb, "Store Details");

		Row headerRow = sheet.createRow(rowCounter++);
		createRow(headerRow, DATA_STORE_DETAILS_HEADER, getHeaderStyle(wb), null, 0);

		Row dataRow = sheet.createRow(rowCounter++);
		if (instance != null) {
			for (int i=0; i<DATA_STORE_DETAILS_HEADER.length; i++) {
				String headerName = DATA_STORE_DETAILS_HEADER[i];
				Cell cell = dataRow.createCell(i);
				if (headerName.equalsIgnoreCase("Data Location/Database")) {
					if (isSource) {
						cell.setCellValue(instance.getSource());
					} else {
						cell.setCellValue(instance.getTarget());
					}					
				} else if (headerName.equalsIgnoreCase("Data Store/Table")) {
					if (isSource) {
						cell.setCellValue(instance.getSrcTable());
					} else {
						cell.setCellValue(instance.getTargetTable());
					}					
				} else if (headerName.equalsIgnoreCase("Container/Schema")) {
					if (isSource) {
						cell.setCellValue(instance.getSrcSchema());
					} else {
						cell.setCellValue(instance.getTargetSchema());
					}					
				} else if (headerName.equalsIgnoreCase("TYPE")) {
					// The Type column is filled with the same source or target value as the first
					// column.
					if (isSource) {
						cell.setCellValue(instance.getSource());
					} else {
						cell.setCellValue(instance.getTarget());
					}					
				} else if (headerName.equalsIgnoreCase("CREATED")) {
					// The Reconciliation sheet writes the created value as text, but this cell
					// gets a MM/dd/yyyy data format through a new cell style.
					cell.setCellValue(instance.getCreated());
					CreationHelper createHelper = wb.getCreationHelper();
					CellStyle cellStyle = wb.createCellStyle();
					cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("MM/dd/yyyy"));
					cell.setCellStyle(cellStyle);
				} else if (headerName.equalsIgnoreCase("VERSION")) {
					// Version is written as the fixed text 1.0.
					cell.setCellValue("1.0");
				} else if (headerName.equalsIgnoreCase("DESCRIPTION")) {
					cell.setCellValue(instance.getDescription());			
				}
			}
		}

		 // The Fields block starts right after the single details row and reuses the heading,
		 // header and data row variables.
		 headingRow = sheet.createRow(rowCounter++);
		 createHeading(headingRow, wb, "Fields");

		 headerRow = sheet.createRow(rowCounter++);
		 createRow(headerRow, DATA_STORE_FIELDS_HEADER, getHeaderStyle(wb), null, 0);

		 if (dataStoreFields!=null) {
			 for (DataStoreField dataStoreField : dataStoreFields) {
				 dataRow = sheet.createRow(rowCounter++);
				 feedDataStoreFieldsDetail(dataRow, dataStoreField);
			 }
		 }

		// Auto-sizes as many columns as the fields header has, nine, which also covers the seven
		// detail columns.
		autoSizeColumns(sheet, DATA_STORE_FIELDS_HEADER.length);
	}

	/**
	 * Only the Name, Data Type and Type cells get values, and the other six cells are created
	 * empty. getDataStoreFields sets only name and data type.
	 */
	private void feedDataStoreFieldsDetail(Row row, DataStoreField dataStoreField) {
		for (int i=0; i<DATA_STORE_FIELDS_HEADER.length; i++) {
			String headerName = DATA_STORE_FIELDS_HEADER[i];
			Cell cell = row.createCell(i);
			if (headerName.equalsIgnoreCase("NAME")) {
				cell.setCellValue(dataStoreField.getName());
			} else if (headerName.equalsIgnoreCase("DATA TYPE")) {
				cell.setCellValue(dataStoreField.getDataType());
			} else if (headerName.equalsIgnoreCase("TYPE")) {
				cell.setCellValue(dataStoreField.getFieldType());
			}
		}
	}

	/**
	 * Each call creates a new style and font, with a grey solid fill and bold white text.
	 */
	private CellStyle getHeaderStyle(Workbook wb) {
		CellStyle cellStyle = wb.createCellStyle();
		cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

		Font font = wb.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setColor(IndexedColors.WHITE.getIndex());
		cellStyle.setFont(font);
		return cellStyle;
	}

	/**
	 * Writes fields[j] into consecutive cells starting at column startIndex. A non-null layer is
	 * reset for each cell: the first half of the fields get the prefix Source. and the rest get
	 * Target., so with four fields, cells 0 and 1 read Source.x and cells 2 and 3 read Target.x.
	 * Every call in this class passes null, so values are written unchanged. A null fields array
	 * writes nothing.
	 */
	private void createRow(Row row, String[] fields, CellStyle cellStyle, String layer, int startIndex) {
		if (fields == null) return;

		int i = startIndex;
		for (int j=0; j<fields.length; j++) {
			Cell cell = row.createCell(i);
			String cellValue = fields[j];

			if (layer != null) {
				if (j < fields.length/2) {
					layer = "Source";				
				} else {
					layer = "Target";
				}
			}
			if (layer != null) {
				cellValue = layer+"."+cellValue;
			}

			cell.setCellValue(cellValue);

			if (cellStyle != null)
				cell.setCellStyle(cellStyle);

			i++;
		}
		// The style is also set as the row's default style.
		if (cellStyle != null)
			row.setRowStyle(cellStyle);
	}

	/**
	 * Puts the heading text in the first cell with an aqua fill, and applies the same style to the
	 * whole row.
	 */
	private void createHeading(Row row, Workbook wb, String heading) {
		CellStyle cellStyle = wb.createCellStyle();		
		cellStyle.setFillForegroundColor(IndexedColors.AQUA.getIndex());
		cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

		Cell cell = row.createCell(0);
		cell.setCellValue(heading);
		cell.setCellStyle(cellStyle);

		row.setRowStyle(cellStyle);
	}

	private void autoSizeColumns(Sheet sheet, int numOfColumns) {
		for (int i=0; i < numOfColumns; i++) {
			sheet.autoSizeColumn(i);
		}
	}
}
