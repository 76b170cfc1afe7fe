/*
 * Maps a name to CSV or JSON ignoring case, e.g. "json" gives JSON; null or any other text throws
 * UndefinedProfilingFormatType.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.profile.exception.UndefinedProfilingFormatType;

public enum ProfileFormatType {
    CSV, JSON;

    public static ProfileFormatType getType(String type) throws UndefinedProfilingFormatType {

        for (ProfileFormatType profileType : ProfileFormatType.values()) {
            if (profileType.name().equalsIgnoreCase(type)) {
                return profileType;
            }
        }

        throw new UndefinedProfilingFormatType(type);

    }
}
