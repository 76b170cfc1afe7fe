/*
 * Removes option tokens the given Options do not declare before DefaultParser sees them, so
 * unknown flags are skipped, not rejected.
 */
package com.quatalix.edp.data.validator.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * A commons-cli parser that drops options it does not know, such as the --key=value arguments
 * Spring Boot reads for itself, instead of failing on them.
 */
public class RelaxedParser extends DefaultParser {

	@Override
	public CommandLine parse(Options options, String[] arguments, Properties properties, boolean stopAtNonOption)
			throws ParseException {
		List<String> known = new ArrayList<String>();
		for (String arg : arguments) {
			// The name ends at the first '=', so --spring.profiles.active=dev is looked up as
			// spring.profiles.active.
			if (arg.startsWith("--") && arg.length() > 2) {
				String name = arg.substring(2).split("=", 2)[0];
				if (!options.hasLongOption(name)) {
					continue;
				}
			} else if (arg.startsWith("-") && arg.length() > 1) {
				String name = arg.substring(1).split("=", 2)[0];
				String first = arg.substring(1, 2);
				// Keeps -ofile when o is a short option taking an argument, even though ofile
				// itself is undeclared.
				boolean attachedValue = options.hasShortOption(first) && options.getOption(first).hasArg();
				if (!options.hasShortOption(name) && !options.hasLongOption(name) && !attachedValue) {
					continue;
				}
			}
			// Non-option tokens always stay, so in --foo bar with foo undeclared, bar is still
			// passed on.
			known.add(arg);
		}
		return super.parse(options, known.toArray(new String[0]), properties, stopAtNonOption);
	}
}
