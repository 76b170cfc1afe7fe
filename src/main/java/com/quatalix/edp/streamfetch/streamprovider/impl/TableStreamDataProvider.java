/*
 * Exposes a database query result as a delimited text stream. DbUtil opens a connection from the
 * source's URL, driver, schema, credentials and database type. A query is then picked, either the
 * custom one or a select of all rows from the table. StreamProvider runs that query on the
 * connection and turns the result into an InputStream using the source's delimiter.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.streamfetch.model.impl.TableStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.AbstractStreamDataProvider;
import com.quatalix.edp.streamfetch.util.DbUtil;
import com.quatalix.edp.streamfetch.util.StreamProvider;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class TableStreamDataProvider extends
        AbstractStreamDataProvider<TableStreamSource> {
    /**
     * MessageFormat replaces {0} with the table name as given. For example, table "orders" yields
     * "Select * from orders".
     */
    private static final String SELECT_TEMPLATE = "Select * from {0}";
    private final StreamProvider streamProvider;
    private final DbUtil dbUtil;

    /**
     * Default used by Spring: a new StreamProvider, the shared DbUtil instance from getInstance,
     * and this class's logger.
     */
    public TableStreamDataProvider() {
        this(new StreamProvider(), DbUtil.getInstance(), Logger
                .getLogger(TableStreamDataProvider.class));
    }

    public TableStreamDataProvider(StreamProvider streamProvider,
                                   DbUtil dbUtil, Logger logger) {
        super(logger);
        this.streamProvider = streamProvider;
        this.dbUtil = dbUtil;
    }

    @Override
    protected InputStream doGetStream(TableStreamSource source)
            throws FileNotFoundException, IOException, ClassNotFoundException,
            SQLException {
        // A new connection is opened on each call and handed to getResultSetInputStream; this
        // method does not close it.
        final Connection connection = createConnection(source);
        return streamProvider.getResultSetInputStream(connection,
                source.getDelimiter(), getSelectQuery(source));
    }

    /**
     * A custom query is used when it is non-null and non-empty. Otherwise the template is filled.
     * For example, a null custom query with table "sales" gives "Select * from sales", while a
     * custom query of one space is not empty and is returned as is.
     */
    private String getSelectQuery(TableStreamSource source) {
        if (source.getCustomQuery() != null
                && !source.getCustomQuery().isEmpty())
            return source.getCustomQuery();
        return MessageFormat.format(SELECT_TEMPLATE, source.getTable());
    }

    /**
     * Protected, so a subclass can change how the connection is made without touching doGetStream.
     */
    protected Connection createConnection(TableStreamSource source)
            throws ClassNotFoundException, SQLException {
        return dbUtil.createaConnection(source.getUrl(), source.getDriver(),
                source.getSchema(), source.getUsername(), source.getPassword(),
                source.getDbType());
    }

    @Override
    protected void doUploadStream(TableStreamSource source,
                                  InputStream inputStream) throws FileNotFoundException,
            IOException, ClassNotFoundException, SQLException, JSchException,
            SftpException {
        throw new NotImplementedException();
    }
}
