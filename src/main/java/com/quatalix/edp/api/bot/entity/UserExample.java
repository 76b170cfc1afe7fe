/*
 * Persists one example sentence, linked to its intent by intentId; CategoryController.findAll
 * loads them per intent.
 */
package com.quatalix.edp.api.bot.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** An example sentence of an intent. */
@Entity
@Getter
@Setter
public class UserExample {
	/**
	 * Assigned by the identity column on insert; null before saving.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long intentId;
	private String example;
	private Date created;
	private Date modified;
}
