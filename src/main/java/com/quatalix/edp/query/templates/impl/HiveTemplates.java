package com.quatalix.edp.query.templates.impl;

import com.google.common.collect.ImmutableSet;
import com.querydsl.sql.SQLTemplates;

import java.util.Set;

/**
 * HiveTemplates is a Querydsl templates implementation for Hive.
 */
public class HiveTemplates extends SQLTemplates {

	/**
	 * The set is empty, so no name is quoted for being a reserved word. Quoting then depends only
	 * on the quote flag.
	 */
	protected static final Set<String> MYSQL_RESERVED_WORDS = ImmutableSet.of();

	public static final HiveTemplates DEFAULT = new HiveTemplates();

	public static Builder builder() {
		// The builder's escape and quote settings are passed through to a HiveTemplates instance.
		return new Builder() {
			@Override
			protected SQLTemplates build(char escape, boolean quote) {
				return new HiveTemplates(escape, quote);
			}
		};
	}

	/**
	 * Create a new HiveTemplates instance
	 */
	public HiveTemplates() {
		// Escape defaults to backslash and names are not quoted.
		this('\\', false);
	}

	/**
	 * Create a new HiveTemplates instance
	 * 
	 * @param quote
	 *            quote all names
	 */
	public HiveTemplates(char escape, boolean quote) {
		// Names are quoted with backticks.
		super(MYSQL_RESERVED_WORDS, "`", escape, quote);
	}

}
