/*
 * Type-detector contract: profileField tests and tallies one value, and buildResult and
 * buildSampleResult report what was gathered.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.List;

public interface Field {
    boolean profileField(String value);
    void printDetails();
    FieldType getType();

    ProfileResult buildResult();
    List<Sample> buildSampleResult();
}
