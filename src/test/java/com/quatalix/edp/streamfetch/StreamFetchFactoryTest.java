/*
 * Checks that StreamFetchFactory opens files on FTP and SFTP hosts and returns their content, and
 * that a bad login or a missing file ends in IoStreamFetchException. Before any test runs, local
 * FTP and SFTP servers start on free ports, each serving its own temporary folder that holds the
 * same people.csv; system properties name those folders. Each test builds a source from host,
 * port, credentials and file name, then reads the stream the factory returns. The last test runs
 * the APIsCaller command through a helper of IOHandlerTest and inspects its output.
 */
package com.quatalix.edp.streamfetch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.io.handler.IOHandlerTest;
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

    /**
     * Only the SFTP and FTP providers are given, and every source used below is one of these two
     * kinds.
     */
    private final StreamFetchFactory factory = new StreamFetchFactory(null, null, null,
            new SFtpStreamDataProvider(), new FtpStreamDataProvider(), null, null);

    @BeforeAll
    static void startHosts() throws Exception {
        // Both folders receive the same file, so the same CSV text is expected whichever protocol
        // fetches it. The folder properties are set before either server starts.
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
        // A wrong password must surface as the factory's own exception rather than as a stream.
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
        String out = IOHandlerTest.runOnAFileStore(APIsCaller.class, "fb_page");
        assertTrue(out.contains("1,ann\n2,bob"), out);
    }

    /**
     * Closes the stream through try-with-resources once all bytes are read, and decodes them as
     * UTF-8 to match how the file was written.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Binding port 0 lets the operating system choose an unused port; the socket is closed on
     * return so the server started afterwards can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
