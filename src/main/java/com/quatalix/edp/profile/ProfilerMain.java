/*
 * Drives one profiling run for the command line or a Spring caller: arguments are parsed into
 * ArgumentsProperties, the factory picks a DataSourceProfiler, the profiler runs, each detected
 * field type is written back to its stored DataStoreField, and the builder turns the profiles into
 * ProfileResults. runProfiling and getTextProfilerResult then render those results as text through
 * the result parser, and runProfiling also prints and writes that text. runProfile takes a
 * separate path and hands a name to the jobs starter. main starts a Spring context and runs the
 * bean with the raw arguments.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.store.service.DataStoreFieldService;
import com.quatalix.edp.profile.build.ProfilerResultBuilder;
import com.quatalix.edp.profile.factory.DataSourceProfilerFactory;
import com.quatalix.edp.profile.job.ProfilerJobsStarter;
import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.ProfileResults;
import com.quatalix.edp.profile.parser.ArgumentsOptionsProvider;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.parser.ProfileResultParser;
import com.quatalix.edp.profile.parser.ProfilerArgumentsParser;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.ParseException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

/*
 * Main class of profiling process
 * By default profiling process takes arguments given by calling arguments
 */
@Component
public class ProfilerMain {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProfilerMain.class);
    /**
     * Printed when the version flag is set.
     */
    private static final String PROFILER_VERSION = "Data Profiler 1.0 - Example Corp";

    /**
     * These five collaborators are filled only by the constructor, so a bean built by Spring has
     * them all set.
     */
    private ProfilerArgumentsParser argumentsParser;
    private ProfilerResultBuilder resultBuilder;
    private ProfilerResultWriter resultWriter;
    private DataSourceProfilerFactory profilerFactory;
    private ProfileResultParser profileResultParser;
    /**
     * Set by field injection after construction. The last constructor argument is not stored.
     */
    @Autowired
    private DataStoreFieldService dataStoreFieldService;

    /**
     * Spring injects a lazy-resolving proxy here, so the jobs starter bean is only looked up when
     * runProfile first uses it.
     */
    @Autowired
    @Lazy
    private ProfilerJobsStarter profilerJobsStarter;

    @Autowired
    public ProfilerMain(ProfilerArgumentsParser argumentsParser,
                        ProfilerResultBuilder resultBuilder,
                        ProfilerResultWriter resultWriter,
                        DataSourceProfilerFactory profilerFactory,
                        ProfileResultParser profileResultParser,
                        DataStoreFieldService dataStoreFieldDao) {
        this.argumentsParser = argumentsParser;
        this.resultBuilder = resultBuilder;
        this.resultWriter = resultWriter;
        this.profilerFactory = profilerFactory;
        this.profileResultParser = profileResultParser;
    }

    /**
     * The result is printed to stdout and also written to a timestamped file.
     */
    public void runProfiling(String[] args) throws Exception {
        // The results are parsed to text once, and that same text goes to both stdout and the
        // writer.
        ProfileResults results = getProfilerResult(args);
        String text = profileResultParser.parser(results);
        System.out.println(text);
        resultWriter.writeResult(text);
    }

    public ProfileResults getProfilerResult(String[] args) throws Exception {
        ArgumentsProperties properties = parse(args);
        // showHelpInformation calls System.exit(0), so with help set nothing after it runs.
        if (properties.isHelp()) {
            showHelpInformation();
        }
        // Unlike help, the version flag only prints and then profiling goes on.
        if (properties.isVersion()) {
            System.out.println(PROFILER_VERSION);
        }
        // Both entry points meet in the properties overload, so argument parsing is the only step
        // the String[] path adds.
        return getProfilerResult(properties);
    }

    public ProfileResults getProfilerResult(ArgumentsProperties properties) throws Exception {
        /*
         * Get DataSourceProfiler for the given properties and
         * then start profiling process
         */
        DataSourceProfiler profiler = profilerFactory.getDataSourceProfiler(properties);
        // For profilers built on AbstractDataSourceProfiler, profile returns only after its
        // workers have been stopped and the source closed, so the profile map read next is no
        // longer being filled.
        profiler.profile();
        // get all profiles from profiler and print details
        Collection<FieldProfile> profiles = profiler.getProfiles().values();
        for (FieldProfile fp : profiles) {
            fp.printDetails();
        }
        // Runs before the results are built, so a DbException from a lookup or save ends the call
        // with no result.
        updateProfileFieldTypes(profiles);
        // build results
        return resultBuilder.buildResult(properties, profiles);
    }

    /**
     * Stores the detected type's enum name on the matching DataStoreField. Profiles with no stored
     * record are skipped.
     */
    private void updateProfileFieldTypes(Collection<FieldProfile> profiles) throws DbException {
        for (FieldProfile fp : profiles) {
            DataStoreField dsf = dataStoreFieldService.findById(fp.getId());
            if (dsf != null) {
                // The enum constant's name is stored as text, so renaming a constant changes what
                // later saves write.
                dsf.setDataType(fp.getType().name());
                dataStoreFieldService.save(dsf);
            }
        }
    }

    /**
     * Takes already parsed properties, so unlike the String[] overload it never shows help or
     * exits the process.
     */
    public String getTextProfilerResult(ArgumentsProperties properties) throws Exception {
        ProfileResults results = getProfilerResult(properties);
        return profileResultParser.parser(results);
    }

    /**
     * May end the process through the help screen on a help flag or unparseable arguments.
     */
    public String getTextProfilerResult(String[] properties) throws Exception {
        ProfileResults results = getProfilerResult(properties);
        return profileResultParser.parser(results);
    }

    /**
     * On a ParseException the help screen exits the process, so the null initial value is never
     * returned in practice.
     */
    private ArgumentsProperties parse(String[] args) throws IOException {
        ArgumentsProperties argumentsProperties = null;
        try {
            argumentsProperties = argumentsParser.parse(args);
        } catch (ParseException e) {
            System.out.println("Failed to parse comand line properties");
            showHelpInformation();
        }
        return argumentsProperties;
    }

    private void showHelpInformation() {
        HelpFormatter formater = new HelpFormatter();
        // The first argument is the command name shown in the usage line.
        formater.printHelp("profiler", ArgumentsOptionsProvider.getOptions());
        // Exit status is 0 on both paths that reach here, including a parse failure.
        System.exit(0);
    }

    public void getDashboards() {
    }

    public static void main(String[] args) throws Exception {
        ArgumentsProperties argumentsProperties = new ArgumentsProperties();
        argumentsProperties.setDataStore("testfiles/sampleTest2");
        argumentsProperties.setSourceType("FILE");
        argumentsProperties.setFormatType("CSV");
        argumentsProperties.setHasHeader(true);
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("application-context.xml")) {
            // The bean is taken from the context so that both constructor and field injection have
            // run; an instance built with new would have null collaborators.
            context.getBean(ProfilerMain.class).runProfiling(args);
        }
    }

    public void runProfile(String name) throws DbException, java.text.ParseException, SchedulerException {
        // Profiling here is left to the jobs starter, and any scheduler or parse failure
        // propagates to the caller.
        profilerJobsStarter.start(name);
    }
}
