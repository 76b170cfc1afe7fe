package com.quatalix.edp.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.job.ProfilerJobsStarter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The profiler on local files (its own command's path) and the scheduling of its Quartz jobs.
 */
@SpringBootTest(classes = EdpApplication.class)
class ProfilerMainTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private ProfilerMain profilerMain;

    @Autowired
    private ProfilerJobsStarter profilerJobsStarter;

    @Autowired
    private Scheduler scheduler;

    @Test
    void csvFileIsProfiled() throws Exception {
        Path file = Files.createTempFile("people", ".csv");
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
        Files.write(file, "{\"id\":1,\"name\":\"ann\"}\n{\"id\":2,\"name\":\"bob\"}\n".getBytes(StandardCharsets.UTF_8));
        Map<String, String> types = types(profilerMain.getTextProfilerResult(
                new String[] {"-t", "FILE", "-l", "JSON", "-f", file.toString(), "-v", "local-json"}));
        assertEquals("INTEGER", types.get("id"));
        assertEquals("STRING", types.get("name"));
    }

    @Test
    void unknownSourceTypeIsRefused() {
        assertThrows(UndefinedProfilingSourceType.class, () -> profilerMain.getTextProfilerResult(
                new String[] {"-t", "MAINFRAME", "-f", "x.csv", "-v", "nowhere"}));
    }

    @Test
    void storeSyncJobIsScheduledAndAnUnknownProfileIsRefused() throws Exception {
        assertTrue(scheduler.checkExists(JobKey.jobKey("createDataStoreJob", "profiler")));
        assertThrows(DbException.class, () -> profilerJobsStarter.start("no such profile"));
    }

    private Map<String, String> types(String result) throws Exception {
        Map<String, String> types = new HashMap<>();
        for (JsonNode profile : mapper.readTree(result).path("profiles")) {
            types.put(profile.path("name").asText(), profile.path("type").asText());
        }
        return types;
    }
}
