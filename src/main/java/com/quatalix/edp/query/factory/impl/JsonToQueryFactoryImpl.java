/*
 * Turns a database type name into a new query converter. The name is normalized; the
 * Elasticsearch, Solr and HBase names get their own converters, and every other name is looked up
 * in a table of SQL dialect templates. Only the SQL converter receives the data store's schema and
 * table. An unknown name ends in JsonToQueryException carrying the name as the caller gave it.
 */
package com.quatalix.edp.query.factory.impl;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.converter.impl.JsonToElasticConverter;
import com.quatalix.edp.query.converter.impl.JsonToHbaseConverter;
import com.quatalix.edp.query.converter.impl.JsonToSolrConverter;
import com.quatalix.edp.query.converter.impl.JsonToSqlConverter;
import com.quatalix.edp.query.factory.JsonToQueryFactory;
import com.quatalix.edp.query.factory.dialect.CUBRIDTemplates;
import com.quatalix.edp.query.factory.dialect.DB2Templates;
import com.quatalix.edp.query.factory.dialect.DerbyTemplates;
import com.quatalix.edp.query.factory.dialect.FirebirdTemplates;
import com.quatalix.edp.query.factory.dialect.H2Templates;
import com.quatalix.edp.query.factory.dialect.HSQLDBTemplates;
import com.quatalix.edp.query.factory.dialect.MySQLTemplates;
import com.quatalix.edp.query.factory.dialect.OracleTemplates;
import com.quatalix.edp.query.factory.dialect.PostrgeSQLTemplates;
import com.quatalix.edp.query.factory.dialect.PrestoTemplates;
import com.quatalix.edp.query.factory.dialect.SQLServer2012Templates;
import com.quatalix.edp.query.factory.dialect.SQLiteTemplates;
import com.quatalix.edp.query.factory.dialect.TeradataTemplates;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.templates.impl.HiveTemplates;
import com.querydsl.sql.SQLTemplates;

import org.springframework.stereotype.Component;

/**
 * Picks the converter for a database type (DataLocation.db or the query's dialect, any case): the SQL
 * converter with the dialect's templates, or the Elasticsearch, Solr and HBase converters.
 */
@Component("jsonToQueryFactory")
public class JsonToQueryFactoryImpl implements JsonToQueryFactory {

    /**
     * One escape character, a backslash, is passed to every dialect templates constructor below.
     */
    private static final char ESCAPE = '\\';

    @Override
    public JsonToQueryConverter getJsonToQueryConverter(String databaseType, DataStore dataStore)
            throws JsonToQueryException {
        // Guards the toLowerCase call below, turning a missing type into the checked exception
        // instead of a NullPointerException.
        if (databaseType == null) {
            throw new JsonToQueryException("The database type is required");
        }
        // Lowercases and drops every character outside a-z and 0-9, so "SQL Server" and
        // "sql_server" become "sqlserver", "Postgre-SQL" becomes "postgresql" and "ES" becomes
        // "es". All case labels here and in getTemplates are written in this normalized form.
        String type = databaseType.toLowerCase().replaceAll("[^a-z0-9]", "");
        switch (type) {
        case "es":
        case "elastic":
        case "elasticsearch":
            return new JsonToElasticConverter();
        case "solr":
            return new JsonToSolrConverter();
        case "hbase":
            return new JsonToHbaseConverter();
        default:
            // The normalized name is passed on, so getTemplates sees no case or punctuation
            // variants.
            SQLTemplates templates = getTemplates(type);
            if (templates == null) {
                throw new JsonToQueryException("Unsupported database type: " + databaseType);
            }
            // Only this branch reads dataStore, so it must be non-null for SQL types; the three
            // non-SQL branches never touch it.
            return new JsonToSqlConverter(templates, dataStore.getSchema(), dataStore.getTable());
        }
    }

    /**
     * Returns a new templates instance per call, or null for an unknown name. Several aliases
     * share one dialect: for example, mariadb shares mysql's templates, redshift the PostgreSQL
     * ones, mssql SQL Server 2012's and as400 DB2's.
     */
    private SQLTemplates getTemplates(String type) {
        switch (type) {
        case "mysql":
        case "mariadb":
            return new MySQLTemplates(ESCAPE, false);
        case "postgres":
        case "postgresql":
        case "postgre":
        case "redshift":
            return new PostrgeSQLTemplates(ESCAPE, false);
        case "oracle":
            return new OracleTemplates(ESCAPE, false);
        case "sqlserver":
        case "mssql":
            return new SQLServer2012Templates(ESCAPE, false);
        case "db2":
        case "as400":
            return new DB2Templates(ESCAPE, false);
        case "hive":
            return new HiveTemplates(ESCAPE, false);
        case "presto":
            return new PrestoTemplates(ESCAPE, false);
        case "h2":
            return new H2Templates(ESCAPE, false);
        case "hsqldb":
            return new HSQLDBTemplates(ESCAPE, false);
        case "derby":
            return new DerbyTemplates(ESCAPE, false);
        case "cubrid":
            return new CUBRIDTemplates(ESCAPE, false);
        case "firebird":
            return new FirebirdTemplates(ESCAPE, false);
        case "sqlite":
            return new SQLiteTemplates(ESCAPE, false);
        case "teradata":
            return new TeradataTemplates(ESCAPE, false);
        default:
            return null;
        }
    }
}
