package com.quatalix.edp.mockdata.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** A field of a mock-data profile. */
@Entity
@Getter
@Setter
public class MockDataField {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long profileId;
	private String name;
	/** The id of the SubCategory whose sample values fill this field. */
	private String type;
}
