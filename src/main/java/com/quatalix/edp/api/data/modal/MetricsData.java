package com.quatalix.edp.api.data.modal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The table metrics_data that MetricsDataServiceImpl upserts with JdbcTemplate: the last result of
 * a dashboard item's query, one row per dashboard id (name, unique, so a second insert fails and
 * the row is updated instead).
 */
@Entity
@Table(name = "metrics_data")
@Getter
@Setter
public class MetricsData {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(unique = true)
    private String name;
    @Lob
    private String query;
    @Column(name = "data_location_id")
    private Long dataLocationId;
    private String typename;
    @Lob
    private String data;
    @Lob
    private String jsonquery;
    @Column(name = "data_store_id")
    private Long dataStoreId;
}
