/*
 * Copies command-line option values into an ArgumentsProperties object, one enum constant per
 * option. Each constant holds a short name, a long name, a flag for whether a value follows, and a
 * help description. parse asks the CommandLine whether the constant's short name is present and,
 * if so, runs that constant's own setArgumentProperty override. The override reads the value and
 * writes it, raw or converted, into ArgumentsProperties. That object is the only state the
 * constants share, so a constant can read a property that an earlier constant already wrote, as
 * COLUMNS and COLUMNS_FILE do with the header delimiter.
 */
package com.quatalix.edp.profile.parser;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;

/**
 * Each constant is one command-line option. Constants are processed in declaration order, so
 * DELIMITER must stay above COLUMNS and COLUMNS_FILE, because both read the header delimiter when
 * they run.
 */
public enum Argument {
    /**
     * HELP takes no value, so only the presence of -h matters. It sets the help flag to true and
     * nothing here ever sets it back to false.
     */
    HELP("h","help",false,"show help") {
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setHelp(true);
        }
    },
    SKIP_ROWS("j","skip",true,"skip top rows"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // The short name and raw value go to standard output before parsing, for example "j 5"
            // for -j 5. The line prints even when the parse that follows throws.
            System.out.println(getName() + " " + commandLine.getOptionValue(getName()));
            // A non-numeric value makes parseInt throw NumberFormatException. It is unchecked, so
            // it escapes ProfilerArgumentsParser.parse.
            argumentsProperties.setSkipTopRows(Integer.parseInt(commandLine.getOptionValue(getName())));
        }
    },
    /**
     * NUM_ROWS parses its value the same way as SKIP_ROWS. parseInt accepts a leading minus, so -y
     * -3 stores -3, because no range check happens here.
     */
    NUM_ROWS("y","numrows",true,"number of rows"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            System.out.println(getName() + " " + commandLine.getOptionValue(getName()));
            argumentsProperties.setNumRows(Integer.parseInt(commandLine.getOptionValue(getName())));
        }
    },
    /**
     * DELIMITER turns the raw option string into the header delimiter through DelimiterParser.
     * That value then governs how COLUMNS and COLUMNS_FILE split names.
     */
    DELIMITER("d","del",true,"Command line Header delimeter, default |"){
        // There is one DelimiterParser per enum constant, so every parse in the process shares it.
        private DelimiterParser delimiterParser = new DelimiterParser();
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // The raw string goes to DelimiterParser unchanged. This method does no trimming or
            // validation of its own.
            String delStr = commandLine.getOptionValue(getName());
            argumentsProperties.setHeaderDelimiter(delimiterParser.parse(delStr));
        }
    },
    /**
     * hasQuotedChar becomes true whenever -q is present, whatever its value.
     */
    QUOTED("q","quoted",true,"values quoted 1 single quote, 2 double quote"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setHasQuotedChar(true);
            // Only the first character of the value is kept. An empty value throws
            // StringIndexOutOfBoundsException.
            argumentsProperties.setQuoteChar(commandLine.getOptionValue(getName()).charAt(0));
        }
    },
    HEADER("r","header",true,"header present true otherwise false"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // getOptionValue supplies the string. Because the option is declared to take a value,
            // a matching value is expected here.
            String headerStr = commandLine.getOptionValue(getName());
            // Only "false", in any case, clears the flag. Any other value leaves hasHeader as it
            // was.
            if (headerStr.equalsIgnoreCase(Boolean.FALSE.toString())) {
                argumentsProperties.setHasHeader(Boolean.FALSE);
            }
        }
    },
    /**
     * The source type is stored as the raw string. The listed types are not checked here, so
     * spelling and case reach ArgumentsProperties unchanged.
     */
    SOURCE_TYPE("t","Profiler source type",true,"Profiler source type: FILE,TABLE,S3,FTP,SFTP,HDFS,API"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setSourceType(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The format type is also stored raw, with no check against CSV or JSON.
     */
    FORMAT_TYPE("l","Profiler foramt type",true,"Profiler format type: CSV,JSON"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setFormatType(commandLine.getOptionValue(getName()));
        }
    },
    FILE("f","Filename/table/datastore name",true,"file location"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // FILE and DATA_STORE both set dataStore. DATA_STORE is declared later, so its value
            // wins when both are given.
            argumentsProperties.setDataStore(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * When -d is absent, the header delimiter is whatever ArgumentsProperties already held, so
     * column splitting falls back to that value.
     */
    COLUMNS("c","columns",true,"column names"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // The parser is built on each call from whatever header delimiter DELIMITER has
            // already stored.
            ColumnNamesParser parser = new ColumnNamesParser(argumentsProperties.getHeaderDelimiter());
            argumentsProperties.setColumnNames(parser.parse(commandLine.getOptionValue(getName())));
        }
    },
    /**
     * This is declared after COLUMNS, so names read from the file replace inline names when both
     * options are present.
     */
    COLUMNS_FILE("g","columns file",true,"column names in file"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) throws IOException {
            // The file path is the option value. Any IOException from reading it propagates out of
            // setArgumentProperty and then out of parse.
            ColumnNamesParser parser = new ColumnNamesParser(argumentsProperties.getHeaderDelimiter());
            // Only the first line of the file becomes column names.
            argumentsProperties.setColumnNames(parser.parse(new File(commandLine.getOptionValue(getName()))));
        }
    },
    /**
     * The database name, table, schema and query are each stored verbatim, with no cross-checks
     * between them.
     */
    DB_NAME("a","Data base name",true,"The name of DB to be profiled"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setDatabase(commandLine.getOptionValue(getName()));
        }
    },
    DB_TABLE_NAME("b","Table name",true,"Table name to be profiled from DB"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setTable(commandLine.getOptionValue(getName()));
        }
    },
    DB_SCHEMA_NAME("s","Database schema",true,"The name of schema"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setSchema(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The query text is kept as one string, so the shell must deliver it as a single argument.
     */
    DB_QUERY("m","Database Query",true,"Query"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setQuery(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * One url property serves as a DB, FTP or SFTP address, or as an S3 bucket name, depending on
     * the source type.
     */
    DB_URL("u","Url for DB/FTP/SFTP or Bucket name for S3 profiling",true,"Url for DB/FTP/SFTP or Bucket name for S3 profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setUrl(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The password is copied as given from the command line into ArgumentsProperties.
     */
    DB_PASSWORD("p","Password for DB/FTP or SFTP profiling",true,"Password for DB/FTP or SFTP profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setPassword(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * Only the string is stored here. Nothing in this method loads a driver or opens the file.
     */
    DB_DRIVER("e","DB driver file",true,"db driver"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setDbDriver(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The username is stored raw, the same as the password.
     */
    DB_USERNAME("n","Username for DB/SFTP or FTP profiling",true,"Username for DB/SFTP or FTP profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setUsername(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * No bounds check is applied, so zero or negative thread counts pass through unchanged.
     */
    THREADS_NUMBER("w","Number of thread to be init for profiling",true,"Number of thread to be init for profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // valueOf also throws NumberFormatException on non-numeric input.
            argumentsProperties.setNrOfThreads(Integer.valueOf(commandLine.getOptionValue(getName())));
        }
    },
    /**
     * The S3 access key and secret key are copied verbatim, like the other credential options.
     */
    ACCESS_KEY("k","Access key for S3 profiling",true,"Access key for S3 profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setAccessKey(commandLine.getOptionValue(getName()));
        }
    },
    SECRET_KEY("x","Secret key for S3 profiling",true,"Secret key for S3 profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setSecretKey(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The APIS source and destination are stored as plain strings.
     */
    API_SOURCE("i","APIS source for API profiling",true,"APIS source for API profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setApisSource(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The short name "ad" is two characters, and parse looks it up exactly as written.
     */
    API_DESTIANTION("ad","APIS destination for API profiling",true,"APIS destination for API profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setApisDestination(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * DATA_STORE writes the same dataStore property as FILE.
     */
    DATA_STORE("z","Data Store",true,"Data store for profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setDataStore(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * The location is stored separately from dataStore, so the two can hold different values.
     */
    DATA_LOCATION("v","Data Location",true,"Data location for profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setLocation(commandLine.getOptionValue(getName()));
        }
    },
    /**
     * No range check is applied, so a value such as 70000 is stored as given.
     */
    PORT("o","Port connection for FTP/SFTP profiling",true,"Port connection for FTP/SFTP profiling"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            // A non-numeric port throws NumberFormatException here.
            argumentsProperties.setPort(Integer.valueOf(commandLine.getOptionValue(getName())));
        }
    },
    /**
     * The short name "db" has two characters. The type string is stored raw and not matched
     * against the listed values.
     */
    DB_TYPY("db","Database type",true,"Database type: MYSQL,POSTGRESS,SNOWFLACK,BIGQUERY"){
        @Override
        protected void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) {
            argumentsProperties.setDbType(commandLine.getOptionValue(getName()));
        }
    };


    /**
     * This is the short option name. It is the key that parse and every override pass to the
     * CommandLine.
     */
    private String name;
    /**
     * The long option name is stored and returned but not used for lookup here.
     */
    private String longName;
    /**
     * This flag is true for every constant except HELP.
     */
    private boolean hasArguments;
    /**
     * This is the help text for the option. Nothing in this enum reads it beyond the getter.
     */
    private String description;



    /**
     * name is the short option used for lookup, longName the long option, and hasArguments whether
     * a value must follow.
     */
    private Argument(String name,String longName,boolean hasArguments,String description) {
        // The constructor only records its four values. All behaviour lives in the constant
        // bodies.
        this.name = name;
        this.longName = longName;
        this.hasArguments=hasArguments;
        this.description = description;

    }

    /**
     * Options absent from the command line are skipped, so their properties keep the values
     * ArgumentsProperties already holds.
     */
    public void parse(CommandLine commandLine, ArgumentsProperties argumentsProperties) throws IOException {
        // Presence is tested by short name only, so an option is found only through its name
        // field.
        if (commandLine.hasOption(this.getName())) {
            this.setArgumentProperty(commandLine,argumentsProperties);
        }



    }

    /**
     * Only COLUMNS_FILE declares I/O in its override, yet all constants share this throws clause.
     */
    protected abstract void setArgumentProperty(CommandLine commandLine, ArgumentsProperties argumentsProperties) throws IOException;

    /**
     * The short name is both the option's identifier and the key every override uses to fetch its
     * value.
     */
    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    /**
     * This getter reports whether the option expects a value, as given to the constructor.
     */
    public boolean isHasArguments() {
        return hasArguments;
    }

    /**
     * This returns the help text supplied to the constructor.
     */
    public String getDescription() {
        return description;
    }
}
