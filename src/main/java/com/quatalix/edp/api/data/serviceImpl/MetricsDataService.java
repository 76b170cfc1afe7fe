/*
 * Stores a dashboard's query and result data, using a JdbcTemplate supplied through its setter.
 */
package com.quatalix.edp.api.data.serviceImpl;

import org.springframework.jdbc.core.JdbcTemplate;

public interface MetricsDataService {
    void setMetricsData(final String dashId, final Long locationId, final Long storeId, final String query, final String jsonquery, final String data);
    void setJdbcTemplate(JdbcTemplate jdbcTemplate);
}
