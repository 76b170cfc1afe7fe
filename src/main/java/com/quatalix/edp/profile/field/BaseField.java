package com.quatalix.edp.profile.field;

/**
 * Common parent of the field type detectors.
 */
public abstract class BaseField {
}
