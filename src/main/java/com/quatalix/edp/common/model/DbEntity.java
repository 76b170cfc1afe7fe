package com.quatalix.edp.common.model;

/**
 * An entity stored in the platform's database, identified by its id.
 */
public interface DbEntity {

	Long getId();
}
