/*
 * Starts the data-store FTP server inside the application context and talks to it with an Apache
 * Commons Net FTPClient on PORT. Each test first saves everything the server reads, then calls
 * start, so setup has to come before start. That setup is FILE locations with a store file in a
 * temp folder, users with BCrypt-hashed passwords, and for rule tests a group, membership, policy,
 * group-policy link and location grant. Field rules of the user's policy show up in what a
 * download returns. A refused action ends the connection, which the client sees as
 * FTPConnectionClosedException.
 */
package com.quatalix.edp.ftp.server.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroup;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.repository.user.UserGroupRepository;
import com.quatalix.edp.db.sercurity.model.DataFieldSecurityRule;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurityId;
import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.model.UserGroupSecurityPolicy;
import com.quatalix.edp.db.sercurity.service.DataFieldSecurityRuleService;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityService;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.sercurity.service.UserGroupSecurityPolicyService;
import com.quatalix.edp.db.service.user.UserService;
import com.quatalix.edp.db.store.service.DataStoreFieldService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * The data-store FTP server (configuration.properties server_port) to a plain FTP client: a platform user
 * lists the location folders and their stores, gets a store and puts into it; a wrong password is refused;
 * a field rule of the user's policy applies to the download, and a user whose policy refuses the location is cut off.
 */
@SpringBootTest(classes = EdpApplication.class)
class FtpServerTest {

    /**
     * Every client here connects to this port, which must be the one the server listens on.
     */
    private static final int PORT = 2221;

    @Autowired
    private FtpServer ftpServer;

    @Autowired
    private UserService userService;

    @Autowired
    private DataLocationRepository locations;

    @Autowired
    private DataStoreRepository stores;

    @Autowired private DataStoreFieldService fields;
    @Autowired private UserGroupRepository groups;
    @Autowired private UserGroupMemberRepository members;
    @Autowired private SecurityPolicyService policies;
    @Autowired private UserGroupSecurityPolicyService groupPolicies;
    @Autowired private DataLocationSecurityService locationGrants;
    @Autowired private DataFieldSecurityRuleService fieldRules;

    /**
     * Each test starts the server, so it is stopped after each one to let the next start on the
     * same port.
     */
    @AfterEach
    void stop() {
        ftpServer.stop();
    }

    @Test
    void userListsGetsAndPutsStores() throws Exception {
        Path folder = Files.createTempDirectory("ftpstores");
        // Writes the store file sales, content "1,5\n", into a temp folder registered as location
        // ftpfiles.
        fileStore(folder, "ftpfiles", "sales", "1,5\n");
        user("ftpuser", "secret");
        ftpServer.start();

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", PORT);
        assertTrue(client.login("ftpuser", "secret"));
        // Passive mode makes the client open the data connection for listings and transfers.
        client.enterLocalPassiveMode();
        // The root lists one folder per location, named as the location.
        assertTrue(Arrays.stream(client.listFiles("/")).map(FTPFile::getName).anyMatch("ftpfiles"::equals));
        assertTrue(client.changeWorkingDirectory("/ftpfiles"));
        assertTrue(Arrays.stream(client.listFiles("/ftpfiles")).map(FTPFile::getName).anyMatch("sales"::equals));

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("sales", got));
        // With no field rule the bytes come back exactly as stored.
        assertEquals("1,5\n", got.toString(StandardCharsets.UTF_8));

        assertTrue(client.storeFile("sales", new ByteArrayInputStream("2,6\n".getBytes(StandardCharsets.UTF_8))));
        // The file is read straight from disk, so the put must have replaced its content rather
        // than kept it elsewhere.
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
        // A refused login returns false rather than throwing.
        assertFalse(client.login("ftpother", "wrong"));
        client.disconnect();
    }

    @Test
    void maskRuleMasksItsColumnAndUngrantedUserIsRefused() throws Exception {
        DataStore store = fileStore(Files.createTempDirectory("ftprules"), "ftprules", "people", "1,alice\n2,bob\n");
        DataStoreField name = new DataStoreField();
        name.setDataStoreId(store.getId());
        name.setName("name");
        // Position 2 is the second comma-separated column, the names in "1,alice".
        name.setPosition(2);
        name = fields.save(name);
        DataFieldSecurityRule mask = new DataFieldSecurityRule();
        mask.setPolicyId(policy("ftpmasked", store.getDataLocationId(), 1));
        mask.setFieldId(name.getId());
        mask.setType("MASK");
        // The rule has type all, char * and length 3. Every value of the field becomes "***"
        // whatever its length, so alice (5 letters) and bob (3) both turn into "***".
        mask.setRule("{\"fields\":[{\"name\":\"type\",\"value\":\"all\"},{\"name\":\"char\",\"value\":\"*\"},"
                + "{\"name\":\"length\",\"value\":3}]}");
        fieldRules.save(mask);
        // Access 0 on the location is the grant this second user gets; the download below expects
        // the connection to be cut.
        policy("ftprefused", store.getDataLocationId(), 0);
        ftpServer.start();

        // The masked download is written back as CSV with every value quoted. The first column
        // keeps "1" and "2" and the second becomes "***".
        assertEquals("\"1\",\"***\"\n\"2\",\"***\"\n", download("ftpmasked"));
        assertThrows(FTPConnectionClosedException.class, () -> download("ftprefused"));
    }

    @Test
    void userRefusedTheLocationCannotPut() throws Exception {
        Path folder = Files.createTempDirectory("ftpput");
        // Access 0 still lets this user log in and change into the folder; only the put below is
        // cut off.
        policy("ftpputter", fileStore(folder, "ftpput", "stock", "1,5\n").getDataLocationId(), 0);
        ftpServer.start();

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", PORT);
        assertTrue(client.login("ftpputter", "secret"));
        client.enterLocalPassiveMode();
        assertTrue(client.changeWorkingDirectory("/ftpput"));
        assertThrows(FTPConnectionClosedException.class,
                () -> client.storeFile("stock", new ByteArrayInputStream("2,6\n".getBytes(StandardCharsets.UTF_8))));
        // After the refused put the file on disk still holds its original content.
        assertEquals("1,5\n", new String(Files.readAllBytes(folder.resolve("stock")), StandardCharsets.UTF_8));
    }

    @Test
    void maskedJsonStoreKeepsOneRecordALine() throws Exception {
        DataStore store = fileStore(Files.createTempDirectory("ftpjson"), "ftpjson", "events",
                "{\"id\":\"1\"}\n{\"id\":\"2\"}\n");
        // The comma set by fileStore is replaced by an empty delimiter and saved again. The
        // download below is expected back as JSON records, one per line.
        store.setDelimeter("");
        stores.save(store);
        DataStoreField id = new DataStoreField();
        id.setDataStoreId(store.getId());
        id.setName("id");
        id.setPosition(1);
        DataFieldSecurityRule mask = new DataFieldSecurityRule();
        mask.setPolicyId(policy("ftpjson", store.getDataLocationId(), 1));
        // The field is saved inline so its generated id can be tied to the rule.
        mask.setFieldId(fields.save(id).getId());
        mask.setType("MASK");
        mask.setRule("{\"fields\":[{\"name\":\"type\",\"value\":\"all\"},{\"name\":\"char\",\"value\":\"*\"},"
                + "{\"name\":\"length\",\"value\":3}]}");
        fieldRules.save(mask);
        ftpServer.start();

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", PORT);
        assertTrue(client.login("ftpjson", "secret"));
        client.enterLocalPassiveMode();
        assertTrue(client.changeWorkingDirectory("/ftpjson"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("events", got));
        client.disconnect();
        // Each id becomes "***", and the newline between the two records is kept.
        assertEquals("{\"id\":\"***\"}\n{\"id\":\"***\"}\n", got.toString(StandardCharsets.UTF_8));
    }

    /** A FILE location on the folder holding one comma-separated store with the content. */
    private DataStore fileStore(Path folder, String locationName, String storeName, String content) throws Exception {
        // The file is named as the store, which is the name the client retrieves.
        Files.write(folder.resolve(storeName), content.getBytes(StandardCharsets.UTF_8));
        DataLocation location = new DataLocation();
        location.setName(locationName);
        location.setType("FILE");
        // The folder path with a trailing slash becomes the location URL.
        location.setUrl(folder + "/");
        DataStore store = new DataStore();
        store.setName(storeName);
        store.setType(DataStoreType.FILE);
        store.setDelimeter(",");
        // The location is saved first so the store can carry its generated id.
        store.setDataLocationId(locations.save(location).getId());
        return stores.save(store);
    }

    /**
     * Logs in as the user with the password that policy() gives every user, enters /ftprules and
     * returns the content of people.
     */
    private String download(String username) throws Exception {
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", PORT);
        assertTrue(client.login(username, "secret"));
        client.enterLocalPassiveMode();
        assertTrue(client.changeWorkingDirectory("/ftprules"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("people", got));
        client.disconnect();
        return got.toString(StandardCharsets.UTF_8);
    }

    /**
     * Gives the user a group of its own with a membership, a policy linked to that group, and a
     * grant on the location with the given access. It returns the policy id so a field rule can be
     * tied to it. In these tests access 1 lets the user download and 0 refuses.
     */
    private Long policy(String username, Long locationId, int access) {
        UserGroup group = new UserGroup();
        group.setName(username);
        group = groups.save(group);
        UserGroupMember member = new UserGroupMember();
        member.setGroupId(group.getId());
        member.setMemberId(user(username, "secret").getId());
        members.save(member);
        SecurityPolicy policy = new SecurityPolicy();
        policy.setName(username);
        policy = policies.save(policy);
        UserGroupSecurityPolicy link = new UserGroupSecurityPolicy();
        link.setGroupId(group.getId());
        link.setPolicyId(policy.getId());
        groupPolicies.save(link);
        DataLocationSecurity grant = new DataLocationSecurity();
        // The grant is keyed by the pair of location id and policy id.
        grant.setSecId(new DataLocationSecurityId(locationId, policy.getId()));
        grant.setAccess(access);
        locationGrants.save(grant);
        return policy.getId();
    }

    private User user(String name, String password) {
        User user = new User();
        user.setUsername(name);
        // The password is stored as a BCrypt hash, and the logins above succeed with the plain
        // text.
        user.setPassword(new BCryptPasswordEncoder().encode(password));
        return userService.save(user);
    }
}
