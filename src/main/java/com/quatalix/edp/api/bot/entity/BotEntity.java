/*
 * Maps a skill's entity to a table; its values are separate rows, attached only in memory.
 */
package com.quatalix.edp.api.bot.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/** An entity of a skill; matched through its values. */
@Entity
@Getter
@Setter
public class BotEntity {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Ties the entity to its Skill by id.
	 */
	private Long skillId;
	private String name;
	/**
	 * Not persisted, so it stays null until something sets it.
	 */
	@Transient
	private List<EntityValue> entityValues;
	private Date created;
	private Date modified;
}
