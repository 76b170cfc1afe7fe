/*
 * Serves REST endpoints under /api/mlModel that save, update, list, read and delete MlModel
 * records through MlModelService, and two endpoints that work outside the database. The source
 * endpoint returns a model's files, first from GitUtil. When that throws for a path without a
 * trailing slash, it reads raw text from a URL built from the model and file names. The train
 * endpoint loads a model by name, saves a new MlModelInstance through MlModelInstanceService, then
 * runs the configured script with that instance's id and waits for it to exit. The record
 * endpoints report their outcome in the ResponseWrapper status while answering HTTP 200.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.MlModel;
import com.quatalix.edp.db.datascience.entity.MlModelInstance;
import com.quatalix.edp.db.datascience.entity.MlModelRequest;
import com.quatalix.edp.db.datascience.service.MlModelInstanceService;
import com.quatalix.edp.db.datascience.service.MlModelService;
import com.vserve.edp.git.GitUtil;
import com.vserve.edp.template.GitFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.protobuf.generated.HBaseProtos;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/mlModel")
@RestController
public class MlModelController {

	@Autowired
	private MlModelService mlModelService;
	
	@Autowired
	private MlModelInstanceService mlModelInstanceService;

	/**
	 * Path of the program that train runs as the first element of its command; setting
	 * model.script.path replaces the default after the colon.
	 */
	@Value("${model.script.path:/opt/quatalix/scripts/model.sh}")
	private String modelScript;

	/**
	 * Format string whose two %s slots take the model name and then the file path; with the
	 * default, model churn and file src/a.py give .../churn/master/src/a.py.
	 */
	@Value("${model.source.raw.url:https://raw.example/model-repos/%s/master/%s}")
	private String modelSourceRawUrl;

	/**
	 * train appends the model name to this value with no separator, so the default's trailing
	 * slash matters: model churn gives .../model-repos/churn.
	 */
	@Value("${model.git.repo.url:https://git.example/model-repos/}")
	private String modelGitRepoUrl;
	
	
	/**
	 * Stamps created and modified from the server clock, replacing client values, then saves; a
	 * null result and any exception both end as FAIL, the latter with the exception message plus a
	 * period.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<MlModel>> save(@RequestBody MlModel mlModel){
		
		ResponseWrapper<MlModel> responseStatus = new ResponseWrapper<>();
		mlModel.setCreated(new Date());
		mlModel.setModified(new Date());
		
		try {
			MlModel dbMlModel = mlModelService.save(mlModel);
			if (dbMlModel != null) {
				responseStatus.setData(dbMlModel);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save MlModel sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+"." );
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Calls the same service save as create, so whether a record is updated or inserted rests with
	 * the service; only modified is restamped, and created is kept as the client sent it.
	 */
	@RequestMapping(method = RequestMethod.PUT )
	public ResponseEntity<ResponseWrapper<MlModel>> update(@RequestBody MlModel mlModel){
		ResponseWrapper<MlModel> responseStatus = new ResponseWrapper<MlModel>();

		try {
			
			mlModel.setModified(new Date());
		
			MlModel data =mlModelService.save(mlModel);
		
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update MlModel  sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Failed to Update");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	/**
	 * An empty list is FAIL with "No data found." rather than SUCCESS with no data, so an empty
	 * table and an error share the same status.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<MlModel>>> getAll() throws Exception {
		ResponseWrapper<List<MlModel>> responseStatus = new ResponseWrapper<>();
		try {
			List<MlModel> dbMlModels = mlModelService.findAll();
			if (!dbMlModels.isEmpty()) {
				responseStatus.setData(dbMlModels);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("MlModel info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * A missing id gives FAIL inside an HTTP 200 response, not a 404; this is the one handler here
	 * that also copies the exception message into detailedMessage.
	 */
	@RequestMapping(headers = { "Accept=application/json" }, method = RequestMethod.GET, value="/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<MlModel>> getById(@PathVariable long id) throws DbException {

		ResponseWrapper<MlModel> response = new ResponseWrapper<>();
		try {
			
			MlModel MlModel = mlModelService.findById(id);
			if (MlModel != null) {
				response.setData(MlModel);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("MlModel founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");

		}
		return ResponseEntity.ok(response);
	}
	
	/**
	 * SUCCESS means only that deleteById returned without throwing; whether an unknown id throws
	 * is up to the service.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<MlModel>> delete(@PathVariable("id") long id) {
		ResponseWrapper<MlModel> responseStatus = new ResponseWrapper<>();
		try {
			mlModelService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete MlModel sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	
	/**
	 * GitUtil's result is returned as is when it succeeds. If it throws and the path ends with a
	 * slash, null is returned. Otherwise the path is fetched as one file from the raw URL, giving
	 * a one-element list, or null when the read fails.
	 */
	@RequestMapping(headers = { "Accept=application/json" }, method = RequestMethod.GET, value="/source/get")
	@ResponseBody
	public ArrayList<GitFile> getModelSourceId(@RequestParam(value="model", required=true) String model, @RequestParam(value="file", required=true) String file) throws DbException {

		GitUtil util = new GitUtil();
		
		try {
			return util.getFiles(model, file);
		} catch (IOException | GitAPIException e) {
			e.printStackTrace();
			
			if(file.endsWith("/")) {
				//it is a folder
				return null;
			}
			
		}
		
		//this is a file, read its contents
		StringBuilder response = new StringBuilder();
		try { 
			URL website = new URL(String.format(modelSourceRawUrl, model, file));
			URLConnection connection = website.openConnection();
		    try (BufferedReader in = new BufferedReader(
		                            new InputStreamReader(
		                                connection.getInputStream()))) {
		    
		    String inputLine;
		    // readLine strips each terminator and a \n is appended in its place, so non-empty
		    // content always ends with a newline and CRLF files come back with LF endings.
		    while ((inputLine = in.readLine()) != null)
		        response.append(inputLine + "\n");
		    }

		} catch (IOException e) {
		    e.printStackTrace();
		    return null;
		}
	    
		GitFile gitFile = new GitFile();
		// lastIndexOf gives -1 when the path has no slash, so adding 1 starts at 0 and keeps the
		// whole path: src/a.py gives a.py, and a.py stays a.py.
		gitFile.setName(file.substring(file.lastIndexOf('/') + 1));
		gitFile.setPath(file);
		gitFile.setType("file");
		gitFile.setContent(response.toString());
		ArrayList<GitFile> files = new ArrayList<>();
		files.add(gitFile);
		return files;
	}
	
    
	
	/**
	 * Runs training synchronously, so the HTTP request stays open until the script exits; exit
	 * code 0 yields MethodResponse.SUCCESS.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST, value="/train")
	@ResponseBody
	public MethodResponse train(@RequestBody MlModelRequest request) throws DbException {
		//get model properties from the db
		//create a model instance entry
		//run model-service wrapper
		MlModel model = mlModelService.findByName(request.getModel());
		
		// A model stored without a language is trained as python.
		String language = model.getLanguage() != null ? model.getLanguage() : "python";
		
		// The instance starts with fixed values: zero accuracy and record count, empty params and
		// activities, status 1, and created, start and end all set to now. Its name is the model's
		// name, which the instance find endpoint searches by.
		MlModelInstance instance = new MlModelInstance();
		HBaseProtos.UUID.getDefaultInstance().toString();
		
		
		
		instance.setCreated(new Date());
		instance.setStartTime(new Date());
		instance.setEndTime(new Date());
		instance.setData(request.getData());
		instance.setModelParams("");
		instance.setAccuracy(0.00d);
		instance.setActivities("");
		instance.setModelPath("s3://mymodel/package.zip");
		instance.setName(model.getName());
		instance.setVersion(request.getVersion());
		instance.setNumRecords(0L);
		instance.setProperties(model.getProperties());
		instance.setStatus(1);
		// Saved before the command is built, because the id read from this object afterwards goes
		// to the script both as -i and as the id variable.
		mlModelInstanceService.save(instance);
		
		
		
		String gitRepoRoot = modelGitRepoUrl;
		String repoUrl = gitRepoRoot+model.getName();
		
		
		if(language.equals("python"))
		{
		}
		else if(language.equals("java"))
		{
			
		}
		else if(language.equals("scala"))
		{
			
		}
		else if(language.equals("r"))
		{
			
		}
		
		// The script gets the model name, resolved language and instance id as flags, and
		// inheritIO ties its standard streams to this server process's own.
		ProcessBuilder pb = new ProcessBuilder().inheritIO().command(modelScript, "-t", "function", "-a", "train", "-p", "abc", "-m", model.getName(), "-l", language, "-i", String.valueOf(instance.getId()));

		// The same values are exported as environment variables on top of those this process
		// already has; data falls back to an empty string because the process environment map
		// rejects null values.
		Map<String, String> env = pb.environment();
		env.put("data", request.getData() == null ? "" : request.getData());
		env.put("model", request.getModel());
		env.put("type", "function");
		env.put("id", instance.getId().toString());
		env.put("language", language);
		env.put("params", "[]");
		env.put("action", "train");
		env.put("gituser", "sample-user");
		env.put("gitpass", "<GIT_PASSWORD>");


	       
	    try {
			System.out.println(pb.command().toString());
			Process p = pb.start();

       
           BufferedReader reader = new BufferedReader( new InputStreamReader(p.getInputStream()) );

           StringBuilder  builder = new StringBuilder();

           String line = null;
           while ( (line = reader.readLine()) != null) {
              System.out.println(line);
               builder.append(line);
               builder.append(System.getProperty("line.separator"));
              }
           String result = builder.toString();

           System.out.println(result);
           // waitFor blocks until the script exits; any nonzero code is a failure, so exit 2
           // returns "The model script ended with exit code 2."
           int exitCode = p.waitFor();
           if (exitCode != 0) {
               return new MethodResponse("The model script ended with exit code " + exitCode + ".");
           }

       } catch (IOException | InterruptedException e) {
           e.printStackTrace();
           // A failure to start or read the process, or an interrupted wait, comes back as a
           // MethodResponse built from the exception instead of being thrown.
           return new MethodResponse(e);
       }
		
		return MethodResponse.SUCCESS;
	}

}
