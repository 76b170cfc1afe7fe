/*
 * Persists a CSR tag: a database-generated id, a name and two timestamps that nothing here fills
 * in.
 */
package com.quatalix.edp.api.csr.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** A CSR tag (/api/tag). */
@Entity
@Getter
@Setter
public class Tag {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	private Date created;
	private Date modified;
}
