package com.quatalix.edp.api.data.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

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
 * and imported into the user tables.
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
        System.setProperty("standin.ldap.dir", "target/standin/ldap");
        try {
            LdapStandIn.start(10389);
        } catch (LDAPException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    void saveServer(String name) throws Exception {
        mvc.perform(post("/api/directory").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name
                + "\",\"url\":\"ldap://127.0.0.1:10389\",\"baseDn\":\"dc=directory,dc=example\","
                + "\"rootDn\":\"cn=admin,dc=directory,dc=example\",\"rootPassword\":\"secret\"}"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
    }

    @Test
    void peopleAndGroupsAreReadFromTheDirectory() throws Exception {
        saveServer("corp");
        mvc.perform(get("/api/directory/getusers").param("name", "corp").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].user", containsInAnyOrder("alice", "bob", "carol")));
        mvc.perform(get("/api/directory/getGroups").param("name", "corp").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].groupCode", containsInAnyOrder("analysts", "engineers")));
    }

    @Test
    void importCopiesPeopleAndGroupsIntoTheUserTables() throws Exception {
        saveServer("corp-import");
        mvc.perform(post("/api/directory/users/import").param("name", "corp-import")
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/api/directory/groups/import").param("name", "corp-import")
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.success").value(true));
        assertTrue(jdbc.queryForList("select username from user", String.class).contains("bob"));
        assertTrue(jdbc.queryForList("select code from user_group", String.class).contains("engineers"));
    }

    @Test
    void unknownServerIsReported() throws Exception {
        mvc.perform(get("/api/directory/getusers").param("name", "nowhere").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("FAIL"));
    }
}
