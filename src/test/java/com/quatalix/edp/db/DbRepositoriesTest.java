/*
 * Saves entities of the shared data model through Spring Data repositories and services inside the
 * application context, then reads them back through the lookups the rest of the code relies on.
 * The first test covers parsing uploaded connection files into DataLocation rows. The others cover
 * the location to store to field links, the chain from user to group to policy that yields a
 * user's active policies, and finding workflows by name and client. No test here removes its rows,
 * so each uses names that no other test in this class uses.
 */
package com.quatalix.edp.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroup;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.data.Connection;
import com.quatalix.edp.db.repository.data.DataConnection;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreFieldRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.repository.user.UserGroupRepository;
import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.model.UserGroupSecurityPolicy;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.sercurity.service.UserGroupSecurityPolicyService;
import com.quatalix.edp.db.service.user.UserServiceImpl;
import com.quatalix.edp.db.workflow.entity.Workflow;
import com.quatalix.edp.db.workflow.service.WorkflowService1;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The shared 018 model saved and read back through 018's repositories and UserService.
 */
@SpringBootTest(classes = EdpApplication.class)
class DbRepositoriesTest {

    @Autowired private DataLocationRepository locationRepo;
    @Autowired private DataStoreRepository storeRepo;
    @Autowired private DataStoreFieldRepository fieldRepo;
    @Autowired private UserServiceImpl userService;
    @Autowired private UserGroupRepository groupRepo;
    @Autowired private UserGroupMemberRepository memberRepo;
    @Autowired private SecurityPolicyService policyRepo;
    @Autowired private UserGroupSecurityPolicyService groupPolicyRepo;
    @Autowired private WorkflowService1 workflowService;
    /**
     * Two separate beans parse uploaded connection files, and the first test checks each of them.
     */
    @Autowired private Connection connectionFile;
    @Autowired private DataConnection dataConnectionFile;

    @Test
    void uploadedConnectionFilesKeepValuesWithUnderscoresAndEqualSigns() {
        // The line UPA_DB_Password=p_w=1 must yield a location named UPA_DB with password p_w=1.
        // The value is everything after the first equals sign, and its underscore and second
        // equals sign must stay in it.
        connectionFile.proccessFile(new MockMultipartFile("f", "UPA_DB_Password=p_w=1\nUPA_DB_Database=MYSQL\n".getBytes()));
        assertEquals("p_w=1", locationRepo.findByName("UPA_DB").getPassword());
        // A different prefix, UPB, ensures the second bean's result is checked on its own row, not
        // on the location the first bean made.
        dataConnectionFile.proccessFile(new MockMultipartFile("f", "UPB_DB_Password=p_w=1\nUPB_DB_Database=MYSQL\n".getBytes()));
        assertEquals("p_w=1", locationRepo.findByName("UPB_DB").getPassword());
    }

    @Test
    void locationStoreAndFieldsReadBack() {
        DataLocation location = new DataLocation();
        location.setName("db-test-location");
        location.setType("TABLE");
        location.setDb("MYSQL");
        location.setUrl("jdbc:h2:mem:other");
        location.setUser("sa");
        location.setAccess_key("ak");
        // save returns the entity with its generated id. It is reassigned so location.getId()
        // below is not null.
        location = locationRepo.save(location);

        DataStore store = new DataStore();
        store.setName("db-test-store");
        store.setType(DataStoreType.TABLE);
        store.setTable("orders");
        // The store refers to its location only by id. getDataLocation() on the read-back store
        // must resolve that id to the entity.
        store.setDataLocationId(location.getId());
        store = storeRepo.save(store);

        for (String name : Arrays.asList("id", "amount")) {
            DataStoreField field = new DataStoreField();
            field.setName(name);
            field.setDataType("LONG");
            field.setDataStoreId(store.getId());
            fieldRepo.save(field);
        }

        DataStore read = storeRepo.findByNameAndDataLocationId("db-test-store", location.getId());
        assertEquals("orders", read.getTable());
        assertEquals("db-test-location", read.getDataLocation().getName());
        // Reading the access key through findById checks that this column survives the save and
        // reload.
        assertEquals("ak", locationRepo.findById(read.getDataLocationId()).getAccess_key());
        // The two fields were saved on their own, carrying only the store id, yet both must show
        // up in the store's field collection.
        assertEquals(2, read.getDataStoreFields().size());
        assertEquals(1, storeRepo.findByDataLocationId(location.getId()).size());
    }

    @Test
    void userGetsTheActivePoliciesOfHisGroups() {
        User user = new User();
        user.setUsername("policy.user@example.com");
        user.setPassword("pw");
        // The id of the user that createUser returns is used below for the group membership.
        user = userService.createUser(user);
        assertNotNull(userService.findByUsernameAndPassword("policy.user@example.com", "pw"));
        // A wrong password yields null rather than an exception.
        assertNull(userService.findByUsernameAndPassword("policy.user@example.com", "wrong"));

        UserGroup group = new UserGroup();
        group.setName("analysts");
        group.setCode("ANL");
        group = groupRepo.save(group);
        UserGroupMember member = new UserGroupMember();
        member.setGroupId(group.getId());
        member.setMemberId(user.getId());
        member.setGroupname("analysts");
        memberRepo.save(member);

        // Two policies are linked to the same group, one ACTIVE and one with status 0. Only the
        // active one's id may come back.
        Long active = policy(group, GlobalConstants.ACTIVE);
        policy(group, 0);

        assertEquals(Collections.singletonList(active), userService.getUserActivePolicies("policy.user@example.com"));
        // An unknown user gets an empty list, not null.
        assertTrue(userService.getUserActivePolicies("nobody@example.com").isEmpty());
    }

    @Test
    void workflowFoundByName() {
        Workflow workflow = new Workflow();
        workflow.setName("db-test-flow");
        workflow.setClient("acme");
        workflow.setCreated(new Date());
        workflowService.save(workflow);

        assertEquals("acme", workflowService.findByName("db-test-flow").getClient());
        List<Workflow> ofClient = workflowService.findByClient("acme");
        // Exactly one workflow with client acme is expected, so no other test in this context may
        // save that client.
        assertEquals(1, ofClient.size());
    }

    /**
     * Saves a policy named "p" plus the status (status 0 gives "p0") and links it to the group
     * through a UserGroupSecurityPolicy row. It returns the policy id.
     */
    private Long policy(UserGroup group, int status) {
        SecurityPolicy policy = new SecurityPolicy();
        policy.setName("p" + status);
        policy.setStatus(status);
        policy = policyRepo.save(policy);
        UserGroupSecurityPolicy link = new UserGroupSecurityPolicy();
        link.setGroupId(group.getId());
        link.setPolicyId(policy.getId());
        groupPolicyRepo.save(link);
        return policy.getId();
    }
}
