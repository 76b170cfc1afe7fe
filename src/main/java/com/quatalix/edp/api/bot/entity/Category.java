/*
 * Persists only a category's id and name; intents are their own rows, linked back by categoryId.
 */
package com.quatalix.edp.api.bot.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/** A bot category of ready-made intents. */
@Entity
@Getter
@Setter
public class Category {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	/**
	 * Not persisted; null unless filled, as CategoryController.findAll does.
	 */
	@Transient
	private List<Intent> intents;
}
