package com.quatalix.edp.kafka.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * A stream workflow; topology is the JSON array of its WorkflowSteps.
 */
@Entity(name = "KafkaWorkflow")
@Getter
@Setter
public class Workflow {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private String name;
	@Lob
	private String topology;
}
