package com.quatalix.edp.db.dto;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A lineage link from a source data store to the target store built from it, with the key map between them.
 */
@Entity
@Table(name = "data_store_map")
@Getter
@Setter
public class DataStoreMap implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    @Column(name = "source_id")
    private Long sourceId;

    @Column(name = "target_id")
    private Long targetId;

    @Column(name = "source_name")
    private String sourceName;

    @Column(name = "target_name")
    private String targetName;

    @Column(name = "key_map", length = 4000)
    private String keyMap;

    private Date created;

    private Date modified;
}
