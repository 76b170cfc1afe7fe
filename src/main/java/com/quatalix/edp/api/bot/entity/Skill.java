/*
 * Persists a skill's id, name and timestamps; intents, entities and dialogs are separate rows
 * pointing back by skillId.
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

/** A chatbot skill; its intents, entities and dialogs are attached by the controllers. */
@Entity
@Getter
@Setter
public class Skill {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	/**
	 * None of the three lists is stored; each is null until set.
	 */
	@Transient
	private List<Intent> intents;
	@Transient
	private List<BotEntity> botEntities;
	@Transient
	private List<Dialog> dialogs;
	private Date created;
	private Date modified;
}
