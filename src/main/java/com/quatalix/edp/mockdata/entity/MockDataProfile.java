/*
 * JPA entity whose key is generated by the database's identity column. Lombok generates the
 * getters and setters.
 */
package com.quatalix.edp.mockdata.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** A named set of mock-data fields. */
@Entity
@Getter
@Setter
public class MockDataProfile {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
}
