/*
 * Maps a source type name to one of seven constants ignoring case, e.g. "sftp" gives SFTP; null or
 * unknown text throws UndefinedProfilingSourceType.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;

public enum ProfileSourceType {
    FILE, S3, FTP, SFTP, API, HDFS, TABLE;
    public static ProfileSourceType getType(String type) throws UndefinedProfilingSourceType {
        for (ProfileSourceType profileType : ProfileSourceType.values()) {
            if (profileType.name().equalsIgnoreCase(type)) {
                return profileType;
            }
        }
        throw new UndefinedProfilingSourceType(type);
    }
}
