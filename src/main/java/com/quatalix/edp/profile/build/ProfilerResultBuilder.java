/*
 * Assembles one ProfileResults summary for a profiled data store from the run arguments and the
 * per-field profiles. buildResult copies the data store ids from the first field profile and takes
 * the type, name and delimiter from the arguments. buildProfileResults then turns each
 * FieldProfile into a ProfileResult. Fields without a current field are left out. Every field name
 * also gets a business name from BusinessNameBuilder.
 */
package com.quatalix.edp.profile.build;

import com.quatalix.edp.profile.ProfileSourceType;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.ProfileResults;
import com.quatalix.edp.profile.parser.ArgumentsProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ProfilerResultBuilder {
	
	private BusinessNameBuilder builder;
	
	public ProfilerResultBuilder() {
		builder = new BusinessNameBuilder();
	}
	
	public ProfileResults buildResult(ArgumentsProperties properties, Collection<FieldProfile> profiles) throws UndefinedProfilingSourceType {
		ProfileResults results = new ProfileResults();
		// The collection must not be empty, because iterator().next() throws
		// NoSuchElementException on an empty one; the ids of the first profile stand for the whole
		// store.
		FieldProfile first = profiles.iterator().next();
		results.setDataStoreId(first.getDataStoreId());
		results.setDataStoreLocationId(first.getDataStoreLocationId());
		results.setSuccess(true);
		results.setType(ProfileSourceType.getType(properties.getSourceType()));
		results.setName(properties.getDataStore());
		results.setDelimiter(properties.getDelimiter());
		// Tags and properties are always set to empty lists here.
		results.setProfiles(buildProfileResults(profiles));
		results.setTags(Collections.emptyList());
		results.setProperties(Collections.emptyList());
		
		return results;
	}

	private List<ProfileResult> buildProfileResults(Collection<FieldProfile> profiles) {
		List<ProfileResult> profileResults = new ArrayList<ProfileResult>();
		for (FieldProfile fieldProfile : profiles) {
			ProfileResult result = buildProfileResult(fieldProfile);
			// Dropped fields make the list shorter than the input, and the order of the remaining
			// fields follows the collection's iteration order.
			if (result != null) {
				profileResults.add(result);
			}
		}
		return profileResults;
	}

	private ProfileResult buildProfileResult(FieldProfile profile) {
		if (profile.getCurentField() != null) {
			// The current field builds the base result, and the lines below add the attributes
			// common to every field.
			ProfileResult profileResult = profile.getCurentField().buildResult();
			profileResult.setName(profile.getName());
	        profileResult.setBusinessName(builder.build(profile.getName()));
	        profileResult.setType(profile.getType());
	        profileResult.setId(profile.getId());
	        profileResult.setLogicalType(profile.getLogicalType());
	        profileResult.setNumFields(profile.getNumFields());
	        profileResult.setNumNulls(profile.getNumNulls());
	        profileResult.setDbType(profile.getDbType());
	        profileResult.setDbMaxSize(profile.getDbMaxSize());
	        profileResult.setPosition(profile.getPosition());
	        profileResult.setUnique(profile.isUnique());
	        profileResult.setNullallowed(profile.isNullable());
	        // Samples come from the default field, while sampleValues come from the current field.
	        profileResult.setSamples(profile.getDefaultField().buildSampleResult());
	        profileResult.setSampleValues(profile.getCurentField().buildSampleResult());
	        
	        return profileResult;
		}
		return  null;
	}
	
}
