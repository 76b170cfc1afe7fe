package com.quatalix.edp.api.bot.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** A value (one or more words) of a bot entity. */
@Entity
@Getter
@Setter
public class EntityValue {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long botEntityId;
	private String name;
	private Date created;
	private Date modified;
}
