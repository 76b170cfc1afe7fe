/*
 * Hands out one shared factory that builds CSV or JSON profile data providers over a
 * BufferedReader with the run's arguments. Each call returns a new provider, and that provider
 * reads from the given reader.
 */
package com.quatalix.edp.profile.dataprovider.factory;

import com.quatalix.edp.profile.dataprovider.ProfileDataProvider;
import com.quatalix.edp.profile.dataprovider.impl.CsvProfileDataProvider;
import com.quatalix.edp.profile.dataprovider.impl.JsonProfileDataProvider;
import com.quatalix.edp.profile.model.RowProfileData;
import com.quatalix.edp.profile.model.StructureProfileData;
import com.quatalix.edp.profile.parser.ArgumentsProperties;

import java.io.BufferedReader;

public class ProfileDataProviderFactory {

	private static ProfileDataProviderFactory instance;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private ProfileDataProviderFactory() {
	}

	public ProfileDataProvider<RowProfileData> getCsvDataProvider(BufferedReader reader, ArgumentsProperties properties) {
		return new CsvProfileDataProvider(reader, properties);
	}

	public ProfileDataProvider<StructureProfileData> getJsonDataProvider(BufferedReader reader,
                                                                  ArgumentsProperties properties) {
		return new JsonProfileDataProvider(reader, properties);
	}

	public static ProfileDataProviderFactory getInstance() {
		// The instance is created on the first call and reused on later calls.
		if (instance == null) {
			instance = new ProfileDataProviderFactory();
		}

		return instance;
	}

}
