/*
 * Checks JsonToQueryService inside the Spring Boot application context. Each test saves a
 * DataLocation naming a database type and a DataStore pointing at table orders, then converts a
 * JsonQuery by the store's id and checks the SQL text. The store helper is the only setup and must
 * run before convertToQuery, since only a saved store has an id to pass. The last test checks that
 * an unknown store id and an unknown database type both raise JsonToQueryException.
 */
package com.quatalix.edp.query.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.service.JsonToQueryService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A JSON query on a saved data store, in the dialect of its location (the converter from the
 * jsonToQueryFactory bean, MySQL's full join patched into a union), and the refusals the service checks.
 */
@SpringBootTest(classes = EdpApplication.class)
class JsonToQueryServiceImplTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private JsonToQueryService jsonToQueryService;

    @Autowired
    private DataLocationRepository locations;

    @Autowired
    private DataStoreRepository stores;

    @Test
    void queryIsConvertedInTheLocationsDialect() throws Exception {
        DataStore store = store("MySQL");
        JsonQuery query = mapper.readValue("{\"fields\":[{\"name\":\"region\",\"type\":\"string\",\"category\":\"field\"}],"
                + "\"limit\":2}", JsonQuery.class);
        // The field names no table, and the expected SQL reads it from the store's table orders
        // under alias t, with no schema prefix and the limit kept as a limit clause.
        assertEquals("select t.region\nfrom orders t\nlimit 2", jsonToQueryService.convertToQuery(store.getId(), query));
    }

    @Test
    void mysqlFullJoinBecomesAUnionOfLeftAndRightJoins() throws Exception {
        DataStore store = store("MySQL");
        JsonQuery query = mapper.readValue("{\"fields\":[{\"table\":\"orders\",\"name\":\"region\",\"type\":\"string\",\"category\":\"field\"}],"
                + "\"join\":[{\"table1\":\"orders\",\"table2\":\"customers\",\"type\":\"full\","
                + "\"fields\":[{\"field1\":\"customer_id\",\"field2\":\"id\"}]}]}", JsonQuery.class);
        String sql = jsonToQueryService.convertToQuery(store.getId(), query);
        // Only the left join, the right join and the union are checked, not the whole text; the
        // SQL is passed as the failure message so that a mismatch shows what was produced.
        assertEquals(true, sql.contains("left join customers") && sql.contains("right join customers")
                && sql.contains("union"), sql);
    }

    @Test
    void unknownStoreAndUnsupportedDialectAreRefused() throws Exception {
        JsonQuery query = mapper.readValue("{\"fields\":[{\"name\":\"region\",\"type\":\"string\",\"category\":\"field\"}]}",
                JsonQuery.class);
        // No store is saved with id -1, so the call must fail; only the exception type is checked
        // here.
        assertThrows(JsonToQueryException.class, () -> jsonToQueryService.convertToQuery(-1L, query));
        // A location whose db is COBOL saves without error; the refusal comes at conversion, and
        // the message carries the type name.
        Long id = store("COBOL").getId();
        JsonToQueryException e = assertThrows(JsonToQueryException.class, () -> jsonToQueryService.convertToQuery(id, query));
        assertEquals("Unsupported database type: COBOL", e.getMessage());
    }

    private DataStore store(String db) {
        DataLocation location = new DataLocation();
        // System.nanoTime makes each saved name differ from the names of earlier calls in the same
        // run.
        location.setName("query-" + db + System.nanoTime());
        location.setType("TABLE");
        location.setDb(db);
        location = locations.save(location);
        DataStore store = new DataStore();
        store.setName("orders-" + System.nanoTime());
        store.setType(DataStoreType.TABLE);
        store.setTable("orders");
        // The store refers to its location only by id, so the location is saved first to obtain
        // that id.
        store.setDataLocationId(location.getId());
        return stores.save(store);
    }
}
