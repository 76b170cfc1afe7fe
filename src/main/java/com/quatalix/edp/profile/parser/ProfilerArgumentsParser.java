/*
 * Turns command-line arguments into a new ArgumentsProperties. It first parses them with Commons
 * CLI against the options built from every Argument constant. Each constant then reads its own
 * value from the parsed command line into the properties. Bad input surfaces as a ParseException.
 */
package com.quatalix.edp.profile.parser;

import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.springframework.stereotype.Component;

@Component
public class ProfilerArgumentsParser {

    private CommandLineParser parser;

    public ProfilerArgumentsParser() {
        parser = new BasicParser();
    }

    public ArgumentsProperties parse(String [] args) throws ParseException, IOException {
        ArgumentsProperties argumentsProperties = new ArgumentsProperties();
        doParse(argumentsProperties, args);
        return argumentsProperties;
    }

    private void doParse(ArgumentsProperties argumentsProperties, String [] args) throws ParseException, IOException {
        Options options = ArgumentsOptionsProvider.getOptions();
        CommandLine commandLine = parser.parse(options,args);
        // Every constant gets a turn in declaration order, whether or not its option appeared on
        // the command line.
        for(Argument argument:Argument.values()) {
            argument.parse(commandLine,argumentsProperties);
        }

    }
}
