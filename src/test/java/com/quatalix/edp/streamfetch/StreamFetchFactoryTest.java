package com.quatalix.edp.streamfetch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.quatalix.edp.streamfetch.model.impl.FtpStreamSource;
import com.quatalix.edp.streamfetch.model.impl.SFtpStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.impl.APIsCaller;
import com.quatalix.edp.streamfetch.streamprovider.impl.FtpStreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.SFtpStreamDataProvider;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.FtpDataStandIn;
import standin.SftpStandIn;

/**
 * Files fetched from FTP and SFTP hosts (the stand-ins, on free ports, over temporary folders).
 */
class StreamFetchFactoryTest {

    private static final String CSV = "id,name\n1,ann\n";
    private static int ftpPort;
    private static int sftpPort;

    private final StreamFetchFactory factory = new StreamFetchFactory(null, null, null,
            new SFtpStreamDataProvider(), new FtpStreamDataProvider(), null, null);

    @BeforeAll
    static void startHosts() throws Exception {
        Path root = Files.createTempDirectory("streamfetch");
        for (String host : new String[] {"ftp", "sftp"}) {
            File folder = root.resolve(host).toFile();
            folder.mkdirs();
            Files.write(new File(folder, "people.csv").toPath(), CSV.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("standin.ftp.dir", root.resolve("ftp").toString());
        System.setProperty("standin.sftp.dir", root.resolve("sftp").toString());
        ftpPort = freePort();
        sftpPort = freePort();
        FtpDataStandIn.start(ftpPort);
        SftpStandIn.start(sftpPort);
    }

    @Test
    void ftpFileIsFetched() throws Exception {
        assertEquals(CSV, read(factory.getStream(new FtpStreamSource("edp", "edp", "127.0.0.1", ftpPort, "people.csv"))));
    }

    @Test
    void sftpFileIsFetched() throws Exception {
        assertEquals(CSV, read(factory.getStream(new SFtpStreamSource("edp", "edp", "127.0.0.1", sftpPort, "people.csv"))));
    }

    @Test
    void ftpLoginWithAWrongPasswordIsRefused() {
        assertThrows(IoStreamFetchException.class,
                () -> factory.getStream(new FtpStreamSource("edp", "wrong", "127.0.0.1", ftpPort, "people.csv")));
    }

    @Test
    void missingSftpFileIsAnError() {
        assertThrows(IoStreamFetchException.class,
                () -> factory.getStream(new SFtpStreamSource("edp", "edp", "127.0.0.1", sftpPort, "nobody.csv")));
    }

    @Test
    void apiCallerCommandPrintsItsStoreAndEnds() throws Exception {
        Path folder = Files.createTempDirectory("apicaller");
        Files.write(folder.resolve("fb_page"), "1,ann\n2,bob\n".getBytes(StandardCharsets.UTF_8));
        String url = "jdbc:h2:file:" + folder + "/edp;MODE=MySQL;AUTO_SERVER=TRUE;INIT=CREATE SCHEMA IF NOT EXISTS datagov\\;SET SCHEMA datagov;NON_KEYWORDS=USER,VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND";
        try (Connection connection = DriverManager.getConnection(url, "sa", ""); Statement st = connection.createStatement()) {
            st.execute("create table data_location (id bigint primary key, name varchar(255), type varchar(255), url varchar(2000))");
            st.execute("insert into data_location values (1, 'api', 'FILE', '" + folder + "/')");
            st.execute("create table data_store (id bigint primary key, name varchar(255), type varchar(255), delimeter varchar(255), data_location_id bigint)");
            st.execute("insert into data_store values (1, 'fb_page', 'FILE', ',', 1)");
        }
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dspring.datasource.url=" + url,
                "-cp", System.getProperty("java.class.path"), APIsCaller.class.getName())
                .redirectErrorStream(true).redirectOutput(folder.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(3, TimeUnit.MINUTES));
        String out = new String(Files.readAllBytes(folder.resolve("out.txt")), StandardCharsets.UTF_8);
        assertEquals(0, process.exitValue(), out);
        assertTrue(out.contains("1,ann\n2,bob"), out);
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
