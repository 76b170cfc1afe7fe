/*
 * Drives the security administration REST endpoints through MockMvc against the full application,
 * checking the JSON envelope each returns, with its status of SUCCESS or FAIL, its data and its
 * message. Some tests log a user in by placing an authentication token in the
 * SecurityContextHolder, from which new policies are stamped; logout clears the holder after each
 * test. Grants are posted with their composite secId, then read or deleted by a single part of
 * that key. One test seeds tables directly in a transaction before querying the lookup and
 * configuration endpoints.
 */
package com.quatalix.edp.security.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.sercurity.model.ConfigCategory;
import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.service.user.UserServiceImpl;

import java.util.Collections;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 035: security administration REST (policies, grants on @EmbeddedId keys, group
 * policies, countries, configuration tree).
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class SecurityAdminControllerTest {

    @Autowired private MockMvc mvc;
    @Autowired private UserServiceImpl userService;
    @Autowired private TransactionTemplate tx;
    @Autowired private SecurityPolicyService policies;
    @PersistenceContext private EntityManager em;

    /**
     * The holder's default strategy is thread-local and the tests run on a shared thread, so
     * clearing it keeps one test's login from stamping another test's policies.
     */
    @AfterEach
    void logout() {
        SecurityContextHolder.clearContext();
    }

    private org.springframework.test.web.servlet.ResultActions postJson(String url, String body) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void policyIsStampedWithTheLoggedInUserAndPairedWithItsGroup() throws Exception {
        // The admin belongs to client 7. The created policy must carry that client and the admin's
        // generated id as createdBy, even though the request body holds only a name.
        User admin = new User();
        admin.setUsername("sec.admin@example.com");
        admin.setPassword("pw");
        admin.setClient(7L);
        admin = userService.createUser(admin);
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken("sec.admin@example.com", "pw", Collections.emptyList()));

        String created = postJson("/api/security/policy", "{\"name\":\"readers\"}")
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.data.client").value(7))
                .andExpect(jsonPath("$.data.createdBy").value(admin.getId()))
                .andReturn().getResponse().getContentAsString();
        long policyId = new ObjectMapper().readTree(created).path("data").path("id").asLong();
        // Group 9041 is linked without a group row being created, and this post's response is not
        // checked. The lookup by group id must still return the link with its policy joined in
        // under the name readers.
        postJson("/api/user/group/policy", "{\"groupId\":9041,\"policyId\":" + policyId + "}");
        mvc.perform(get("/api/user/group/policy/findByGroupId").param("groupId", "9041"))
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.data[0].securityPolicy.name").value("readers"));
    }

    @Test
    void anUpdateKeepsThePolicyCreator() throws Exception {
        User editor = new User();
        editor.setUsername("sec.editor@example.com");
        editor.setPassword("pw");
        userService.createUser(editor);
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken("sec.editor@example.com", "pw", Collections.emptyList()));
        // The policy is saved straight through the service with creator 4242. The PUT body omits
        // createdBy and a different user is logged in, yet the response must still carry 4242.
        SecurityPolicy policy = new SecurityPolicy();
        policy.setCreatedBy(4242L);
        policy = policies.save(policy);
        mvc.perform(put("/api/security/policy").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + policy.getId() + ",\"name\":\"writers\"}"))
                .andExpect(jsonPath("$.data.createdBy").value(4242));
    }

    @Test
    void grantOnALocationIsReadAndDeletedByTheLocationId() throws Exception {
        // The grant's key is the pair of location 90501 and policy 3, but reads and deletes take
        // the location id alone. After the delete, the same read gives FAIL with No data found.,
        // and a second delete of the now missing grant also fails.
        postJson("/api/location/policy", "{\"secId\":{\"locationId\":90501,\"policyId\":3},\"access\":1}")
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get("/api/location/policy/90501"))
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.data.secId.policyId").value(3))
                .andExpect(jsonPath("$.data.access").value(1));
        mvc.perform(delete("/api/location/policy/90501")).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get("/api/location/policy/90501"))
                .andExpect(jsonPath("$.status").value("FAIL"))
                .andExpect(jsonPath("$.message").value("No data found."));
        mvc.perform(delete("/api/location/policy/90501")).andExpect(jsonPath("$.status").value("FAIL"));
    }

    @Test
    void grantOnAFieldIsReadByTheFieldId() throws Exception {
        // A field grant's key has three parts: store, field and policy. A lookup by field 90802
        // alone must return the full key, storeId 8 included.
        postJson("/api/field/policy", "{\"secId\":{\"storeId\":8,\"fieldId\":90802,\"policyId\":3},\"access\":0}")
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get("/api/field/policy/90802"))
                .andExpect(jsonPath("$.status").value("SUCCESS"))
                .andExpect(jsonPath("$.data.secId.storeId").value(8));
    }

    @Test
    void countriesAndTheDomainsTreeComeFromTheirTables() throws Exception {
        // The native insert and persist run inside TransactionTemplate because both need an active
        // transaction; execute commits on return, so the MockMvc requests that follow see the
        // rows.
        tx.execute(s -> {
            em.createNativeQuery("insert into ip_country_zip (ip_from, ip_to, country_name, region, city, zip_code)"
                    + " values (1, 2, 'Norway', 'Oslo', 'Oslo', '0150')").executeUpdate();
            ConfigCategory category = new ConfigCategory();
            category.setName("finance");
            em.persist(category);
            return null;
        });
        // Countries are read from ip_country_zip, so the Norway row inserted above must appear
        // among them. Cities are then narrowed by both country and region.
        mvc.perform(get("/api/countries/getAll")).andExpect(jsonPath("$.data[*].locName", hasItem("Norway")));
        mvc.perform(get("/api/cities/getAll").header("Accept", "application/json").param("country", "Norway")
                .param("region", "Oslo")).andExpect(jsonPath("$.data[0].locName").value("Oslo"));
        // The category persisted above must appear as a child node of the tree, and an entry added
        // to its domain must come back from the list for that domain.
        mvc.perform(get("/api/configuration/getTree"))
                .andExpect(jsonPath("$.data.children[*].text", hasItem("finance")));
        postJson("/api/configuration/add", "{\"domain\":\"finance\",\"name\":\"currency\",\"value\":\"EUR\"}");
        mvc.perform(get("/api/configuration/list").param("domain", "finance"))
                .andExpect(jsonPath("$.data[0].value").value("EUR"));
    }
}
