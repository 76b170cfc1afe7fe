/*
 * JPA entity for one report of a verification job, linked by job id, carrying an integer status
 * and two dates.
 */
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
 * One run report of a verification job.
 */
@Entity
@Table(name = "verification_job_report")
@Getter
@Setter
public class VerificationJobReport implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Bare id column, not a relation, so no cascade or join ties reports to their job here.
     */
    @Column(name = "job_id")
    private Long jobId;

    private Integer status;

    private Date created;

    private Date modified;
}
