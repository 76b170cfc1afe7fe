package com.quatalix.edp.api.bot.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/** A chatbot, bound to one skill. */
@Entity
@Getter
@Setter
public class Bot {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	/** Primitive, so that skillService.findById(long) is the overload chosen; 0 means no skill. */
	private long skillId;
	@Transient
	private Skill skill;
	private Date created;
	private Date modified;
}
