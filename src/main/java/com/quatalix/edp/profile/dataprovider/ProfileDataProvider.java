/*
 * Iterator of profile records; adds nothing beyond Iterator.
 */
package com.quatalix.edp.profile.dataprovider;

import com.quatalix.edp.profile.model.ProfileData;

import java.util.Iterator;

public interface ProfileDataProvider<T extends ProfileData<?>> extends
		Iterator<T> {

}
