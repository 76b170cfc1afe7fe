/*
 * Jackson bean for one value of the environment's data group map, with unknown keys ignored.
 */
package com.quatalix.edp.workflow.runner.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * A data group of the environment: its GCP project, region and buckets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class DataGroup {

	/**
	 * Snake case naming maps each field to its YAML key: rawBucket to raw_bucket, stageBucket to
	 * stage_bucket, projectId to project_id, region unchanged.
	 */
	private String rawBucket;
	private String stageBucket;
	private String projectId;
	/**
	 * Any key absent from the YAML leaves its field null.
	 */
	private String region;

	public String getRawBucket() {
		return rawBucket;
	}

	public void setRawBucket(String rawBucket) {
		this.rawBucket = rawBucket;
	}

	public String getStageBucket() {
		return stageBucket;
	}

	public void setStageBucket(String stageBucket) {
		this.stageBucket = stageBucket;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
