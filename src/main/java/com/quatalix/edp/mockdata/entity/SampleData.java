package com.quatalix.edp.mockdata.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** A sample value of a sub-category. */
@Entity
@Getter
@Setter
public class SampleData {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long subCategoryId;
	/** One sample value. */
	private String data;
}
