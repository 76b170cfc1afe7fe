/*
 * Keeps one metrics_data row per dashboard id, holding the query, its JSON form, the serialized
 * data, and the location and store ids. setMetricsData first tries an INSERT. If that throws any
 * runtime exception, it retries as an UPDATE of the row whose name equals dashId. The original
 * exception is rethrown only when that update changes no row. setJdbcTemplate has to be called
 * before setMetricsData.
 */
package com.quatalix.edp.api.data.serviceImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Service;

@Service("metricsDataService")
public class MetricsDataServiceImpl implements MetricsDataService {

    private JdbcTemplate jdbcTemplate;

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public void setMetricsData(final String dashId, final Long locationId, final Long storeId, final String query, final String jsonquery, final String data) {
        final String sql = "INSERT INTO metrics_data(name, query, data_location_id, typename, data, jsonquery, data_store_id) VALUES (?, ?, ?, ?, ?, ?, ?)";
        KeyHolder keyHolder = new GeneratedKeyHolder();

        PreparedStatementCreator psc = new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(final Connection connection)
                    throws SQLException {
                final PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, dashId);
                ps.setString(2, query);
                // locationId and storeId are unboxed by setLong, so both must be non-null.
                ps.setLong(3, locationId);
                // typename is written as an empty string on both the insert and the update path.
                ps.setString(4, "");
                ps.setString(5, data);
                ps.setString(6, jsonquery);
                ps.setLong(7, storeId);
                return ps;
            }
        };
        try {
            // Any runtime failure, such as a duplicate-key error reported as a
            // DataAccessException, falls through to the update.
            jdbcTemplate.update(psc, keyHolder);
        } catch (RuntimeException ex) {

            final String updateSql = "UPDATE metrics_data set query = ?, data_location_id = ?, typename = ?, data = ?, jsonquery = ?, data_store_id = ? WHERE name = ?";
            PreparedStatementCreator updatePsc = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(final Connection connection)
                        throws SQLException {
                    final PreparedStatement ps = connection.prepareStatement(updateSql);

                    ps.setString(1, query);
                    ps.setLong(2, locationId);
                    ps.setString(3, "");
                    ps.setString(4, data);
                    ps.setString(5, jsonquery);
                    ps.setLong(6, storeId);
                    // dashId is bound last because it feeds the WHERE clause, not a SET column.
                    ps.setString(7, dashId);
                    return ps;
                }
            };
            // When no row has that name, the insert's original error is rethrown, so failures
            // unrelated to an existing row still surface.
            if (jdbcTemplate.update(updatePsc) == 0) {
                throw ex;
            }

        }
    }
}
