package com.quatalix.edp.ftp.server.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.service.user.UserService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * The data-store FTP server (configuration.properties server_port) to a plain FTP client: a platform user
 * lists the location folders and their stores, gets a store and puts into it; a wrong password is refused.
 */
@SpringBootTest(classes = EdpApplication.class)
class FtpServerTest {

    private static final int PORT = 2221;

    @Autowired
    private FtpServer ftpServer;

    @Autowired
    private UserService userService;

    @Autowired
    private DataLocationRepository locations;

    @Autowired
    private DataStoreRepository stores;

    @AfterEach
    void stop() {
        ftpServer.stop();
    }

    @Test
    void userListsGetsAndPutsStores() throws Exception {
        Path folder = Files.createTempDirectory("ftpstores");
        Files.write(folder.resolve("sales"), "1,5\n".getBytes(StandardCharsets.UTF_8));
        DataLocation location = new DataLocation();
        location.setName("ftpfiles");
        location.setType("FILE");
        location.setUrl(folder + "/");
        location = locations.save(location);
        DataStore store = new DataStore();
        store.setName("sales");
        store.setType(DataStoreType.FILE);
        store.setDelimeter(",");
        store.setDataLocationId(location.getId());
        stores.save(store);
        user("ftpuser", "secret");
        ftpServer.start();

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", PORT);
        assertTrue(client.login("ftpuser", "secret"));
        client.enterLocalPassiveMode();
        assertTrue(Arrays.stream(client.listFiles("/")).map(FTPFile::getName).anyMatch("ftpfiles"::equals));
        assertTrue(client.changeWorkingDirectory("/ftpfiles"));
        assertTrue(Arrays.stream(client.listFiles("/ftpfiles")).map(FTPFile::getName).anyMatch("sales"::equals));

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("sales", got));
        assertEquals("1,5\n", got.toString(StandardCharsets.UTF_8));

        assertTrue(client.storeFile("sales", new ByteArrayInputStream("2,6\n".getBytes(StandardCharsets.UTF_8))));
        assertEquals("2,6\n", new String(Files.readAllBytes(folder.resolve("sales")), StandardCharsets.UTF_8));
        client.logout();
        client.disconnect();
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        user("ftpother", "right");
        ftpServer.start();
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", PORT);
        assertFalse(client.login("ftpother", "wrong"));
        client.disconnect();
    }

    private void user(String name, String password) {
        User user = new User();
        user.setUsername(name);
        user.setPassword(new BCryptPasswordEncoder().encode(password));
        userService.save(user);
    }
}
