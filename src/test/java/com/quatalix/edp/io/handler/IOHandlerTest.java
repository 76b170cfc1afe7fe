/*
 * Exercises the IOHandler end to end for FILE, TABLE and S3 locations. Each test saves a
 * DataLocation and a DataStore through the repositories, using the location and store helpers. It
 * puts content where the location points: a temporary folder, an in-memory H2 table or an S3
 * bucket. It then reads the content back through beforeDownload, or writes it through beforeUpload
 * and finishes with after. Handlers come fresh from the ObjectProvider for each use.
 * runOnAFileStore builds a file-based H2 platform database with one FILE store and runs a command
 * class's main in a child JVM.
 */
package com.quatalix.edp.io.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.common.model.S3Copy;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.io.exception.ApplicationIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import standin.S3StandIn;

/**
 * Download and upload of data stores through the IOHandler, by location type (a local folder, a JDBC table,
 * S3 chunks), for a user without security policies; the data-store IO demo command as the README runs it.
 */
@SpringBootTest(classes = EdpApplication.class)
public class IOHandlerTest {

    /**
     * Each getObject call asks the context for a handler. The first test takes two and expects one
     * to download while the other still holds an open upload, so their state must not be shared.
     */
    @Autowired
    private ObjectProvider<IOHandler> ioHandlers;

    /**
     * The handler looks stores up by name in the rows saved here. The helpers save the location
     * first so the store can take its generated id.
     */
    @Autowired
    private DataLocationRepository locations;

    @Autowired
    private DataStoreRepository stores;

    @Test
    void fileStoreIsDownloadedAndUploaded() throws Exception {
        Path folder = Files.createTempDirectory("iofiles");
        // The file is named exactly after the store and sits in the folder that the location's url
        // names.
        Files.write(folder.resolve("orders"), "1,5\n2,7\n".getBytes(StandardCharsets.UTF_8));
        DataLocation location = location("io-files", "FILE", folder + "/", null);
        store("orders", DataStoreType.FILE, location);

        IOHandler upload = ioHandlers.getObject();
        // Closing the stream does not yet change the file: the download below still sees the two
        // old rows.
        try (OutputStream out = upload.beforeUpload("orders", "ann", "127.0.0.1")) {
            out.write("3,9\n".getBytes(StandardCharsets.UTF_8));
        }
        // another handler downloads while the upload is still open; each keeps its own data
        assertEquals("1,5\n2,7\n", read(ioHandlers.getObject().beforeDownload("orders", "bob", "127.0.0.1")));
        // after completes the upload. The check below shows the file replaced by the uploaded row,
        // not extended with it.
        upload.after();
        assertEquals("3,9\n", new String(Files.readAllBytes(folder.resolve("orders")), StandardCharsets.UTF_8));
    }

    @Test
    void chunkedS3StoreIsDownloadedWhole() throws Exception {
        // The directory property is set before the server on port 9000 starts. A BindException
        // means the port is taken, and the test goes on with whatever already listens there.
        System.setProperty("standin.s3.dir", "target/standin/s3");
        try {
            S3StandIn.start(9000);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        // A PUT on the bucket path creates the bucket; any status under 300 counts as success.
        HttpURLConnection bucket = (HttpURLConnection) new URL("http://127.0.0.1:9000/io-chunks").openConnection();
        bucket.setRequestMethod("PUT");
        assertTrue(bucket.getResponseCode() < 300);
        // Two objects of four bytes each, parts_1 and parts_2, use the key values the location is
        // given below. The download is expected to join them in key order into 1,5 then 2,7.
        new S3Copy().upload(new ByteArrayInputStream("1,5\n".getBytes(StandardCharsets.UTF_8)), "io-chunks", "parts_1", "ak", "sk");
        new S3Copy().upload(new ByteArrayInputStream("2,7\n".getBytes(StandardCharsets.UTF_8)), "io-chunks", "parts_2", "ak", "sk");
        DataLocation location = new DataLocation();
        location.setName("io-s3");
        location.setType("S3");
        location.setBucket("io-chunks");
        location.setAccess_key("ak");
        location.setSecret_key("sk");
        // A chunk size of 4 equals the length of each uploaded object.
        location.setChunkSize(4);
        store("parts", DataStoreType.S3, locations.save(location));

        assertEquals("1,5\n2,7\n", read(ioHandlers.getObject().beforeDownload("parts", "ann", "127.0.0.1")));
    }

    @Test
    void datedFileNameDownloadsItsStore() throws Exception {
        Path folder = Files.createTempDirectory("iodated");
        Files.write(folder.resolve("invoices"), "1,5\n".getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("open_invoices"), "2,7\n".getBytes(StandardCharsets.UTF_8));
        DataLocation location = location("io-dated", "FILE", folder + "/", null);
        store("invoices", DataStoreType.FILE, location);
        store("open_invoices", DataStoreType.FILE, location);

        // The requested name adds an underscore suffix and a .csv extension to a store name. The
        // test expects it to resolve to the store invoices, not to open_invoices.
        assertEquals("1,5\n", read(ioHandlers.getObject().beforeDownload("invoices_20240101.csv", "ann", "127.0.0.1")));
        // a store whose own name holds the delimiter is found by that name
        assertEquals("2,7\n", read(ioHandlers.getObject().beforeDownload("open_invoices", "ann", "127.0.0.1")));
    }

    @Test
    void tableStoreIsDownloaded() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so a
        // later connection to the same url still finds the table.
        String url = "jdbc:h2:mem:iotable;DB_CLOSE_DELAY=-1";
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
                Statement st = connection.createStatement()) {
            st.execute("create table items (id int, name varchar(10))");
            st.execute("insert into items values (1, 'pen'), (2, 'ink')");
        }
        // For a TABLE location the url is the JDBC url and the driver is named. The store name is
        // the table name.
        DataLocation location = location("io-table", "TABLE", url, "org.h2.Driver");
        store("items", DataStoreType.TABLE, location);

        // Every value comes back quoted, the numeric id included, comma-delimited with one row per
        // line.
        assertEquals("\"1\",\"pen\"\n\"2\",\"ink\"\n",
                read(ioHandlers.getObject().beforeDownload("items", "ann", "127.0.0.1")));
    }

    @Test
    void missingStoreContentIsAnError() throws Exception {
        Path folder = Files.createTempDirectory("iomissing");
        // The folder is empty, so the store has a location but no file, and beforeDownload itself
        // is expected to throw.
        store("ghost", DataStoreType.FILE, location("io-missing", "FILE", folder + "/", null));
        assertThrows(ApplicationIOException.class,
                () -> ioHandlers.getObject().beforeDownload("ghost", "ann", "127.0.0.1"));
    }

    @Test
    void uploadToAnUnknownStoreIsAnError() throws Exception {
        IOHandler upload = ioHandlers.getObject();
        // beforeUpload and the writes succeed for a store that does not exist; the error is
        // expected only from after.
        try (OutputStream out = upload.beforeUpload("nosuchstore", "ann", "127.0.0.1")) {
            out.write("3,9\n".getBytes(StandardCharsets.UTF_8));
        }
        assertThrows(ApplicationIOException.class, upload::after);
    }

    @Test
    void ioDemoCommandPrintsTheStoreAndEnds() throws Exception {
        String out = runOnAFileStore(IOHandlerImpl.class, "customers.csv");
        assertTrue(out.contains("1,ann\n2,bob"), out);
    }

    /**
     * Runs a command's main in a JVM of its own, on a platform database that holds one FILE store of the
     * given name with two rows, and answers what it printed once it ended with status 0.
     */
    public static String runOnAFileStore(Class<?> command, String storeName) throws Exception {
        Path folder = Files.createTempDirectory("command");
        Files.write(folder.resolve(storeName), "1,ann\n2,bob\n".getBytes(StandardCharsets.UTF_8));
        // MODE=MySQL and NON_KEYWORDS let the platform's column names pass in H2. AUTO_SERVER lets
        // this JVM and the child open the same file. The escaped semicolon keeps SET SCHEMA inside
        // INIT, so every connection starts in the datagov schema.
        String url = "jdbc:h2:file:" + folder + "/edp;MODE=MySQL;AUTO_SERVER=TRUE;INIT=CREATE SCHEMA IF NOT EXISTS datagov\\;SET SCHEMA datagov;NON_KEYWORDS=USER,VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND";
        try (Connection connection = DriverManager.getConnection(url, "sa", ""); Statement st = connection.createStatement()) {
            st.execute("create table data_location (id bigint primary key, name varchar(255), type varchar(255), url varchar(2000))");
            // The location url ends in a slash after the folder; id 1 is what the store row's
            // data_location_id points at.
            st.execute("insert into data_location values (1, 'demo', 'FILE', '" + folder + "/')");
            st.execute("create table data_store (id bigint primary key, name varchar(255), type varchar(255), delimeter varchar(255), data_location_id bigint)");
            st.execute("insert into data_store values (1, '" + storeName + "', 'FILE', ',', 1)");
        }
        // The child JVM reuses this JVM's java binary and class path. It receives the database url
        // as spring.datasource.url and merges stderr into out.txt.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dspring.datasource.url=" + url,
                "-cp", System.getProperty("java.class.path"), command.getName())
                .redirectErrorStream(true).redirectOutput(folder.resolve("out.txt").toFile()).start();
        // waitFor returns false after three minutes, failing the test instead of hanging it.
        assertTrue(process.waitFor(3, TimeUnit.MINUTES));
        String out = new String(Files.readAllBytes(folder.resolve("out.txt")), StandardCharsets.UTF_8);
        // A nonzero exit fails with the child's whole output as the message.
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    /**
     * Saves a location with user sa and an empty password; driver is null for FILE locations. The
     * saved entity carries the id the store helper needs.
     */
    private DataLocation location(String name, String type, String url, String driver) {
        DataLocation location = new DataLocation();
        location.setName(name);
        location.setType(type);
        location.setUrl(url);
        location.setDriver(driver);
        location.setUser("sa");
        location.setPassword("");
        return locations.save(location);
    }

    /**
     * Every store uses a comma delimiter, set through the setter as the entity spells it.
     */
    private DataStore store(String name, DataStoreType type, DataLocation location) {
        DataStore store = new DataStore();
        store.setName(name);
        store.setType(type);
        store.setDelimeter(",");
        store.setDataLocationId(location.getId());
        return stores.save(store);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it before the caller asserts.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
