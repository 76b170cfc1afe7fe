/*
 * Checks the directory-server endpoints against an LDAP server on port 10389, started before any
 * test. The assertions expect that server to hold the people alice, bob and carol and the groups
 * analysts and engineers. Each test first saves a server record by name through saveServer, then
 * calls the read, import or sync endpoints with that name as a request parameter. Import results
 * are checked straight in the user, user_group and user_group_member tables through JdbcTemplate,
 * and members joins those three tables to list a group's usernames.
 */
package com.quatalix.edp.api.data.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.quatalix.edp.app.EdpApplication;
import com.unboundid.ldap.sdk.LDAPException;

import standin.LdapStandIn;

/**
 * /api/directory: a directory server saved through the API, its people and groups read over LDAP
 * and imported (or synced) into the user tables with the groups' members.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class DirectoryServerControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeAll
    static void directory() throws Exception {
        // Set before start so the property is already in place when LdapStandIn starts.
        System.setProperty("standin.ldap.dir", "target/standin/ldap");
        try {
            // Port 10389 must match the url that saveServer stores. An LDAPException is taken to
            // mean the port is already served, so the class still runs when the server was started
            // outside it.
            LdapStandIn.start(10389);
        } catch (LDAPException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    /**
     * Posts a complete connection record (url, base DN, bind DN and password) under the given name
     * and requires status SUCCESS. The tests pass different names, so each looks up its own
     * record.
     */
    void saveServer(String name) throws Exception {
        mvc.perform(post("/api/directory").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name
                + "\",\"url\":\"ldap://127.0.0.1:10389\",\"baseDn\":\"dc=directory,dc=example\","
                + "\"rootDn\":\"cn=admin,dc=directory,dc=example\",\"rootPassword\":\"secret\"}"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
    }

    @Test
    void peopleAndGroupsAreReadFromTheDirectory() throws Exception {
        saveServer("corp");
        // containsInAnyOrder needs exactly these three users, no more and no fewer, in whatever
        // order the endpoint returns them.
        mvc.perform(get("/api/directory/getusers").param("name", "corp").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].user", containsInAnyOrder("alice", "bob", "carol")));
        mvc.perform(get("/api/directory/getGroups").param("name", "corp").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].groupCode", containsInAnyOrder("analysts", "engineers")));
    }

    @Test
    void importAndSyncCopyPeopleAndGroupsWithTheirMembersIntoTheUserTables() throws Exception {
        saveServer("corp-import");
        // Users are imported before groups. The members helper joins user_group_member to user, so
        // group members only show up once their user rows exist.
        mvc.perform(post("/api/directory/users/import").param("name", "corp-import")
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/api/directory/groups/import").param("name", "corp-import")
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.success").value(true));
        assertTrue(jdbc.queryForList("select username from user", String.class).contains("bob"));
        // members sorts by username, so the analysts group compares as the exact list [alice,
        // bob].
        assertEquals(Arrays.asList("alice", "bob"), members("analysts"));

        // Removing carol and the engineers group gives sync real work to do. The check after it
        // passes only if sync re-creates carol, the engineers group and the membership joining
        // them.
        jdbc.update("delete from user where username = 'carol'");
        jdbc.update("delete from user_group where code = 'engineers'");
        mvc.perform(post("/api/directory/sync").param("name", "corp-import")
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.success").value(true));
        assertEquals(Arrays.asList("carol"), members("engineers"));
    }

    /**
     * Joins membership to user and group to get the usernames for one group code. Sorting them
     * ascending keeps list-equality checks independent of insert order.
     */
    List<String> members(String group) {
        return jdbc.queryForList("select u.username from user_group_member m join user u on u.id = m.member_id"
            + " join user_group g on g.id = m.group_id where g.code = ? order by u.username", String.class, group);
    }

    @Test
    void unknownServerIsReported() throws Exception {
        // No server was saved under this name, and the expected outcome is status FAIL in the
        // response body.
        mvc.perform(get("/api/directory/getusers").param("name", "nowhere").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("FAIL"));
    }
}
