/*
 * Builds an Excel workbook that describes one verification run and writes it to a caller's stream.
 * createVerificationReport loads the instance and its profile. It then adds a details sheet for
 * the source store and another for the target store, each listing the store, its location and its
 * fields, and finishes with a Reconciliation sheet. That sheet converts the instance's stored
 * not-matched and matched JSON queries to SQL, runs them over a direct JDBC connection to the
 * source location, and writes each result beneath a heading. The JDBC helpers open a new
 * connection for each query and close it before returning.
 */
package com.quatalix.edp.excel.report;

import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.store.service.DataStoreFieldService;
import com.quatalix.edp.db.workflow.entity.VerificationInstance;
import com.quatalix.edp.db.workflow.entity.VerificationProfile;
import com.quatalix.edp.db.workflow.service.DataStoreFieldMapService;
import com.quatalix.edp.db.workflow.service.DataStoreMapService;
import com.quatalix.edp.db.workflow.service.VerificationInstanceService;
import com.quatalix.edp.db.workflow.service.VerificationProfileService;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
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
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name verificationReport; all state lives in the injected services and
 * in the workbook that each call creates.
 */
@Component("verificationReport")
public class VerificationReport {

    @Autowired
    private DataStoreMapService dataStoreMapDao;
    @Autowired
    private VerificationProfileService verificationProfileDao;
    @Autowired
    private VerificationInstanceService verificationInstanceDao;
    @Autowired
    private DataStoreFieldMapService dataStoreFieldMapDao;
    @Autowired
    private DataLocationRepository dataLocationDao;
    @Autowired
    private DataStoreFieldService dataFieldDao;
    @Autowired
    private DataStoreRepository dataStoreDao;
    @Autowired
    private JsonToQueryService converter;

    /**
     * Column titles for the store value row; the fill loop matches each title case-insensitively,
     * so a renamed title leaves its cell blank, while reordering titles moves the values along
     * with them.
     */
    private static final String[] DATA_STORE_DETAILS_HEADER = {"Data Location/Database", "Data Store/Table",
            "Container/Schema", "Version", "Type", "Created", "Description"};

    /**
     * Column titles for the field listing; feedDataStoreFieldsDetail picks each value by matching
     * these names, and autoSizeColumns uses this array's length of 9 to size the columns of both
     * tables on a details sheet.
     */
    private static final String[] DATA_STORE_FIELDS_HEADER = {"Sequence", "Name", "Data Type", "Type",
            "Length", "Format", "Precision", "Function", "Description"};

    /**
     * Titles for the profile summary row of the Reconciliation sheet, matched by name in
     * createReconciliationDetailsSheet.
     */
    private static final String[] MAPPING_HEADER = {"Name", "Version", "Source Location", "Source Store",
            "Target Location", "Target Store", "Created", "Description"};

    /**
     * Writes the complete report for verification instance id to outputStream. An unknown id
     * returns with nothing written. A missing profile, or any failure while loading data, querying
     * or writing, surfaces as an IllegalStateException that wraps the cause. Try-with-resources
     * closes the workbook after writing.
     */
    public void createVerificationReport(long id, OutputStream outputStream) throws DbException {
        try (Workbook workbook = new XSSFWorkbook()) {
            VerificationInstance verificationInstance = verificationInstanceDao.findById(id);
            // Returns before any sheet is built, so the stream stays untouched.
            if(verificationInstance == null) {
                return;
            }
            VerificationProfile verificationProfile = verificationProfileDao.findById(verificationInstance.getVerificationId());
            if (verificationProfile == null) {
                throw new IllegalStateException("Verification profile not found for instance " + id);
            }

            // Fields are fetched by store id, but the store and location are looked up by name;
            // all three come from the profile's first (source) side.
            List<DataStoreField> sourceDataStoreFields = dataFieldDao.findByDataStoreId( verificationProfile.getFirstStoreId());
            DataStore sourceDataStore = dataStoreDao.findByName(verificationProfile.getFirstStoreName());
            DataLocation sourceDataLocation = dataLocationDao.findByName(verificationProfile.getFirstLocationName());
            // The order of sheet creation fixes the tab order: Source, Target, then
            // Reconciliation.
            createDataStoreDetailsSheet(sourceDataStore, sourceDataLocation, sourceDataStoreFields, workbook, "Source");
            
            List<DataStoreField> targetDataStoreFields = dataFieldDao.findByDataStoreId( verificationProfile.getSecondStoreId());
            DataStore targetDataStore = dataStoreDao.findByName(verificationProfile.getSecondStoreName());
            DataLocation targetDataLocation = dataLocationDao.findByName(verificationProfile.getSecondLocationName());
            createDataStoreDetailsSheet(targetDataStore, targetDataLocation, targetDataStoreFields, workbook, "Target");
            
            // The source store and location are passed on because both reconciliation queries run
            // against the source location.
            createReconciliationDetailsSheet(verificationInstance, verificationProfile,
                    sourceDataStore, sourceDataLocation,
                    targetDataStore, targetDataLocation,
                    workbook, "Reconciliation");
            try {
                // A null stream still builds every sheet and runs both queries; only the write is
                // skipped.
                if (outputStream != null) {
                    workbook.write(outputStream);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            // Failures are passed on to the caller, since the stream may have received nothing
            // or only part of the workbook.
            throw new IllegalStateException("Verification report could not be created", e);
        }

    }

    private void createReconciliationDetailsSheet(VerificationInstance verificationInstance,
                                                  VerificationProfile verificationProfile,
                                                  DataStore sourceDataStore, DataLocation sourceDataLocation,
                                                  DataStore targetDataStore, DataLocation targetDataLocation,
                                                  Workbook wb, String sheetName) {

        // Layout: row 0 holds the heading, row 1 the profile titles and row 2 the profile values;
        // the not-matched section starts at row 3 and the matched section follows directly after
        // it.
        Sheet sheet = wb.createSheet(sheetName);
        int rowCounter = 0;

        Row headingRow = sheet.createRow(rowCounter++);
        createHeading(headingRow, wb, "Source to target Reconciliation");

        Row headerRow = sheet.createRow(rowCounter++);
        createRow(headerRow, MAPPING_HEADER, getHeaderStyle(wb), null, 0);

        Row dataRow = sheet.createRow(rowCounter++);
        // With no profile, row 2 stays empty, but the query sections are still written.
        if(verificationProfile != null) {
            for(int i = 0; i < MAPPING_HEADER.length; i++) {
                String headerName = MAPPING_HEADER[i];
                Cell cell = dataRow.createCell(i);
                if(headerName.equalsIgnoreCase("NAME")) {
                    cell.setCellValue(verificationProfile.getName());
                } else if (headerName.equalsIgnoreCase("VERSION")) {
                    // Version cell is left empty
                } else if (headerName.equalsIgnoreCase("SOURCE LOCATION")) {
                    cell.setCellValue(verificationProfile.getFirstLocationName());
                } else if (headerName.equalsIgnoreCase("TARGET LOCATION")) {
                    cell.setCellValue(verificationProfile.getSecondLocationName());
                } else if (headerName.equalsIgnoreCase("SOURCE STORE")) {
                    cell.setCellValue(verificationProfile.getFirstStoreName());
                } else if (headerName.equalsIgnoreCase("TARGET STORE")) {
                    cell.setCellValue(verificationProfile.getSecondStoreName());
                } else if (headerName.equalsIgnoreCase("CREATED")) {
                    // Created is written as an empty string, unlike Version, which gets no value
                    // at all.
                    cell.setCellValue("");
                } else if (headerName.equalsIgnoreCase("DESCRIPTION")) {
                    cell.setCellValue(verificationProfile.getDescription());
                }
            }
        }

        // Now write not matched data
        rowCounter = feedMatchedData(wb, sheet, rowCounter, sourceDataStore, sourceDataLocation,
                targetDataStore, targetDataLocation, verificationProfile, verificationInstance, false);

        // Now write matched data
        feedMatchedData(wb, sheet, rowCounter, sourceDataStore, sourceDataLocation,
                targetDataStore, targetDataLocation, verificationProfile, verificationInstance, true);

    }

    /**
     * Appends one query section starting at rowCounter and returns the next free row index, which
     * the caller passes to the following section. The code treats the first half of the result
     * columns as source values and the second half as their target counterparts.
     */
    private int feedMatchedData(Workbook wb, Sheet sheet, int rowCounter,
                                 DataStore sourceDataStore, DataLocation sourceDataLocation,
                                 DataStore targetDataStore, DataLocation targetDataLocation,
                                 VerificationProfile verificationProfile,
                                 VerificationInstance verificationInstance, boolean matched) {

        Row headingRow = sheet.createRow(rowCounter++);

        String heading = matched ? "Matching Records" : "Not Matching Records";
        createHeading(headingRow, wb, heading);

        String query = matched ? verificationInstance.getMatchedQuery() : verificationInstance.getNotMatchedQuery();
        // Runs against the source location even though the columns cover both sides.
        JsonTable jsonTable = getQueryData(sourceDataStore, sourceDataLocation, query);

        Row headerRow = sheet.createRow(rowCounter++);
        // A non-null prefix makes createRow label the first half of the titles Source. and the
        // rest Target.; the empty string only switches that on.
        createRow(headerRow, jsonTable.getHeader(), getHeaderStyle(wb), "", 0);

        List<String[]> rowList = jsonTable.getBody();
        int listSize = rowList.size();
        for (int i = 0; i < listSize; i++) {
            boolean process = true;
            // Not-matched rows are filtered again here: a row is kept if any source value is null
            // or differs from the value half a row further on. For example, with columns [a, b, a,
            // c], index 1 compares b with c and the row is kept, while [a, b, a, b] is dropped.
            // With an odd count such as 5, indexes 0 and 1 are compared with 2 and 3, and the last
            // column is never checked.
            if (!matched) {
                String[] fields = rowList.get(i);
                process = false;
                for (int index = 0; index < fields.length / 2; index++) {
                    // A null source value counts as a mismatch; a null target value does too,
                    // because equals(null) is false.
                    if (fields[index] == null) {
                        process = true;
                        break;
                    }
                    if (!fields[index].equals(fields[(fields.length / 2) + index])) {
                        process = true;
                        break;
                    }
                }
            }
            if (process) {
                Row dataRow = sheet.createRow(rowCounter++);
                if (i < rowList.size()) {
                    createRow(dataRow, rowList.get(i), null, null, 0);
                }
            }
        }
        return rowCounter;
    }

    /**
     * Builds one store sheet: a heading, the store title row and one store value row, then a
     * Fields heading, the field title row and one row per field.
     */
    private void createDataStoreDetailsSheet(DataStore dataStore, DataLocation dataLocation,
                                             List<DataStoreField> dataStoreFields,
                                             Workbook wb, String sheetName) {

        Sheet sheet = wb.createSheet(sheetName);
        int rowCounter = 0;

        Row headingRow = sheet.createRow(rowCounter++);
        createHeading(headingRow, wb, "Store Details");

        // First create header row
        Row headerRow = sheet.createRow(rowCounter++);
        createRow(headerRow, DATA_STORE_DETAILS_HEADER, getHeaderStyle(wb), null, 0);



        Row dataRow = sheet.createRow(rowCounter++);

        // Values are written only when both the store and the location were found by name;
        // otherwise the value row exists but is empty.
        if(dataStore != null && dataLocation != null) {
            for(int i = 0; i < DATA_STORE_DETAILS_HEADER.length; i++) {
                String headerName = DATA_STORE_DETAILS_HEADER[i];
                Cell cell = dataRow.createCell(i);
                if(headerName.equalsIgnoreCase("Data Location/Database")) {
                    cell.setCellValue(dataLocation.getName());
                } else if (headerName.equalsIgnoreCase("Data Store/Table")) {
                    cell.setCellValue(dataStore.getName());
                } else if (headerName.equalsIgnoreCase("Container/Schema")) {
                    // The store's own container wins; the location schema is the fallback when the
                    // container is null.
                    cell.setCellValue(dataStore.getContainer() != null ?
                            dataStore.getContainer() : dataLocation.getSchema());
                } else if (headerName.equalsIgnoreCase("TYPE")) {
                    // The Type column shows the location type, not the store type.
                    cell.setCellValue(dataLocation.getType());
                } else if (headerName.equalsIgnoreCase("CREATED")) {
                    cell.setCellValue(dataLocation.getCreated());
                    // Each Created cell gets a fresh style that displays the value as
                    // month/day/year.
                    CreationHelper createHelper = wb.getCreationHelper();
                    CellStyle cellStyle = wb.createCellStyle();
                    cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("MM/dd/yyyy"));
                    cell.setCellStyle(cellStyle);
                } else if (headerName.equalsIgnoreCase("VERSION")) {
                    cell.setCellValue(dataStore.getVersion());
                } else if (headerName.equalsIgnoreCase("DESCRIPTION")) {
                    // Description comes from the location, not the store.
                    cell.setCellValue(dataLocation.getDescription());
                }
            }
        }

        // Now write store fields
        headingRow = sheet.createRow(rowCounter++);
        createHeading(headingRow, wb, "Fields");

        // First create header row
        headerRow = sheet.createRow(rowCounter++);
        createRow(headerRow, DATA_STORE_FIELDS_HEADER, getHeaderStyle(wb), null, 0);

        // A null field list leaves the Fields section with titles only.
        if (dataStoreFields != null) {
            for (DataStoreField dataStoreField : dataStoreFields) {
                dataRow = sheet.createRow(rowCounter++);
                feedDataStoreFieldsDetail(dataRow, dataStoreField);
            }
        }

        // Sizing happens after all rows exist, so the widths fit the longest values; the details
        // table's 7 columns fall within these 9.
        autoSizeColumns(sheet, DATA_STORE_FIELDS_HEADER.length);
    }

    /**
     * Fills one field row by matching each title in DATA_STORE_FIELDS_HEADER; the Function column
     * shows the field spec and the Type column shows the field type.
     */
    private void feedDataStoreFieldsDetail(Row row, DataStoreField dataStoreField) {

        for(int i = 0; i < DATA_STORE_FIELDS_HEADER.length; i++) {
            String headerName = DATA_STORE_FIELDS_HEADER[i];
            Cell cell = row.createCell(i);
            if(headerName.equalsIgnoreCase("SEQUENCE")) {
                cell.setCellValue(dataStoreField.getPosition());
            } else if (headerName.equalsIgnoreCase("NAME")) {
                cell.setCellValue(dataStoreField.getName());
            } else if (headerName.equalsIgnoreCase("DATA TYPE")) {
                cell.setCellValue(dataStoreField.getDataType());
            } else if (headerName.equalsIgnoreCase("TYPE")) {
                cell.setCellValue(dataStoreField.getFieldType());
            } else if (headerName.equalsIgnoreCase("LENGTH")) {
                cell.setCellValue(dataStoreField.getLength());
            } else if (headerName.equalsIgnoreCase("FORMAT")) {
                cell.setCellValue(dataStoreField.getFormat());
            } else if (headerName.equalsIgnoreCase("DESCRIPTION")) {
                cell.setCellValue(dataStoreField.getDescription());
            } else if (headerName.equalsIgnoreCase("PRECISION")) {
                cell.setCellValue(dataStoreField.getPrecision());
            } else if (headerName.equalsIgnoreCase("FUNCTION")) {
                cell.setCellValue(dataStoreField.getFieldSpec());
            }
        }
    }

    /**
     * Grey solid fill with bold white text; each call adds a new style and a new font to the
     * workbook, so header rows do not share one style object.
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
     * Writes cells into row starting at column index. When prefix is non-null it is replaced for
     * each cell: cells before the midpoint get Source. and the rest get Target., so five titles
     * give Source. for columns 0 and 1 and Target. for columns 2 to 4. A null prefix writes the
     * values as given. A non-null style is applied to each cell and to the row.
     */
    private void createRow(Row row, String[] cells, CellStyle cellStyle, String prefix, int index) {
        if (cells != null) {
            int i = index;
            for (int j = 0; j < cells.length; j++) {
                Cell cell = row.createCell(i);
                String cellValue = cells[j];
                if(prefix != null) {
                    if (j < (cells.length / 2)) {
                        prefix = "Source";
                    } else {
                        prefix = "Target";
                    }
                }
                if (prefix != null) {
                    cellValue = prefix + "." + cellValue;
                }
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

    /**
     * Places the section title in column 0 with an aqua fill and gives the whole row the same
     * style.
     */
    private void createHeading(Row row, Workbook wb, String name) {
        CellStyle cellStyle = wb.createCellStyle();
        cellStyle.setFillForegroundColor(IndexedColors.AQUA.getIndex());
        cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

        Cell cell = row.createCell(0);
        cell.setCellValue(name);
        cell.setCellStyle(cellStyle);
        row.setRowStyle(cellStyle);
    }

    /**
     * Autosizing measures every row of a column, so it runs once per sheet after the rows are
     * written.
     */
    private void autoSizeColumns(Sheet sheet, int totalColumns) {
        for (int i = 0; i < totalColumns; i++) {
            sheet.autoSizeColumn(i);
        }
    }

    /**
     * Throws IllegalStateException when the JSON cannot be parsed, the conversion fails or the
     * query fails.
     */
    public JsonTable getQueryData(DataStore dataStore, DataLocation dataLocation, String query) {
        // The JSON query is bound to this store's id before conversion to SQL, and the appended
        // LIMIT clause caps each report section at 100 rows. Any failure is printed and rethrown
        // wrapped.
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonQuery jsonQuery = mapper.readValue(query, JsonQuery.class);
            jsonQuery.setDataStoreId(dataStore.getId());
            String queryStr = converter.convertToQuery(dataStore.getId(), jsonQuery);
            queryStr = queryStr + " limit 100 ";

            return generateTable(dataLocation, queryStr);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to load query data", e);
        }
    }

    /**
     * Loads and instantiates the location's JDBC driver class by name, then opens a connection
     * whose URL is the location URL with the schema appended directly, so the URL must end where a
     * database name can follow. Driver and connection failures come back as DataSourceException.
     * The caller owns the returned connection and must close it.
     */
    public Connection connect(DataLocation db)
            throws DataSourceException {
        String driver = db.getDriver();
        String connectionUrl = db.getUrl();
        String schema = db.getSchema();
        String userName = db.getUser();
        String password = db.getPassword();

        try {
            Class.forName(driver).newInstance();
        } catch (InstantiationException | IllegalAccessException
                | ClassNotFoundException e) {
            throw new DataSourceException(e);
        }

        try {
            return DriverManager.getConnection(connectionUrl + schema,
                    userName, password);
        } catch (SQLException e) {
            throw new DataSourceException(e);
        }

    }

    /**
     * Runs query over a new connection and copies the whole result into a JsonTable: column names
     * become the header, and every value is read as text with getString, so numbers and dates
     * arrive in the driver's string form and SQL NULL stays null. A null location returns a table
     * with neither header nor body set. The connection is closed in finally, and SQL failures,
     * including a failed close, become DataSourceException.
     */
    public JsonTable generateTable(DataLocation dbDataSourceDto, String query)
            throws DataSourceException {
        JsonTable jsonTable = new JsonTable();
        if (dbDataSourceDto != null) {
            Connection connection = null;
            try {
                connection = connect(dbDataSourceDto);

                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(query);

                // get columns
                ResultSetMetaData metaData = resultSet.getMetaData();
                int numOfCols = metaData.getColumnCount();
                String[] header = new String[numOfCols];
                for (int i = 1; i <= numOfCols; i++) {
                    // JDBC columns are 1-based while the array is 0-based, so column 1 lands at
                    // index 0.
                    header[i - 1] = metaData.getColumnName(i);
                }
                jsonTable.setHeader(header);

                List<String[]> body = new ArrayList<>();

                if (resultSet != null) {
                    while (resultSet.next()) {
                        String[] row = new String[numOfCols];
                        for (int i = 1; i <= numOfCols; i++) {
                            row[i - 1] = resultSet.getString(i);
                        }
                        body.add(row);
                    }
                    resultSet.close();
                }

                jsonTable.setBody(body);

            } catch (SQLException ex) {
                throw new DataSourceException(ex);
            } finally {
                try {
                    disconnect(connection);
                } catch (SQLException e) {
                    throw new DataSourceException(e);
                }
            }

        }
        return jsonTable;
    }

    /**
     * Does nothing for a null or already closed connection, so it can run from finally even when
     * connect failed.
     */
    public void disconnect(Connection connection) throws SQLException {
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }

    }

}
