/*
 * Holds one profiling run's settings as plain mutable properties with no validation: whatever is
 * not set keeps the default in its field initialiser. Settings for files (delimiter, quoting,
 * header, row counts), for databases (url, driver, schema, table, query) and for API data stores
 * sit side by side. The only derived value is getHeaderDelimiter, which falls back to a pipe
 * pattern while no delimiter is set.
 */
package com.quatalix.edp.profile.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one profiling run, from the command line options (Argument) or set by the callers.
 * Defaults: one worker thread, all rows, a header line, CSV format, no column names, no skipped rows; the
 * delimiter (-d, read as header and data delimiter) splits column names on "|" while none is given.
 */
public class ArgumentsProperties {

    private boolean help;
    private boolean version;
    private int skipTopRows;
    /**
     * Stored as given: this class does not check it, so 0 or any other negative value passes
     * through unchanged.
     */
    private int numRows = -1;
    /**
     * A regular expression, not the bare character: the backslash makes String.split treat the
     * pipe literally, just as DelimiterParser.parse escapes "|".
     */
    private static final String DEFAULT_HEADER_DELIMITER = "\\|";

    /**
     * One field backs both the delimiter and the header delimiter, so setDelimiter and
     * setHeaderDelimiter overwrite each other and the last call wins.
     */
    private String delimiter;
    private boolean hasQuotedChar;
    /**
     * Starts as char 0, and setting it does not turn on hasQuotedChar; the flag and the character
     * are kept separately.
     */
    private char quoteChar;
    private boolean hasHeader = true;
    private String sourceType;
    private String formatType = "CSV";
    private String dataStore;
    /**
     * Starts as an empty list rather than null, so callers can add to it directly; setColumnNames
     * replaces the list itself, null included.
     */
    private List<String> columnNames = new ArrayList<>();
    private String database;
    private String table;
    private String schema;
    private String query;
    private String url;
    private String password;
    private String dbDriver;
    private String username;
    /**
     * Boxed with a default of 1, and the setter stores null as given, so a reader expecting a
     * count must handle null.
     */
    private Integer nrOfThreads = 1;
    private String accessKey;
    private String secretKey;
    private String apiSource;
    private String apiDestination;
    private String location;
    /**
     * Null until set, unlike nrOfThreads, so no default port is assumed here.
     */
    private Integer port;
    private String dbType;

    public boolean isHelp() {
        return help;
    }

    public void setHelp(boolean help) {
        this.help = help;
    }

    public boolean isVersion() {
        return version;
    }

    public void setVersion(boolean version) {
        this.version = version;
    }

    public int getSkipTopRows() {
        return skipTopRows;
    }

    public void setSkipTopRows(int skipTopRows) {
        this.skipTopRows = skipTopRows;
    }

    public int getNumRows() {
        return numRows;
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    /**
     * Gives the set delimiter unchanged when there is one, so "," stays ","; otherwise it gives
     * the escaped-pipe pattern. Unlike DelimiterParser.parse, it maps no names and escapes
     * nothing, so a set "tab" comes back as "tab".
     */
    public String getHeaderDelimiter() {
        return delimiter != null ? delimiter : DEFAULT_HEADER_DELIMITER;
    }

    public void setHeaderDelimiter(String headerDelimiter) {
        this.delimiter = headerDelimiter;
    }

    /**
     * The delimiter given (-d); null when none is.
     */
    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isHasQuotedChar() {
        return hasQuotedChar;
    }

    public void setHasQuotedChar(boolean hasQuotedChar) {
        this.hasQuotedChar = hasQuotedChar;
    }

    public char getQuoteChar() {
        return quoteChar;
    }

    public void setQuoteChar(char quoteChar) {
        this.quoteChar = quoteChar;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getDataStore() {
        return dataStore;
    }

    public void setDataStore(String dataStore) {
        this.dataStore = dataStore;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public void setDbDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getNrOfThreads() {
        return nrOfThreads;
    }

    public void setNrOfThreads(Integer nrOfThreads) {
        this.nrOfThreads = nrOfThreads;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * The API source data store (-i); the option sets it as "apisSource".
     */
    public String getApiSource() {
        return apiSource;
    }

    /**
     * The setter and getter names differ (apis/api), so bean tools that pair accessors by name see
     * apiSource as read-only and apisSource as write-only.
     */
    public void setApisSource(String apiSource) {
        this.apiSource = apiSource;
    }

    /**
     * The API destination data store; the option sets it as "apisDestination".
     */
    public String getApiDestination() {
        return apiDestination;
    }

    /**
     * Same split as the source: bean tools see apiDestination as read-only and apisDestination as
     * write-only.
     */
    public void setApisDestination(String apiDestination) {
        this.apiDestination = apiDestination;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }
}
