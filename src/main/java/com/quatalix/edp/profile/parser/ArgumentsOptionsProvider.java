/*
 * Builds the Commons CLI Options once, on the first call, from every Argument constant, and keeps
 * them in a static field for all later callers.
 */
package com.quatalix.edp.profile.parser;

import org.apache.commons.cli.Options;

public class ArgumentsOptionsProvider {

	private static Options options;

	public static Options getOptions() {
		// A null field means the options have not been built yet; every later call reuses the same
		// instance.
		if(options == null)
			initializateOptions();
		return options;
	}

	private static void initializateOptions() {
		options = new Options();
		for(Argument argument : Argument.values()) {
			options.addOption(argument.getName(),argument.getLongName(),argument.isHasArguments(),argument.getDescription());
		}
	}
}
