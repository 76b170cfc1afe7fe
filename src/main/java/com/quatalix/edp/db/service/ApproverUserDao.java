/*
 * Reads rows from the APPROVER_STREAM_APPLICATION table with plain SQL through the injected
 * JdbcTemplate, mapping each row's user_id and application_id columns into an ApproverUser.
 */
package com.quatalix.edp.db.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class ApproverUserDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Binds userid to the single placeholder and returns one ApproverUser per matching row, or an
     * empty list when the user has none.
     */
    public List<ApproverUser> findAll(long userid) {
        String sql = "select * from APPROVER_STREAM_APPLICATION  where user_id = ?";

        return jdbcTemplate.query(sql, new Object[]{userid},
                (rs, rowNum) ->
                        new ApproverUser(
                                rs.getLong("user_id"),
                                rs.getLong("application_id")
                        )
        );
    }
}
