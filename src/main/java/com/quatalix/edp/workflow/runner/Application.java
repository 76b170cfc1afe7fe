/*
 * Reads workflow names from a file given on the command line and builds one Framework per name
 * from YAML files under a base directory, plus shared environment and cluster YAML files. It then
 * runs them on a five-thread pool. main starts Spring without a web server, Spring calls run, run
 * calls validator, and validator calls createFramework for every non-blank line before any
 * workflow is submitted. Results are gathered in submission order, printed as JSON and put into a
 * spreadsheet sheet. With the validate flag, each distinct ValidationInstance then goes to the
 * data validator. A single TestContext object is shared by every Framework.
 */
package com.quatalix.edp.workflow.runner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.workflow.runner.framework.Framework;
import com.quatalix.edp.workflow.runner.framework.WorkflowContext;
import com.quatalix.edp.workflow.runner.model.ClusterConfig;
import com.quatalix.edp.workflow.runner.model.Config;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.model.DataGroup;
import com.quatalix.edp.workflow.runner.model.TaskType;
import com.quatalix.edp.workflow.runner.model.TestContext;
import com.quatalix.edp.workflow.runner.model.WorkflowResult;
import com.quatalix.edp.workflow.runner.util.RelaxedParser;
import com.quatalix.edp.workflow.runner.util.ResultUtil;
import com.quatalix.edp.workflow.runner.util.Util;
import com.quatalix.edp.workflow.runner.validation.DataValidationNew;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * 
 * Data validation Application
 *
 */
@EnableAutoConfiguration
@EnableJpaRepositories("com.quatalix.edp.db")
@EntityScan("com.quatalix.edp.db")
@ComponentScan({"com.quatalix.edp.workflow.runner", "com.quatalix.edp.data.validator", "com.quatalix.edp.db", "com.quatalix.edp.query"})
public class Application implements CommandLineRunner {

	// Supplies key.path, which validator reads with getRequiredProperty, so a missing key fails
	// before the workflows file is read.
	@Autowired
	private Environment environment;
	
	// Used only when the validate option is present, once per distinct ValidationInstance.
	@Autowired
	private DataValidationNew dataValidation;
	
	// Fills the Result sheet of the workbook built in validator.
	@Autowired
	private ResultUtil resultUtil;

	public static void main(String[] args) {
		System.out.println("QuataLix Data Validator Initializing ...");
		SpringApplication application = new SpringApplication(Application.class);
		// With no web server, Spring runs the CommandLineRunner below and then returns.
		application.setWebApplicationType(WebApplicationType.NONE);
		// Closed once run() is done, so the clients and schedulers the context holds let the JVM end.
		application.run(args).close();
	}

	/** Create Framework
	 * @param wfName Workflow Name
	 * @param confPath Workflow YAML Config Path
	 * @param envPath Environment YAML Config Path
	 * @param clusterConfPath Cluster YAML Config Path
	 * @param testContext Test Context
	 * @param clusterName Cluster Name
	 * @param isValidate Flag whether to Validate
	 * @return Framework Object
	 * @throws IOException
	 */
	public Framework createFramework(String wfName, String confPath, String envPath, String clusterConfPath,TestContext testContext,String clusterName, boolean isValidate) throws IOException {
		 // parse config
	    String configContent = new String(Files.readAllBytes(Paths.get(confPath+"/config.yaml")));
	    // confPath is baseDir plus the workflow name, so config.yaml sits directly inside that
	    // workflow's folder.
	    ObjectMapper yamlReader = new ObjectMapper(new YAMLFactory());
	    Config config = yamlReader.readValue(configContent, Config.class);
	   
	    // A non-blank properties file name in config.yaml causes that file under confPath to be
	    // read.
	    if(!StringUtils.isBlank(config.getPropertiesFile())) {
	    	String configPropsContent = new String(Files.readAllBytes(Paths.get(confPath+"/"+config.getPropertiesFile())));
	        ObjectMapper propsReader = new ObjectMapper(new YAMLFactory());
	        // The properties file is resolved in the same confPath folder, and its top-level keys
	        // become the config's properties map.
	        HashMap<String, String> confProps = propsReader.readValue(configPropsContent, HashMap.class);
	       
	        config.setProperties(confProps);
	    }

	    // parse environment
	    String envContent = new String(Files.readAllBytes(Paths.get(envPath)));
	    ObjectMapper envYamlReader = new ObjectMapper(new YAMLFactory());
	    com.quatalix.edp.workflow.runner.model.Environment env = envYamlReader.readValue(envContent, com.quatalix.edp.workflow.runner.model.Environment.class);
	    // The environment YAML is read twice: once into the typed model and once as a flat map of
	    // all its top-level keys, which becomes the environment's property map.
	    HashMap<String, String> props = envYamlReader.readValue(envContent, HashMap.class);
	    env.setProperties(props);
	    // The data group named in config.yaml picks the group; if that name is absent, get returns
	    // null and the next line throws NullPointerException.
	    DataGroup group = env.getDataGroups().get(config.getDataGroup());
	    // These four group values are copied into the environment properties under fixed keys so
	    // that placeholder replacement below can refer to them.
	    env.getProperties().put("raw_bucket",group.getRawBucket());
	    env.getProperties().put("stage_bucket",group.getStageBucket());
	    env.getProperties().put("project_id",group.getProjectId());
	    env.getProperties().put("region",group.getRegion());
	   
	    // The raw data_groups entry is dropped from the flat map, since the selected group's
	    // values were copied in above.
	    env.getProperties().remove("data_groups");
	    // Tasks with no properties file keep whatever properties config.yaml gave them, which may
	    // be null.
	    for(ConfigTask task : config.getTasks()) {
	    	if(!StringUtils.isBlank(task.getPropertiesFile())) {
			    	String taskPropsContent = new String(Files.readAllBytes(Paths.get(confPath+"/"+task.getPropertiesFile())));
			        ObjectMapper propsReader = new ObjectMapper(new YAMLFactory());
			        HashMap<String, String> confProps = propsReader.readValue(taskPropsContent, HashMap.class);
			        task.setProperties(confProps);
		    	}
	    }
	   
	    // This second pass runs after every properties file is loaded, and substitutes
	    // placeholders from config properties and environment properties. Tasks with null
	    // properties are skipped entirely, description included.
	    for (ConfigTask task : config.getTasks()) {
	      if (task.getProperties() != null) {
	        task.setDescription(Util.replaceParams(task.getDescription(), config.getProperties(), env.getProperties()));
	        for (Map.Entry<String, String> entry : task.getProperties().entrySet()) {
	          // Replacing the value of an existing key is not a structural change to a HashMap, so
	          // writing back while iterating its entrySet does not throw
	          // ConcurrentModificationException.
	          task.getProperties().put(entry.getKey(), Util.replaceParams(entry.getValue(), config.getProperties(), env.getProperties()));
	        }
	      }
	     
	    }

	    // parse cluster related config
	    String clusterConfContent = new String(Files.readAllBytes(Paths.get(clusterConfPath)));
	    ObjectMapper clusterConfYamlReader = new ObjectMapper(new YAMLFactory());
	    // The cluster file is read again for every workflow, so each Framework gets its own
	    // ClusterConfig object.
	    ClusterConfig clusterConf = clusterConfYamlReader.readValue(clusterConfContent, ClusterConfig.class);

	    WorkflowContext context = new WorkflowContext(wfName, config, env, group);
	    context.setTestContext(testContext);
	    context.setClusterConfig(clusterConf);
	    context.setClusterName(clusterName);
	    context.setIsValidate(isValidate);		
		
	    // The Framework is returned unstarted; validator later submits it to the pool as a task
	    // yielding a WorkflowContext.
	    return new Framework(config,env,context,testContext);
	}
	
	/**
	 * Validate Workflows
	 * @param args command line arguments
	 * @throws IllegalStateException
	 * @throws Exception
	 */
	public void validator(String[] args) throws IllegalStateException, Exception  {
		// Futures are added in the same order as workflowsList, so results follow the order of
		// lines in the workflows file.
		List<Future<WorkflowContext>> result = new ArrayList<Future<WorkflowContext>>();
		List<WorkflowResult> finalResult = new ArrayList<WorkflowResult>();
		// The set keeps one copy of each instance as judged by its equals and hashCode, even when
		// many results share it.
		Set<ValidationInstance> validationInstances = new HashSet<ValidationInstance>();
		
		Options options = new Options();
		
		// No more than five workflows run at the same time; the pool is shut down in the finally
		// block below.
		ExecutorService executorService = Executors.newFixedThreadPool(5);
		List<Framework> workflowsList = new ArrayList<Framework>();
		
		// The options marked required here make parsing fail when w, b or c is missing.
		Option workflows = new Option("w", "workflows", true, "input workflows file");
		workflows.setRequired(true);
		options.addOption(workflows);
		
		Option basedir = new Option("b", "basedir", true, "input base dir");
		basedir.setRequired(true);
		options.addOption(basedir);
		
		Option env = new Option("e", "env", true, "input environment file");
		env.setRequired(false);
		options.addOption(env);
		
		Option cluster = new Option("c", "cluster_conf", true, "input cluster conf file");
		cluster.setRequired(true);
		options.addOption(cluster);
		
		Option clusterName = new Option("d", "cluster_name", true, "input cluster name");
		env.setRequired(false);
		options.addOption(clusterName);
		
		Option skip = new Option("s", "skip", true, "test mode skip stages");
		skip.setRequired(false);
		options.addOption(skip);
		
		Option only = new Option("o", "only", true, "test mode allow stages");
		skip.setRequired(false);
		options.addOption(only);
		
		Option mock = new Option("m", "mock", false, "test mode mock run");
		skip.setRequired(false);
		options.addOption(mock);
		
		Option validate = new Option("v", "validate", false, "perform data validation");
		validate.setRequired(false);
		options.addOption(validate);
		
		RelaxedParser parser = new RelaxedParser();
		HelpFormatter formatter = new HelpFormatter();
		CommandLine cmd = null;

		// Prints the option definitions and every raw argument before parsing, so a bad call can
		// be inspected.
		System.out.println(options.toString());
		for (String arg : args) {
		    System.out.println(arg);
		}
		
		try {
			cmd = ((CommandLineParser) parser).parse(options, args);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			formatter.printHelp("utility-name", options);

			// Exiting here means cmd is non-null in all code past this block.
			System.exit(1);
		}

		String workflowFile = cmd.getOptionValue("workflows");
		cmd.getOptionValue("validate");
		String keypath = environment.getRequiredProperty("key.path");
		System.out.println("path="+keypath);
		List<String> allLines = Files.readAllLines(Paths.get(workflowFile));
		// Counts only non-blank lines, for the progress message.
		int index = 1;
		String baseDir = cmd.getOptionValue("basedir");
	
		TestContext testContext = new TestContext();
		
		// The value is split on commas, and each part must exactly match a TaskType constant name.
		// For example, "X,Y" adds two entries, but "X, Y" fails because " Y" keeps its space;
		// valueOf then throws IllegalArgumentException, which run turns into exit status 1.
		if (cmd.hasOption("skip") && cmd.getOptionValue("skip").length() > 0) {
			
			String skipList = cmd.getOptionValue("skip");
			String[] parts = skipList.split(",");
			for (String part : parts) {
			    testContext.getSkipList().add(TaskType.valueOf(part));
			}
			
		}
		if (cmd.hasOption("only") && cmd.getOptionValue("only").length() > 0) {
			
			String onlyList = cmd.getOptionValue("only");
			String[] parts = onlyList.split(",");
			for (String part : parts) {
			    testContext.getOnlyList().add(TaskType.valueOf(part));
			}
			
		}
		
		// Mock is a plain flag with no value; its presence alone sets it.
		if (cmd.hasOption("mock")) {
			testContext.setIsMock(true);
		}
		
		// Every Framework is built before any runs, so an unreadable config file for any line
		// stops the whole run before work starts.
		for (String line : allLines) {
			if (line.trim().length() == 0) {
				continue;
			}
			System.out.println(index + ". Validating Workflow : " + line + " ...");
			// The name is lowercased first, then every "jobp." is removed and dots become
			// underscores. For example, " JobP.Sales.Daily " becomes "sales_daily", read from
			// baseDir/sales_daily/config.yaml.
			String wfName = line.trim().toLowerCase().replace("jobp.", "").replace(".", "_");
			String configfile = baseDir + "/" + wfName;
			String envfile = cmd.getOptionValue("env");
			String clusterConfPath = cmd.getOptionValue("cluster_conf");
			String clusterNameVal = "";
			
			// The cluster name stays an empty string when the option is absent or given empty.
			if (cmd.hasOption("cluster_name") && cmd.getOptionValue("cluster_name").length() > 0) {
				clusterNameVal = cmd.getOptionValue("cluster_name");
			}
			
			boolean isValidate = false;
			
			if(cmd.hasOption("validate"))
				isValidate = true;
			
			Framework framework = createFramework(wfName, configfile, envfile, clusterConfPath,testContext,clusterNameVal,isValidate);
			workflowsList.add(framework);
			index++;
		}
		
		try {
		for(int i =0;i<workflowsList.size();i++) {
			result.add(executorService.submit(workflowsList.get(i)));
		}
		
		for(int i =0;i<result.size();i++) {
			// get blocks until that workflow finishes, and the second get on the same future
			// returns at once with the same context. A failed workflow surfaces as
			// ExecutionException and skips all reporting below.
			List<WorkflowResult> results = result.get(i).get().getResults();
			ValidationInstance instance = result.get(i).get().getValidationInstance();
			// The instance is added only once per result, so a workflow with an empty result list
			// contributes no instance and is never validated.
			results.stream().forEach(e ->{
				finalResult.add(e);
				validationInstances.add(instance);
			 });
		}
		
		ObjectMapper mapper = new ObjectMapper();
		
		// A plain ObjectMapper writes the collected results as JSON to standard output.
		String json = mapper.writeValueAsString(finalResult);
		System.out.println(json);
		
		XSSFWorkbook workbook = new XSSFWorkbook();
		// The workbook is built in memory and filled into a sheet named Result.
		resultUtil.createWorkflowResultReport(finalResult, workbook, "Result");
		
		System.out.println(mapper.writeValueAsString(validationInstances));
		if(cmd.hasOption("validate")) {
			for(ValidationInstance instance : validationInstances) {
				// Each instance is validated on its own; a failure is printed to standard output
				// and the loop moves on to the next.
				try {
					dataValidation.validate(instance);
					
				}catch(Exception e) {
					e.printStackTrace(System.out);
					
				}
			}
		}
		
		} finally {
		// shutdown lets the pool threads end once queued work is done; it does not cancel running
		// workflows.
		executorService.shutdown();
		}
		
	}

	@Override
	public void run(String... args) throws Exception {
		// A failed run is printed and ends the JVM with status 1.
		try {
			validator(args);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

}
