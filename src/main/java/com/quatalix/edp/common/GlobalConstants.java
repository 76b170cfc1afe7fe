package com.quatalix.edp.common;

/**
 * Constants shared by every part.
 */
public final class GlobalConstants {

	/** The status value of an active (not deleted, not disabled) entity. */
	public static final int ACTIVE = 1;

	private GlobalConstants() {
	}
}
