/*
 * Exercises the data security layer against the full Spring context. Test rows for locations,
 * stores, users, groups, policies and grants are saved through the application's repositories and
 * services, the memory cache is loaded, and checkSecurity gives a verdict for each user. The
 * helpers user and grant build the chain from group to policy to location and store grants that
 * those checks read, and check wraps one request. The remaining tests call single pieces directly:
 * the geo lookup over a stored IP range, the content limit filter, the time window rule under a
 * shifted default zone, and the SQL filter rule that rewrites a parsed statement.
 */
package com.quatalix.edp.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.db.dto.IpCountryZip;
import com.quatalix.edp.db.dto.IpCountryZipId;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroup;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.repository.user.UserGroupRepository;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurityId;
import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;
import com.quatalix.edp.db.sercurity.model.DataStoreSecurityId;
import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.model.UserGroupSecurityPolicy;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityService;
import com.quatalix.edp.db.sercurity.service.DataStoreSecurityService;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.sercurity.service.UserGroupSecurityPolicyService;
import com.quatalix.edp.db.service.user.UserServiceImpl;
import com.quatalix.edp.db.store.service.IpCountryZipService;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.SecurityType;
import com.quatalix.edp.security.model.impl.SecurityRequestImpl;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;
import com.quatalix.edp.security.model.rule.common.impl.TimeAccessCommonRule;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.LimitContentRuleFilter;
import com.quatalix.edp.security.model.rule.datastore.impl.FilterDataStoreRule;
import com.vserve.edp.activity.geo.GeoEnricher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 034: DataSecurity.checkSecurity decides from the location and store grants of the
 * user's active policies, as 022 calls it (cache loaded first).
 */
@SpringBootTest(classes = EdpApplication.class)
class DataSecurityTest {

    /**
     * Spring injects each collaborator from the full application context, so every row a test
     * saves goes through the application's own repositories and services.
     */
    @Autowired private DataSecurity dataSecurity;
    @Autowired private MemoryCacheStorage cache;
    @Autowired private DataLocationRepository locationRepo;
    @Autowired private DataStoreRepository storeRepo;
    @Autowired private UserServiceImpl userService;
    @Autowired private UserGroupRepository groupRepo;
    @Autowired private UserGroupMemberRepository memberRepo;
    @Autowired private SecurityPolicyService policyRepo;
    @Autowired private UserGroupSecurityPolicyService groupPolicyRepo;
    @Autowired private DataLocationSecurityService locationGrants;
    @Autowired private DataStoreSecurityService storeGrants;
    @Autowired private IpCountryZipService ipCountryZipService;
    @Autowired private GeoEnricher geoEnricher;

    @Test
    void grantingPolicyPassesDenyingPolicyIsRefusedNoPolicyPasses() throws Exception {
        // A location and a store under it, with the store pointing at the location through its
        // saved id; save returns the entity carrying the generated id that every grant below uses.
        DataLocation location = new DataLocation();
        location.setName("sec-location");
        location = locationRepo.save(location);
        DataStore store = new DataStore();
        store.setName("sec-store");
        store.setType(DataStoreType.FILE);
        store.setDataLocationId(location.getId());
        store = storeRepo.save(store);

        // Three users cover the three outcomes: one whose group's policy grants access 1 on both
        // location and store, one whose group's policy records 0, and one with no group and
        // therefore no policy.
        grant(user("granted@example.com", "granted"), location, store, 1);
        grant(user("denied@example.com", "denied"), location, store, 0);
        user("free@example.com", null);
        // The cache is loaded only after all the users, groups, policies and grants above are
        // saved, so the checks below run against a cache that already holds them.
        cache.cacheAllData();

        assertTrue(check("granted@example.com", location, store).isSuccess());
        // The refusal names the user and the location's name, so the denial is expected to come
        // from the location grant even though the store grant is also 0.
        SecurityResponse refused = check("denied@example.com", location, store);
        assertFalse(refused.isSuccess());
        assertEquals("READ PERMISSION ERROR: User 'denied@example.com' is not allowed to read data from 'sec-location' location!",
                refused.getErrorMessage());
        // A user with no policy passes like the granted one: having no policy is not a denial, and
        // only a policy holding access 0 refuses.
        assertTrue(check("free@example.com", location, store).isSuccess());
    }

    @Test
    void storeGrantsOfALocationKeepTheirAddChildGrant() {
        // The store grant is saved with addChild 1 and read back by policy id together with the
        // location's id, and the flag must survive.
        DataLocation location = new DataLocation();
        location.setName("child-location");
        location = locationRepo.save(location);
        DataStore store = new DataStore();
        store.setName("child-store");
        store.setType(DataStoreType.FILE);
        store.setDataLocationId(location.getId());
        store = storeRepo.save(store);
        SecurityPolicy policy = new SecurityPolicy();
        policy.setName("child-policy");
        policy = policyRepo.save(policy);
        DataStoreSecurity storeGrant = new DataStoreSecurity();
        storeGrant.setSecId(new DataStoreSecurityId(store.getId(), policy.getId()));
        storeGrant.setAddChild(1);
        storeGrants.save(storeGrant);

        assertEquals(1, storeGrants.findByIdPolicyIdAndIdStoreId(policy.getId(), location.getId()).get(0).getAddChild());
    }

    @Test
    void geoEnricherFindsTheRangeOfAnAddress() {
        // One stored IP range row with a city. The lookups compare an address inside it, an
        // address outside it and a string that is not an address.
        IpCountryZip range = new IpCountryZip();
        range.setId(new IpCountryZipId(16777216d, 16777471d));
        range.setCountryName("Australia");
        range.setCity("Brisbane");
        ipCountryZipService.save(range);

        assertEquals("Brisbane", geoEnricher.getGeoDataFromIp("1.0.0.7").getCity());
        // An address outside every stored range and an unparsable string both give null rather
        // than an exception.
        assertEquals(null, geoEnricher.getGeoDataFromIp("2.0.0.7"));
        assertEquals(null, geoEnricher.getGeoDataFromIp("not-an-ip"));
    }

    /**
     * Builds one request for the given user, from the loopback address, against the location and
     * store, with no data fields and both the ACCESS and DOWNLOAD types, then fails the test
     * outright if checkSecurity returns no response.
     */
    private SecurityResponse check(String username, DataLocation location, DataStore store) {
        SecurityRequestImpl request = new SecurityRequestImpl();
        request.setUsername(username);
        request.setSourceIp("127.0.0.1");
        request.setDataLocation(location);
        request.setDataStore(store);
        request.setDataFields(Collections.emptyList());
        request.setSecurityTypes(Arrays.asList(SecurityType.ACCESS, SecurityType.DOWNLOAD));
        SecurityResponse response = dataSecurity.checkSecurity(request);
        assertNotNull(response);
        return response;
    }

    /**
     * Creates a user with a fixed password. When a group name is given, it also creates a new
     * group with that user as its only member and returns the group's id; when group is null it
     * returns null and the user stays outside every group and policy.
     */
    private Long user(String username, String group) {
        User user = new User();
        user.setUsername(username);
        user.setPassword("pw");
        user = userService.createUser(user);
        if (group != null) {
            UserGroup userGroup = new UserGroup();
            userGroup.setName(group);
            userGroup = groupRepo.save(userGroup);
            UserGroupMember member = new UserGroupMember();
            member.setGroupId(userGroup.getId());
            member.setMemberId(user.getId());
            memberRepo.save(member);
            return userGroup.getId();
        }
        return null;
    }

    /**
     * Links a fresh policy to the group and gives it the same access value on both the location
     * and the store, each grant keyed by the composite id of target and policy. The policy name
     * embeds the group id, for example policy-5 for group 5, so each group gets its own policy.
     */
    private void grant(Long groupId, DataLocation location, DataStore store, int access) {
        SecurityPolicy policy = new SecurityPolicy();
        policy.setName("policy-" + groupId);
        policy = policyRepo.save(policy);
        UserGroupSecurityPolicy link = new UserGroupSecurityPolicy();
        link.setGroupId(groupId);
        link.setPolicyId(policy.getId());
        groupPolicyRepo.save(link);

        DataLocationSecurity locationGrant = new DataLocationSecurity();
        locationGrant.setSecId(new DataLocationSecurityId(location.getId(), policy.getId()));
        locationGrant.setAccess(access);
        locationGrants.save(locationGrant);
        DataStoreSecurity storeGrant = new DataStoreSecurity();
        storeGrant.setSecId(new DataStoreSecurityId(store.getId(), policy.getId()));
        storeGrant.setAccess(access);
        storeGrants.save(storeGrant);
    }

    /**
     * The 20-second timeout makes a filter that never reaches the end of its stream fail instead
     * of hanging the build.
     */
    @Test
    @Timeout(20)
    void limitFilterPassesTheFirstRowsOfContentOverOneKilobyte() throws Exception {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            content.append("row ").append(i).append('\n');
        }
        InputStream limited = new LimitContentRuleFilter<>(300).execute(new ByteArrayInputStream(content.toString().getBytes()));
        // The filter is asked for 300 rows, and split drops a trailing empty string after a final
        // newline. Exactly 300 rows, the last being row 299, therefore means the cut falls on a
        // row boundary.
        String[] rows = new String(limited.readAllBytes()).split("\n");
        assertEquals(300, rows.length);
        assertEquals("row 299", rows[299]);
    }

    @Test
    void timedRuleEndingAtHalfPastNoonAdmitsInTheMorning() throws Exception {
        // The default zone is process-wide, so it is saved here and restored in finally; otherwise
        // later tests in the same JVM would see the shifted zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is now six in the morning, so an end at 12:30 today is still ahead
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(6 - LocalTime.now(ZoneOffset.UTC).getHour())));
            // The date is formatted after the zone is shifted, so the end date matches the day the
            // rule sees. For example, at 14:xx UTC the offset is -8 and local time is 06:xx.
            // Because the UTC hour ranges from 0 to 23, the offset stays between +6 and -17, which
            // ZoneOffset accepts.
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            SecurityRequestImpl request = new SecurityRequestImpl();
            request.setSecurityTypes(Collections.singletonList(SecurityType.ACCESS));
            SecurityResponse response = new SecurityResponseImpl();
            // The rule's JSON config gives an end date, an end time and a read permission. With a
            // fresh response and an ACCESS-only request, the rule must leave the response
            // successful; if it does not, the rule's error message is printed.
            new TimeAccessCommonRule<DataStore>("{\"fields\":[{\"name\":\"endDate\",\"value\":\"" + today + "\"},"
                + "{\"name\":\"endTime\",\"value\":\"12:30:00\"},{\"name\":\"permissions\",\"value\":[\"read\"]}]}")
                .apply(request, response, new DataStore());
            assertTrue(response.isSuccess(), response.getErrorMessage());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void filterRuleKeepsTheQuerysOrConditionAndItsOwnTogether() throws Exception {
        DataStore store = new DataStore();
        store.setName("sales");
        SecurityRequestImpl request = new SecurityRequestImpl();
        request.setDataStore(store);
        request.setStatement(CCJSqlParserUtil.parse("select * from sales where region = 'EU' or region = 'US'"));
        // The rule is configured with op sql and a condition string of its own; apply changes the
        // statement held by the request, which is why the assertion reads the result back from the
        // request.
        new FilterDataStoreRule("{\"fields\":[{\"name\":\"op\",\"value\":\"sql\"},"
                + "{\"name\":\"value\",\"value\":\"dept = 'x' or dept = 'y'\"}]}").apply(request, new SecurityResponseImpl(), store);
        // AND binds tighter than OR. Joining the two conditions without parentheses would read
        // region = 'EU' or (region = 'US' and dept = 'x') or dept = 'y', so the expected output
        // wraps each side in parentheses before the AND.
        assertEquals("SELECT * FROM sales WHERE (region = 'EU' OR region = 'US') AND (dept = 'x' OR dept = 'y')",
                request.getStatement().toString());
    }
}
