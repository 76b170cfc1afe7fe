package com.quatalix.edp.profile.worker.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.StructureProfileData;
import com.quatalix.edp.profile.worker.AbstractWorker;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Abstract class for worker handling structure based profile data.
 *
 */
public abstract class AbstractStructureProfileWorker extends
		AbstractWorker<StructureProfileData> {

	protected AbstractStructureProfileWorker(
			final Map<Long, FieldProfile> profiles,
			final BlockingQueue<StructureProfileData> queueData) {
		super(profiles, queueData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void process(final StructureProfileData profileData) {
		for (final FieldProfile profile : getProfiles().values()) {
			// Values are looked up by field name. For a derived field this entry is not used.
			final Object entry = profileData.getValue().get(profile.getName());

			final String data = getDataToProfile(profile, entry, profileData);

			// Null comes from an absent or null entry, or from a derived function that returned
			// null. That field is logged and skipped, and the remaining fields are still profiled.
			if (data != null) {
				profile.profile(data);
				profile.profileLogicalType(data);

			}
			else {
			    getLogger().error("No profile found with name " + profile.getName());
			}
		}

	}

	/**
	 * Gets the data to profile. For field profiles derived, the function logic
	 * will be evaluated else the structure retrieved entry would be used to get
	 * the value as string representation.
	 *
	 * @param profile
	 *            the {@link FieldProfile}
	 * @param entry
	 *            The value of a field name (qualified)
	 * @param profileData
	 *            near by elements information to evaluate the derived fields
	 * @return return the processed value of the field name else null
	 */
	private String getDataToProfile(final FieldProfile profile,
			final Object entry, final StructureProfileData profileData) {
		String data = null;
		if (profile.isDerived()) {
			data = profile.getFunction().execute(getProfiles(),
					profileData.getValue());
		}
		else if (entry != null) {
			// The field is profiled in the value's toString() form, whatever its type.
			data = entry.toString();
		}

		return data;
	}

}
