/*
 * Maps one reply of a dialog, linked to it by dialogId, with a type and the message text.
 */
package com.quatalix.edp.api.bot.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/** A response a dialog answers with. */
@Entity
@Getter
@Setter
public class Response {
	/**
	 * The identity column fills it on insert, so it is null before the first save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long dialogId;
	private String responseType;
	private String responseMessage;
	private Date created;
	private Date modified;
}
