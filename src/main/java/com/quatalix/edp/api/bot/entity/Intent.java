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

/** An intent of a skill (or of a category until /category/set moves it); matched through its examples. */
@Entity
@Getter
@Setter
public class Intent {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long skillId;
	private Long categoryId;
	private String name;
	@Transient
	private List<UserExample> userExamples;
	private Date created;
	private Date modified;
}
