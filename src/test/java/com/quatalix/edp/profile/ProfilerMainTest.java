/*
 * Tests the profiler inside a Spring Boot context served on a random port. The two data.*.rest.url
 * properties point at this same server, so the store-sync job calls back into the application's
 * own routes. File tests call getTextProfilerResult with command-style arguments, -t for the
 * source type and -f for the file, and read the "profiles" array of the JSON result through
 * types() and profiles(). Function tests parse an XML function definition, build it with
 * FunctionFactory, and run it against a map of fields and one row. Job tests seed the
 * repositories, start work through Quartz or runProfile, and then poll the database, because the
 * results are written on other threads.
 */
package com.quatalix.edp.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.common.model.S3Copy;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.SyncType;
import com.quatalix.edp.db.dto.ProfilerProfile;
import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.db.dto.ProfilerRulesType;
import com.quatalix.edp.db.dto.ProfilerStores;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreFieldRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.data.ProfilerProfileService;
import com.quatalix.edp.db.repository.data.ProfilerRulesService;
import com.quatalix.edp.db.repository.data.ProfilerStoresService;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.field.DateField;
import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.Function;
import com.quatalix.edp.profile.function.factory.FunctionFactory;
import com.quatalix.edp.profile.function.parser.FunctionParser;
import com.quatalix.edp.profile.job.ProfilerJobsStarter;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.parser.ProfilerArgumentsParser;

import java.io.ByteArrayInputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.S3StandIn;
import standin.SftpStandIn;

/**
 * The profiler on local files (its own command's path), a derived field's function, its command, and its
 * Quartz jobs: the store sync calls the platform's own routes on the port this test serves.
 */
@SpringBootTest(classes = EdpApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "data.source.rest.url=http://127.0.0.1:${local.server.port}/api/centralDataSource/stores?location={location}",
        "data.store.rest.url=http://127.0.0.1:${local.server.port}/api/centralDataSource/store"})
class ProfilerMainTest {

    // Used by profiles() and types() to parse profiler results.
    private final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private ProfilerMain profilerMain;

    @Autowired
    private ProfilerJobsStarter profilerJobsStarter;

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private DataLocationRepository locations;
    @Autowired
    private DataStoreRepository stores;
    @Autowired
    private DataStoreFieldRepository fields;
    @Autowired
    private ProfilerProfileService profiles;
    @Autowired
    private ProfilerStoresService profileStores;
    @Autowired
    private ProfilerRulesService rules;

    @Test
    void csvFileIsProfiled() throws Exception {
        Path file = Files.createTempFile("people", ".csv");
        // Three rows whose columns hold whole numbers, words and yyyy-MM-dd dates, which the
        // profiler must type as INTEGER, STRING and DATE.
        Files.write(file, "id,name,joined\n1,ann,2020-01-02\n2,bob,2021-03-04\n3,cy,2022-05-06\n"
                .getBytes(StandardCharsets.UTF_8));
        Map<String, String> types = types(profilerMain.getTextProfilerResult(
                new String[] {"-t", "FILE", "-f", file.toString(), "-v", "local-csv"}));
        assertEquals("INTEGER", types.get("id"));
        assertEquals("STRING", types.get("name"));
        assertEquals("DATE", types.get("joined"));
    }

    @Test
    void jsonFileIsProfiled() throws Exception {
        Path file = Files.createTempFile("people", ".json");
        // One JSON object per line, read with -l JSON.
        Files.write(file, "{\"id\":1,\"name\":\"ann\"}\n{\"id\":2,\"name\":\"bob\"}\n".getBytes(StandardCharsets.UTF_8));
        Map<String, String> types = types(profilerMain.getTextProfilerResult(
                new String[] {"-t", "FILE", "-l", "JSON", "-f", file.toString(), "-v", "local-json"}));
        assertEquals("INTEGER", types.get("id"));
        assertEquals("STRING", types.get("name"));
    }

    @Test
    void nestedJsonKeysLeaveTheTopLevelValues() throws Exception {
        Path file = Files.createTempFile("orders", ".json");
        // The nested owner.id (7, 8) shares the key id with the top level (1, 2). A minValue of 1
        // shows that the top-level values were kept; if the nested ones had replaced them, it
        // would be 7.
        Files.write(file, "{\"id\":1,\"owner\":{\"id\":7}}\n{\"id\":2,\"owner\":{\"id\":8}}\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, profiles(profilerMain.getTextProfilerResult(new String[] {"-t", "FILE", "-l", "JSON", "-f", file.toString(),
                "-v", "local-nested"})).get("id").path("minValue").asInt());
    }

    @Test
    void quotedCsvColumnsGetTheirStatistics() throws Exception {
        Path file = Files.createTempFile("quoted", ".csv");
        // Header and values are quoted, so the profile names keep their quotes, as in "\"id\"".
        // The two ids sum to 4,000,000,000, above Integer.MAX_VALUE, so the mean of 2000000000
        // holds only if the sum does not wrap in int. The empty quoted name gives a minLength of
        // 0.
        Files.write(file, "\"id\",\"name\"\n\"2000000000\",\"\"\n\"2000000000\",\"ann\"\n".getBytes(StandardCharsets.UTF_8));
        Map<String, JsonNode> profiles = profiles(profilerMain.getTextProfilerResult(
                new String[] {"-t", "FILE", "-f", file.toString(), "-v", "local-quoted"}));
        assertEquals(2000000000, profiles.get("\"id\"").path("meanValue").asInt());
        assertEquals(0, profiles.get("\"name\"").path("minLength").asInt());
    }

    @Test
    void apiDestinationOptionLeavesQuotingOff() throws Exception {
        // Parses arguments without running anything: -ad fills apiDestination, and quoting stays
        // off for an API source.
        ArgumentsProperties arguments = new ProfilerArgumentsParser().parse(new String[] {"-t", "API", "-i", "fb_page", "-ad", "pages"});
        assertEquals("pages", arguments.getApiDestination());
        assertFalse(arguments.isHasQuotedChar());
    }

    @Test
    void regexGetFieldTakesTheMatchedPart() throws Exception {
        // The function refers to this field by id 1. Position 1 addresses the first element of the
        // one-element row, so positions count from 1.
        FieldProfile source = new FieldProfile();
        source.setId(1);
        source.setPosition(1);
        Function function = new FunctionFactory().get(new FunctionParser().parse(
                "<function type=\"REGEXGET\"><field name=\"fieldId\" value=\"1\"/><field name=\"regex\" value=\"[0-9]+\"/></function>"));
        // The regex [0-9]+ applied to "order 42" keeps only the matched part, "42".
        assertEquals("42", function.execute(Map.of(1L, source), new String[] {"order 42"}));
    }

    @Test
    void dateDiffOfAStartAfterTheEndIsNegative() throws Exception {
        FieldProfile start = new FieldProfile();
        start.setId(1);
        start.setPosition(1);
        FieldProfile end = new FieldProfile();
        end.setId(2);
        end.setPosition(2);
        Function function = new FunctionFactory().get(new FunctionParser().parse("<function type=\"DATEDIFF\">"
                + "<field name=\"startDateFieldId\" value=\"1\"/><field name=\"endDateFieldId\" value=\"2\"/>"
                + "<field name=\"rettype\" value=\"days\"/><field name=\"dateformat\" value=\"yyyy-MM-dd\"/></function>"));
        // End 2020-01-02 minus start 2020-01-05 is -3 days; the sign is kept, not made absolute.
        assertEquals("-3", function.execute(Map.of(1L, start, 2L, end), new String[] {"2020-01-05", "2020-01-02"}));
    }

    @Test
    void dateFieldRefusesTextAfterADate() {
        DateField field = new DateField();
        // The same instance first accepts a date and then must still reject text that is not one.
        assertTrue(field.profileField("2020-01-02"));
        assertFalse(field.profileField("not a date"));
    }

    @Test
    void sourcesWhoseLocationsEndAlikeKeepTheirOwnLocation() throws Exception {
        // Each file sits in its own temporary directory, and the two -v values end in the same
        // "shared". The store for b must still point at b's directory.
        Path a = Files.createTempDirectory("loc-a").resolve("a.csv");
        Path b = Files.createTempDirectory("loc-b").resolve("b.csv");
        Files.write(a, "id\n1\n".getBytes(StandardCharsets.UTF_8));
        Files.write(b, "id\n2\n".getBytes(StandardCharsets.UTF_8));
        profilerMain.getTextProfilerResult(new String[] {"-t", "FILE", "-f", a.toString(), "-v", "team-a/shared"});
        profilerMain.getTextProfilerResult(new String[] {"-t", "FILE", "-f", b.toString(), "-v", "team-b/shared"});
        // The store is looked up by the full file path, and its location URL is that file's
        // directory with a trailing slash.
        assertEquals(b.getParent() + "/", locations.findById(stores.findByName(b.toString()).getDataLocationId()).getUrl());
    }

    @Test
    void unknownSourceTypeIsRefused() {
        // In-process, an unknown -t value throws UndefinedProfilingSourceType rather than
        // returning a result.
        assertThrows(UndefinedProfilingSourceType.class, () -> profilerMain.getTextProfilerResult(
                new String[] {"-t", "MAINFRAME", "-f", "x.csv", "-v", "nowhere"}));
    }

    @Test
    void commandWithAnUnknownTypeEnds() throws Exception {
        Path out = Files.createTempFile("profiler", ".txt");
        // Runs ProfilerMain's main in a separate JVM with this JVM's java binary and classpath,
        // with stderr and stdout merged into one file.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                ProfilerMain.class.getName(), "-t", "NOSUCH", "-f", "x.csv", "-v", "nowhere")
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // Waits up to 3 minutes. destroyForcibly then has nothing to do if the process ended, and
        // otherwise kills it so it does not outlive the test.
        boolean ended = process.waitFor(3, TimeUnit.MINUTES);
        process.destroyForcibly();
        // The command must end and print the type error; the captured output is shown if not.
        assertTrue(ended && Files.readString(out).contains("Undefined profiling type 'NOSUCH'"), Files.readString(out));
    }

    @Test
    void unknownProfileIsRefused() {
        // A profile name with no database row makes start throw DbException.
        assertThrows(DbException.class, () -> profilerJobsStarter.start("no such profile"));
    }

    @Test
    void storeSyncJobSavesTheNewFilesOfAnAutoSftpAndAnAutoS3Location() throws Exception {
        // Directories that S3StandIn and SftpStandIn serve files from, set before they start.
        System.setProperty("standin.s3.dir", "target/standin/s3");
        System.setProperty("standin.sftp.dir", "./target/standin/sftp");
        try {
            // A BindException means the port is already taken, and the test then uses the server
            // already listening there.
            S3StandIn.start(9000);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        try {
            SftpStandIn.start(2222);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        // Written into the SFTP directory, so the sync job finds it as manifests.csv.
        Files.writeString(Path.of("target/standin/sftp/manifests.csv"), "code\nM1\n");
        DataLocation sftp = new DataLocation();
        sftp.setName("autosync-sftp");
        sftp.setType("sftp");
        sftp.setHost("127.0.0.1");
        sftp.setPort(2222);
        sftp.setUser("edp");
        sftp.setPassword("edp");
        sftp.setStoreSync(SyncType.AUTO);
        // AUTO store sync puts this location into the job's sync run.
        long sftpId = locations.save(sftp).getId();
        // Creates the bucket with a plain HTTP PUT; any response code below 300 counts as success.
        HttpURLConnection bucket = (HttpURLConnection) new URL("http://127.0.0.1:9000/autosync-bucket").openConnection();
        bucket.setRequestMethod("PUT");
        assertTrue(bucket.getResponseCode() < 300);
        // Puts crates.csv into the bucket with the same keys the S3 location uses.
        new S3Copy().upload(new ByteArrayInputStream("code\nA1\n".getBytes(StandardCharsets.UTF_8)), "autosync-bucket", "crates.csv", "ak", "sk");
        DataLocation location = new DataLocation();
        location.setName("autosync-s3");
        location.setType("s3");
        location.setBucket("autosync-bucket");
        location.setAccess_key("ak");
        location.setSecret_key("sk");
        location.setStoreSync(SyncType.AUTO);
        long id = locations.save(location).getId();

        // Fires the store-sync job once by its key; it runs on a Quartz thread, hence the polling
        // below.
        scheduler.triggerJob(JobKey.jobKey("createDataStoreJob", "profiler"));
        // Polls up to 100 times at 100 ms, about 10 seconds, for the S3 store. The SFTP store is
        // checked after that without a wait of its own.
        for (int i = 0; i < 100 && stores.findByNameAndDataLocationId("crates.csv", id) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(DataStoreType.S3, stores.findByNameAndDataLocationId("crates.csv", id).getType());
        assertEquals(DataStoreType.SFTP, stores.findByNameAndDataLocationId("manifests.csv", sftpId).getType());
    }

    @Test
    void profilerJobOfAProfileTagsWhatItsRulesMatch() throws Exception {
        // Creates a PJOB schema with a staff table of two rows, which the profile below scans.
        jdbc.execute("create schema if not exists PJOB");
        jdbc.execute("create table PJOB.staff(mail varchar(40), town varchar(20))");
        jdbc.execute("insert into PJOB.staff values ('ann@x.org', 'Oslo'), ('bob@y.com', 'Rome')");
        DataLocation location = new DataLocation();
        location.setName("pjob-db");
        location.setType("DB");
        location.setDb("MYSQL");
        location.setDriver("org.h2.Driver");
        location.setUrl("jdbc:h2:mem:edp;SCHEMA=");
        location.setSchema("PJOB");
        location.setUser("sa");
        location.setPassword("");
        location = locations.save(location);
        DataStore store = new DataStore();
        store.setName("pjob-staff");
        store.setType(DataStoreType.TABLE);
        store.setTable("staff");
        store.setSchema("PJOB");
        store.setDataLocationId(location.getId());
        store = stores.save(store);
        // Positions 1 and 2 follow the table's column order, mail then town.
        for (String name : new String[] {"mail", "town"}) {
            DataStoreField field = new DataStoreField();
            field.setName(name);
            field.setPosition("mail".equals(name) ? 1 : 2);
            field.setDataType("STRING");
            field.setDataStoreId(store.getId());
            fields.save(field);
        }
        ProfilerProfile profile = new ProfilerProfile();
        profile.setName("pjob-scan");
        profiles.save(profile);
        ProfilerStores member = new ProfilerStores();
        // Links the profile to the store by their names, not by ids.
        member.setProfileName("pjob-scan");
        member.setDataStore("pjob-staff");
        profileStores.save(member);
        ProfilerRules rule = new ProfilerRules();
        rule.setName("mail");
        rule.setProfileName("pjob-scan");
        rule.setType(ProfilerRulesType.REGEX);
        // The pattern requires text, then @, then text with no further @. Both mail values match
        // it; the town values contain no @.
        rule.setRule("{\"pattern\":\"[^@]+@[^@]+\"}");
        // One rule tags three levels: the matching field EMAIL, its store PII, and the store's
        // location HAS_PII.
        rule.setOutputFieldTags("EMAIL");
        rule.setOutputStoreTags("PII");
        rule.setOutputLocationTags("HAS_PII");
        rules.save(rule);

        // runProfile returns before tagging finishes, so the location's tags are polled for up to
        // 10 seconds.
        profilerMain.runProfile("pjob-scan");
        String sql = "select tags from data_location where id = " + location.getId();
        for (int i = 0; i < 100 && jdbc.queryForObject(sql, String.class) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("HAS_PII", jdbc.queryForObject(sql, String.class));
        assertEquals("PII", jdbc.queryForObject("select tags from data_store where id = " + store.getId(), String.class));
        assertEquals("EMAIL", jdbc.queryForObject("select tags from data_store_field where name = 'mail' and data_store_id = "
                + store.getId(), String.class));
        // town matched no rule, so its tags column stays null.
        assertNull(jdbc.queryForObject("select tags from data_store_field where name = 'town' and data_store_id = "
                + store.getId(), String.class));
    }

    // Keys each profile node by name. If two profiles share a name, the later one replaces the
    // earlier.
    private Map<String, JsonNode> profiles(String result) throws Exception {
        Map<String, JsonNode> profiles = new HashMap<>();
        for (JsonNode profile : mapper.readTree(result).path("profiles")) {
            profiles.put(profile.path("name").asText(), profile);
        }
        return profiles;
    }

    // Maps each profile name to its type text. If two profiles share a name, the later one
    // replaces the earlier.
    private Map<String, String> types(String result) throws Exception {
        Map<String, String> types = new HashMap<>();
        for (JsonNode profile : mapper.readTree(result).path("profiles")) {
            types.put(profile.path("name").asText(), profile.path("type").asText());
        }
        return types;
    }
}
