/*
 * JPA entity for one field-level row of a verification job report, holding two field values, a
 * status, and eager links to its VerificationJobReport and VerificationJobField. The job_report_id
 * column is mapped twice: as the read-only jobReportId and through the verificationJobReport
 * association, which is the mapping that writes it. Identity rests on the generated id, so two
 * unsaved instances compare equal and share hash 0 until they are persisted.
 */
package com.quatalix.edp.db.dto;

import com.quatalix.edp.common.model.DbEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "verification_job_fields_report")
public class VerificationJobFieldReport implements DbEntity, Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Read-only mirror of the association's key. It is filled from the database on load, and
     * setting it alone is not persisted, so set verificationJobReport to change the link.
     */
    @Column(name = "job_report_id", insertable = false, updatable = false)
    private Long jobReportId;

    @Column(name = "first_field_value")
    private String firstFieldValue;

    @Column(name = "second_field_Value")
    private String secondFieldValue;

    @Column(name = "status")
    private Integer status;

    /**
     * Loaded together with the row on every fetch, so reading a list of field reports also loads
     * each referenced report.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "job_report_id")
    private VerificationJobReport verificationJobReport;

    /**
     * Also eager, and it owns the job_field_id column, which has no separate id field.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "job_field_id")
    private VerificationJobField verificationJobField;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getJobReportId() {
        return jobReportId;
    }

    public void setJobReportId(Long jobReportId) {
        this.jobReportId = jobReportId;
    }

    public String getFirstFieldValue() {
        return firstFieldValue;
    }

    public void setFirstFieldValue(String firstFieldValue) {
        this.firstFieldValue = firstFieldValue;
    }

    public String getSecondFieldValue() {
        return secondFieldValue;
    }

    public void setSecondFieldValue(String secondFieldValue) {
        this.secondFieldValue = secondFieldValue;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public VerificationJobReport getVerificationJobReport() {
        return verificationJobReport;
    }

    public void setVerificationJobReport(VerificationJobReport verificationJobReport) {
        this.verificationJobReport = verificationJobReport;
    }

    public VerificationJobField getVerificationJobField() {
        return verificationJobField;
    }

    public void setVerificationJobField(VerificationJobField verificationJobField) {
        this.verificationJobField = verificationJobField;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike a getClass check, also accepts subclass instances.
        if (!(o instanceof VerificationJobFieldReport)) return false;

        VerificationJobFieldReport that = (VerificationJobFieldReport) o;

        // Only ids are compared, so rows with the same id are equal even when their other fields
        // differ.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Follows equals: the same id gives the same hash, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }
}
