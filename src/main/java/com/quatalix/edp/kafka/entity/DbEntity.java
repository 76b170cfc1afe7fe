/*
 * Contract for entities that expose a boxed Long identifier.
 */
package com.quatalix.edp.kafka.entity;

public interface DbEntity {
	Long getId();
}
