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

/** A dialog node of a skill. */
@Entity
@Getter
@Setter
public class Dialog {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long skillId;
	private Long parentId;
	private String name;
	/** The name of the intent or entity the dialog answers. */
	private String assistantName;
	/** "intent", "entity", "Welcome" or "Default". */
	private String type;
	@Transient
	private List<Response> responses;
	private Date created;
	private Date modified;
}
