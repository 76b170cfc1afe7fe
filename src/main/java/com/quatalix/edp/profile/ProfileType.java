/*
 * Looks up a profile type by name ignoring case, e.g. "db" gives DB; null or unmatched text throws
 * UndefinedProfilingType.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.profile.exception.UndefinedProfilingType;

public enum ProfileType {
	DELIMITED, JSON, DB, S3, FTP, SFTP, API;
	
	public static ProfileType getType(String type) throws UndefinedProfilingType {
		for(ProfileType profileType: ProfileType.values()){
			if(profileType.name().equalsIgnoreCase(type)){
				return profileType;
			}
		}
		throw new UndefinedProfilingType(type);
	}
}
