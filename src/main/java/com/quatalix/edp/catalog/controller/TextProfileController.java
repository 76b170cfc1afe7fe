/*
 * Serves HTTP endpoints for text profiles and for the JSON text documents each profile points at.
 * The first five handlers create, update, list, fetch and delete TextProfile records through
 * TextProfileService and report the outcome in a ResponseWrapper whose status field, not the HTTP
 * code, says whether it worked. The document handlers resolve a profile by name to a DataLocation
 * and a DataStore; when the location type is TABLE they open a DbHelper from the location's
 * driver, URL and credentials and read or write rows of container.actualName, whose document
 * column holds a serialized DocumentClassObject. Uploads extract text into a new document with
 * status 0, tag edits move a document or paragraph to status 1 and push the old state into its
 * history, and data owners then approve it to status 2 or reject it with 3, which restores the
 * latest history entry. Two further handlers split free text into paragraphs or sentences.
 */
package com.quatalix.edp.catalog.controller;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.common.util.WebHdfsClient;
import com.quatalix.edp.db.datascience.entity.DocumentClassHistoryObject;
import com.quatalix.edp.db.datascience.entity.DocumentClassObject;
import com.quatalix.edp.db.datascience.entity.DocumentParaClassObject;
import com.quatalix.edp.db.datascience.entity.TextProfile;
import com.quatalix.edp.db.datascience.service.TextProfileService;
import com.quatalix.edp.db.model.common.DbHelper;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.service.user.UserService;
import com.quatalix.edp.doc.extract.PdfToText;
import com.quatalix.edp.notify.EmailService;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.tika.exception.TikaException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.xml.sax.SAXException;

/**
 * Every handler path below is relative to /classify/text/profile, so for example the sentence
 * splitter answers GET /classify/text/profile/doc/split/sentences.
 */
@RestController
@RequestMapping("/classify/text/profile")
public class TextProfileController {
	/**
	 * (?m) lets ^ match after every line break, and the lookahead is zero-width, so splitting
	 * keeps the four leading whitespace characters on the paragraph they start: "a\n    b" splits
	 * into "a\n" and "    b". Because \s also matches line breaks, a line start followed by blank
	 * lines adding up to four whitespace characters starts a piece too.
	 */
	private static final String PARAGRAPH_SPLIT_REGEX="(?m)(?=^\\s{4})";
	  
	@Autowired
	private TextProfileService textProfileService;
	
	@Autowired
	private DataLocationRepository dataLocationRepository;
	
	/**
	 * Resolves the authenticated username to a User for the document handlers and for the owner
	 * notification mail.
	 */
	@Autowired
	private UserService userService;
	
	/**
	 * Same repository type as dataLocationRepository; the update, approve/reject and delete
	 * handlers and the upload's target lookup use this field, while the read handlers and the
	 * upload's source lookup use the other.
	 */
	@Autowired
	private DataLocationRepository dataLocationRepo;
	
	@Autowired
	private DataStoreRepository dataStoreRepository;
	
	/**
	 * Stamps both timestamps on the server, so client-sent created and modified values are
	 * overwritten. A null result from the service and any exception both yield FAIL, the
	 * exception's message with a period appended; the HTTP status is 200 in every case.
	 */
	@RequestMapping(method=RequestMethod.POST)

	public ResponseEntity<ResponseWrapper<TextProfile>> save(@RequestBody TextProfile textProfile){
		ResponseWrapper<TextProfile> responseStatus=new ResponseWrapper<TextProfile>();
		textProfile.setCreated(new Date());
		textProfile.setModified(new Date());
		try{
			TextProfile dbTextProfile= textProfileService.save(textProfile);
			if(dbTextProfile!=null) {
				responseStatus.setData(dbTextProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save TextProfile sucessfully");
			}else {
				responseStatus.setStatus(ResponseStatus.FAIL);	
				responseStatus.setMessage("failed to save");
			}
				
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);	
			responseStatus.setMessage(e.getMessage()+".");
		}
	return ResponseEntity.ok(responseStatus);
	}
	/**
	 * Goes through the same service save call as creation but stamps only modified, so created is
	 * whatever the request body carries. Failure handling matches save.
	 */
	@RequestMapping(method=RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<TextProfile>> update(@RequestBody TextProfile textProfile){

		ResponseWrapper<TextProfile> responseStatus=new ResponseWrapper<TextProfile>();
		try {
		textProfile.setModified(new Date());
		TextProfile data=textProfileService.save(textProfile);
		if(data!=null) {
			responseStatus.setData(data);
			responseStatus.setStatus(ResponseStatus.SUCCESS);	
			responseStatus.setMessage("Update TextProfile  sucessfully");
		}else {
			responseStatus.setStatus(ResponseStatus.FAIL);	
			responseStatus.setMessage("Failed to Update");
		}
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);	
			responseStatus.setMessage(e.getMessage()+".");
		}

		return ResponseEntity.ok(responseStatus);
		
	}
	
	/**
	 * An empty table is reported as FAIL with "No data found." rather than as SUCCESS with an
	 * empty list, so clients must check status before reading data. Exceptions are caught here
	 * even though the signature declares throws Exception.
	 */
	@RequestMapping(method=RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<TextProfile>>>  getAll() throws Exception{
		ResponseWrapper<List<TextProfile>> responseStatus=new ResponseWrapper<List<TextProfile>>();
		try{
		List<TextProfile>  dbTextProfiles= textProfileService.findAll();
		      if(!dbTextProfiles.isEmpty()) {
		    	responseStatus.setData(dbTextProfiles);
				responseStatus.setStatus(ResponseStatus.SUCCESS);	
				responseStatus.setMessage("TextProfile info");
		      }else {
		    	  responseStatus.setStatus(ResponseStatus.FAIL);		
					responseStatus.setMessage("No data found.");    
		      }		
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);	
			responseStatus.setMessage(e.getMessage()+".");
		}
		
		return ResponseEntity.ok(responseStatus);
	}
	
	//By id
	@RequestMapping(headers = {"Accept=application/json"}, method = RequestMethod.GET, value="/{id}")
    public @ResponseBody ResponseEntity<ResponseWrapper<TextProfile>>  getById(@PathVariable long id) throws DbException{
		// A missing id gives FAIL inside an HTTP 200 rather than a 404; on an exception the
		// message is also copied into detailedMessage, which the other CRUD handlers leave unset.
		ResponseWrapper< TextProfile> response=new ResponseWrapper< TextProfile>();
		try{
			TextProfile TextProfile=textProfileService.findById(id);
			if(TextProfile!=null) {
				response.setData(TextProfile);
				response.setStatus(ResponseStatus.SUCCESS);	
				response.setMessage("TextProfile founds");
			}else {
				response.setStatus(ResponseStatus.FAIL);	
				response.setMessage("Data stors not found");
			} 
		}catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);	
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
		}

		return ResponseEntity.ok(response);		
	}
	
	/**
	 * SUCCESS only means deleteById returned without throwing; whether a row with that id existed
	 * is not checked here.
	 */
	@RequestMapping(value = "/{id}", method=RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<TextProfile>> delete(@PathVariable("id")long id) {
		ResponseWrapper<TextProfile> responseStatus=new ResponseWrapper<TextProfile>();
		try {
			textProfileService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);	
			responseStatus.setMessage("Delete TextProfile sucessfully");
			
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);	
			responseStatus.setMessage(e.getMessage()+".");
		}
	return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Lists every document row of the profile's store in a shortened form. An unknown profile, a
	 * location whose type is not TABLE, or an SQL error all yield an empty list, or a partial one
	 * if the error comes mid-scan. The profile's location and store must exist, because their
	 * lookups are used directly. Each row needs id and document columns; rows whose JSON does not
	 * parse are printed and skipped, so one bad row does not hide the rest.
	 */
	@RequestMapping(headers = {"Accept=application/json"}, method = RequestMethod.GET, value="/text/getAll")
    public @ResponseBody List<DocumentClassObject>  getAllText(@RequestParam(value = "profile", required = true)String profile) throws DbException{
		ArrayList<DocumentClassObject> docs=new ArrayList<DocumentClassObject>();
		TextProfile txtProfile=textProfileService.findByName(profile);
		if(txtProfile==null) return docs;
		DataLocation location=dataLocationRepository.findByName(txtProfile.getDataLocation());
		DataStore store=dataStoreRepository.findByNameAndDataLocationId(txtProfile.getDataStore(), location.getId());
		System.out.println("store2="+store.getName());
		if (location.getType().equals("TABLE")) {
			DbHelper db = new DbHelper();
		    db.getProfile().setDriver( location.getDriver());  
		    db.getProfile().setPassword(location.getPassword());  
		    db.getProfile().setSchemaName( "");
		    db.getProfile().setUrl( location.getUrl() );  
		    db.getProfile().setUserName( location.getUser());
	        try {
		    	// The table is named by the store's container and actual name: container sales
		    	// with actual name docs gives select * from sales.docs.
		    	String query = "select * from " + store.getContainer() + "." + store.getActualName();
				db.connect();
				System.out.println(db.getConnection());
				Statement statement = db.getConnection().createStatement();
				ResultSet rs = statement.executeQuery(query);
		        if(rs != null){			
		            while(rs.next()){
		            	Long id=rs.getLong("id");
		            	// Line breaks become spaces and each doubled single quote becomes one,
		            	// undoing the quote doubling the writers in this class apply before
		            	// storing; a stored O''Neil is parsed as O'Neil.
		            	String doc=rs.getString("document").replace('\n',' ').replace('\r',' ').replace("''", "'");
		            	StringEscapeUtils stru=new StringEscapeUtils();
		            	// unescapeJava is applied only to the logged copy; readValue below parses
		            	// doc as it stands after the replacements.
		            	System.out.println(stru.unescapeJava(doc));
		            	ObjectMapper mapper= new ObjectMapper();
		            	DocumentClassObject docObj;
		            	try {
		            		System.out.println(stru.unescapeJava(doc));
		            		docObj = mapper.readValue(doc, DocumentClassObject.class);
		            		// The row's id column, not any id inside the JSON, becomes the
		            		// document id, so later get, update and delete calls address that row.
		            		docObj.setId(id);
		            		// Keeps at most the first 200 characters: a 1,000-character text is
		            		// cut to 200, a 50-character one stays whole. A document with no
		            		// rawText throws here and is skipped like a parse failure.
		            		docObj.setRawText(docObj.getRawText().substring(0, Math.min(200, docObj.getRawText().length())));
		            		// Paragraphs are dropped from list entries; getText returns them in
		            		// full.
		            		docObj.setParagraphs(new ArrayList<DocumentParaClassObject>());
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            		continue;
		            	}
		            	docs.add(docObj);
		            }
		            rs.close();
		        }
	        } catch(SQLException e) {
	        	e.printStackTrace();
 	        } finally {
	        	// Runs whether the scan finished or threw, so each call releases the connection it
	        	// opened.
	        	db.disconnect();
	        }
		}
		return docs;
	}
	
	/**
	 * Returns one full document by row id, with untruncated rawText and its paragraphs. The result
	 * is null, not an error, when the profile is unknown, the location type is not TABLE, no row
	 * has that id, the JSON fails to parse, or the query fails.
	 */
	@RequestMapping(headers = {"Accept=application/json"}, method = RequestMethod.GET, value="/text/get")
    public @ResponseBody DocumentClassObject  getText(@RequestParam(value = "profile", required = true)String profile, @RequestParam(value = "id", required = true)Long id) throws DbException{
		TextProfile txtProfile=textProfileService.findByName(profile);
		DocumentClassObject docObj=null;
		if(txtProfile==null) return null;
		DataLocation location=dataLocationRepository.findByName(txtProfile.getDataLocation());
		DataStore store=dataStoreRepository.findByNameAndDataLocationId(txtProfile.getDataStore(), location.getId());
		System.out.println("store2="+store.getName());
		if (location.getType().equals("TABLE")) {
			DbHelper db = new DbHelper();
		    db.getProfile().setDriver( location.getDriver());  
		    db.getProfile().setPassword(location.getPassword());  
		    db.getProfile().setSchemaName( "");
		    db.getProfile().setUrl( location.getUrl() );  
		    db.getProfile().setUserName( location.getUser());
	        try {
		    	// The id is appended as a number, so id 42 gives ... where id=42; only the first
		    	// returned row is read.
		    	String query = "select * from " + store.getContainer() + "." + store.getActualName() +" where id="+id;
				db.connect();
				System.out.println(db.getConnection());
				Statement statement = db.getConnection().createStatement();
				ResultSet rs = statement.executeQuery(query);
		        if(rs != null){			
		            if(rs.next()){
		            	String doc=rs.getString("document").replace('\n',' ').replace('\r',' ').replace("''", "'");
		            	StringEscapeUtils stru=new StringEscapeUtils();
		            	System.out.println(stru.unescapeJava(doc));
		            	ObjectMapper mapper= new ObjectMapper();
		            	try {
		            		System.out.println(stru.unescapeJava(doc));
		            		docObj = mapper.readValue(doc, DocumentClassObject.class);
		            		docObj.setId(id);
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            	}
		            }
		            rs.close();
		        }
	        } catch(SQLException e) {
	        	e.printStackTrace();
 	        } finally {
	        	db.disconnect();
	        }
		}
		return docObj;
	}
	
	/**
	 * Emails every data owner of the profile asking them to approve or reject changes to its
	 * location and store; document rows are not read or written here. Null comes back when the
	 * profile is unknown or its owner list is empty. The caller's first and last name go into each
	 * message, so the logged-in user must resolve to a User.
	 */
	@RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value="/text/submitChanges")
    public @ResponseBody MethodResponse  submitChanges(HttpSession session, 
    		@RequestParam(value = "profile", required = true)String profile,
    		@RequestBody Map<String,String> request) throws DbException {
		
	    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    String loggedUsername = auth.getName();
        User user = userService.findByUsername(loggedUsername);
        TextProfile txtProfile=textProfileService.findByName(profile);
		if(txtProfile==null) return null;
		
		String dataOwners = txtProfile.getDataOwners();
		if (dataOwners.length() == 0) return null;
		
		// Owners are comma-separated usernames that may carry spaces: "alice, bob" yields "alice"
		// and " bob", trimmed before lookup. Usernames with no User are skipped, so SUCCESS can
		// return with no mail sent.
		String[] owners = dataOwners.split(",");
		for (String owner : owners) {
	        User ownerMember = userService.findByUsername(owner.trim());
	        if (ownerMember == null) continue;
	        String message = "Hi,\n" + ownerMember.getFirstName() + " " + ownerMember.getLastName() + 
	        		", User " + user.getFirstName() + " " + user.getLastName() + " has submitted changes for approval for data store: " + txtProfile.getDataLocation() + " " + txtProfile.getDataStore() + 
	        		". \nPlease approve or reject the changes.\nRegards,\nData Catalog Team";
	        EmailService.getInstance().send(ownerMember.getUsername(), "data-approval@catalog.example", "Approve/Reject Data Changes", message);
		}
		
		return MethodResponse.SUCCESS;
	}
	
	/**
	 * Handles a multipart upload in three steps: store the raw file at the source location,
	 * extract its text into a new DocumentClassObject, and insert that object as JSON into the
	 * target store's table. Only the first file part is read. Storage errors end the request with
	 * a failure message, while errors from text extraction or from a missing target location or
	 * store propagate as exceptions.
	 */
	@RequestMapping(value="/text/uploadFiles", method=RequestMethod.POST)
	public @ResponseBody MethodResponse uploadFileHandler(HttpSession session, 
		MultipartHttpServletRequest request) throws DbException,IOException,SAXException, TikaException{
	
	    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    String loggedUsername = auth.getName();
        User user = userService.findByUsername(loggedUsername);
        
        // Without a matching User record the handler returns a null body.
        if (user == null) return null;

	    MethodResponse response = new MethodResponse();
        if(user == null) {
            response.setSuccess(false);
            response.setMsg("Unauthorized!");
            return response;
        }
	    
		// fileLocation must be present, since trim() on a missing parameter throws before any file
		// is read.
		String locName = request.getParameter("fileLocation").trim();
		String name=request.getParameter("name");
		String fileName=request.getParameter("fileName");
		String folder=request.getParameter("fileFolder");
		String targetLocationName = request.getParameter("targetLocation");
		String targetStoreName = request.getParameter("targetStore");
		String options=request.getParameter("options");
		
		Iterator<String> itr =  request.getFileNames();
		
		System.out.println("Location="+locName);
		
		DataLocation location=null;
		// Picks the first location whose name equals the trimmed fileLocation exactly by scanning
		// all locations; the target location is instead looked up by name through the repository.
		for ( DataLocation loc: dataLocationRepository.findAll()) {
			System.out.println(loc.getName());
			if (locName.equals(loc.getName())) {
				location = loc;
				break;
			}
		}
		
		if(itr.hasNext()){
			MultipartFile file = request.getFile(itr.next());
			if (!file.isEmpty()) {
			try {
				System.out.println("Sam location="+location);
				// A name matching no location fails only here, after a non-empty file part is
				// found, so an upload with no file reports that instead.
				if (location == null) return new MethodResponse("Invalid Parameters1");
				if (location.getType().equals("WEBHDFS")) {
				WebHdfsClient util=new WebHdfsClient();
					String filePath = folder+"/"+file.getOriginalFilename();
					// Rejects any path with a segment equal to "..": "docs/../x.pdf" splits into
					// docs, .., x.pdf and is refused, while "docs/a..b.pdf" passes because no
					// whole segment equals "..".
					if (Arrays.asList(filePath.split("/")).contains("..")) return new MethodResponse("Invalid folder or file name");
					util.writeFile(location.getHost(), location.getUser(), filePath , file.getInputStream());
				} else if (location.getType().equals("S3") || location.getType().equals("FTP")) {
				}
			} catch (Exception e) {
				return  new MethodResponse("You failed to upload "+ name + " => " + e.getMessage());
			}
		    PdfToText pdf = new PdfToText();
		    DocumentClassObject docObj = new DocumentClassObject();
		    docObj.setName(fileName);
		    docObj.setCreated(new Date());
		    docObj.setModified(new Date());
		    docObj.setCreatedBy(user.getUsername());
		    // Status 0 marks a freshly uploaded document; a tag edit later sets 1, approval 2 and
		    // rejection 3.
		    docObj.setStatus(0);
		    
		    Boolean genParagraphs=false;
		    // Any options value containing "paragraphs", such as "tags,paragraphs", asks the
		    // extractor to fill paragraphs too; null options leave it false.
		    if(options != null && options.contains("paragraphs")) {
		    	genParagraphs=true;
		    }
		    pdf.extractText(file.getInputStream(), docObj, genParagraphs);
		    ObjectMapper mapper= new ObjectMapper();
		    String docJson = mapper.writeValueAsString(docObj);
		    System.out.println("Json="+docJson);
			
			DataLocation targetLocation = dataLocationRepo.findByName(targetLocationName);
			DataStore targetStore = dataStoreRepository.findByNameAndDataLocationId(targetStoreName, targetLocation.getId());
			// For a target location of any type other than TABLE nothing is inserted, yet SUCCESS
			// is still returned.
			if (targetLocation.getType().equals("TABLE")) {
				DbHelper db = new DbHelper();
			    db.getProfile().setDriver( targetLocation.getDriver());  
			    db.getProfile().setPassword(targetLocation.getPassword());  
			    db.getProfile().setSchemaName( "");
			    db.getProfile().setUrl( targetLocation.getUrl() );  
			    db.getProfile().setUserName( targetLocation.getUser());
		        try {
		        	StringEscapeUtils stru = new StringEscapeUtils();
		        	// Quotes are doubled, then escapeSql doubles them again, so O'Neil becomes
		        	// O''''Neil in the statement and the database stores O''Neil, which the
		        	// readers turn back into O'Neil. The id column is written as the literal 0.
		        	String query = "insert into " + targetStore.getContainer() + "." + targetStore.getActualName() + " (id, document) values (0,'" +
		        			stru.escapeSql(docJson.replace("'", "''")) + "')";
		        	System.out.println(query);
		        	db.execute(query);
		        } catch(SQLException e) {
		        	e.printStackTrace();
		        	System.out.println(e.getMessage());
					return  new MethodResponse("You failed to upload "+ name + " because the file was empty2.");
		        } 
			}
			
			return MethodResponse.SUCCESS;
		}else{
			return  new MethodResponse("You failed to upload "+ name + " because the file was empty1.");
		}

		}else{
			return  new MethodResponse("You failed to upload "+ name + " because the file was empty.");
		}	
	}
	
	/**
	 * Applies tag edits from the request to the stored document and its paragraphs and writes the
	 * merged JSON back; of the request only the profile, id, tags and paragraph tags are read. It
	 * returns the refreshed list from getAllText, an empty list when the profile, the row or its
	 * JSON is missing or the location is not TABLE, null for an unknown user, and throws
	 * IllegalStateException when the query or serialization fails.
	 */
	@RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value="/text/update")
    public @ResponseBody List<DocumentClassObject>  updateTextEntity(HttpSession session, 
    		@RequestBody DocumentClassObject docObj) throws DbException {
		
	    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    String loggedUsername = auth.getName();
        User user = userService.findByUsername(loggedUsername);
        
        if (user == null) return null;

		ArrayList<DocumentClassObject> docs=new ArrayList<DocumentClassObject>();
		TextProfile txtProfile=textProfileService.findByName(docObj.getProfile());
		if(txtProfile==null) return docs;
		DataLocation location=dataLocationRepo.findByName(txtProfile.getDataLocation());
		DataStore store=dataStoreRepository.findByNameAndDataLocationId(txtProfile.getDataStore(), location.getId());
		System.out.println("store2="+store.getName());
		if (location.getType().equals("TABLE")) {
			DbHelper db = new DbHelper();
		    db.getProfile().setDriver( location.getDriver());  
		    db.getProfile().setPassword(location.getPassword());  
		    db.getProfile().setSchemaName( "");
		    db.getProfile().setUrl( location.getUrl() );  
		    db.getProfile().setUserName( location.getUser());

		    DocumentClassObject oldDocObj=null;
	        try {
		    	String query = "select * from " + store.getContainer() + "." + store.getActualName() +" where id="+docObj.getId();
				db.connect();
				System.out.println(db.getConnection());
				Statement statement = db.getConnection().createStatement();
				ResultSet rs = statement.executeQuery(query);
		        if(rs != null){			
		            if(rs.next()){
		            	String doc=rs.getString("document").replace('\n',' ').replace('\r',' ').replace("''", "'");
		            	StringEscapeUtils stru=new StringEscapeUtils();
		            	System.out.println(stru.unescapeJava(doc));
		            	ObjectMapper mapper= new ObjectMapper();
		            	try {
		            		System.out.println(stru.unescapeJava(doc));
		            		oldDocObj = mapper.readValue(doc, DocumentClassObject.class);
		            		oldDocObj.setId(docObj.getId());
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            	}
		            }
		            rs.close();
		        	db.disconnect();
		        }

			    boolean changedDoc=false;
			    if(oldDocObj == null) return docs;
			    // Tags count as changed when the sizes differ or any position holds an unequal
			    // tag, so order matters: [a,b] to [b,a] is a change, [a,b] to [a,b] is not.
			    if(oldDocObj.getTags().size()!=docObj.getTags().size()) {
				    changedDoc=true;
				} 
				if(oldDocObj.getTags().size()==docObj.getTags().size()) {
	               	for(int i=0; i<oldDocObj.getTags().size(); i++) {
	               		if(!oldDocObj.getTags().get(i).equals(docObj.getTags().get(i))) {
	               			changedDoc=true;
	               			break;
	               		}
	               	}
	 	        }
				if(changedDoc) {
	 	            // The history entry snapshots the state being replaced so a later rejection
	 	            // can restore it; the document then takes the new tags, status 1, the current
	 	            // time and the current user as modifiedBy.
	 	            DocumentClassHistoryObject history=new DocumentClassHistoryObject();
	 	            history.setStatus(oldDocObj.getStatus());
	 	            history.setTags(oldDocObj.getTags());
	 	            history.setModifiedBy(oldDocObj.getModifiedBy());
	 	            history.setModified(oldDocObj.getModified());
	 	            
	 	 	        oldDocObj.getHistory().add(history);
	 	           
	 	            oldDocObj.setTags(docObj.getTags());
	 	            oldDocObj.setModified(new Date());
	 	            oldDocObj.setStatus(1);
	 	            oldDocObj.setModifiedBy(user.getUsername());
	 	        }
	        	
	        	
	        	// Paragraphs are paired by position up to the shorter list: with 5 stored and 3
	        	// sent, only the first 3 are compared and the last 2 stay as stored, and extra
	        	// paragraphs in the request are ignored. Each pair follows the same change test
	        	// and history rule as the document.
	        	for(int i=0; i<oldDocObj.getParagraphs().size() && i<docObj.getParagraphs().size(); i++) {
	        		DocumentParaClassObject oldPara=oldDocObj.getParagraphs().get(i);
	        		DocumentParaClassObject newPara=docObj.getParagraphs().get(i);
 	        
				    boolean changedPara=false;
				    if(oldPara.getTags().size()!=newPara.getTags().size()) {
					    changedPara=true;
					} 
					if(oldPara.getTags().size()==newPara.getTags().size()) {
		               	for(int j=0; j<oldPara.getTags().size(); j++) {
		               		if(!oldPara.getTags().get(j).equals(newPara.getTags().get(j))) {
		               			changedPara=true;
		               			break;
		               		}
		               	}
		 	        }
					if(changedPara) {
		 	            DocumentClassHistoryObject history=new DocumentClassHistoryObject();
		 	            history.setStatus(oldPara.getStatus());
		 	            history.setTags(oldPara.getTags());
		 	            history.setModifiedBy(oldPara.getModifiedBy());
		 	            history.setModified(oldPara.getModified());
		 	            
		 	 	        oldPara.getHistory().add(history);
		 	            oldPara.setTags(newPara.getTags());
		 	            oldPara.setModified(new Date());
		 	            oldPara.setStatus(1);
		 	            oldPara.setModifiedBy(user.getUsername());
		 	        }
				}
			 	

	            // The whole merged document is rewritten, so stored fields the request does not
	            // touch keep their values.
	            ObjectMapper mapper= new ObjectMapper();
	            String docJson = mapper.writeValueAsString(oldDocObj);
	        	
	        	StringEscapeUtils stru = new StringEscapeUtils();
	        	// Same quote handling as the upload insert, so the next read restores the original
	        	// quotes.
	        	String updateQuery = "update " + store.getContainer() + "." + store.getActualName() + " set document='" + 
	        			stru.escapeSql(docJson.replace("'", "''")) + "' where id="+docObj.getId();

	 	        db.execute(updateQuery);
	 	        
	 	        // The refreshed list comes from a separate getAllText call, which opens its own
	 	        // connection to the same store.
	 	        return getAllText(docObj.getProfile());
		    } catch(SQLException e) {
	        	e.printStackTrace();
	        	// Each failure is wrapped in IllegalStateException here, whereas
	        	// approveRejectTextEntity returns the message in a MethodResponse.
	        	throw new IllegalStateException("Failed to update document", e);
			}catch(JsonGenerationException e) {
		    	e.printStackTrace();
		    	throw new IllegalStateException("Failed to update document", e);
			}catch(JsonMappingException e) {
    	        e.printStackTrace();
    	        throw new IllegalStateException("Failed to update document", e);
    	    }catch(IOException e) {
    	        e.printStackTrace();
    	        throw new IllegalStateException("Failed to update document", e);
		} finally {
	        	db.disconnect();
	        }        
		}

	    return docs;
	}

	/**
	 * Matches are exact and case-sensitive after trimming each comma-separated entry: "alice, bob"
	 * contains "bob" but not "Bob". An empty owner string matches no non-empty username.
	 */
	private static boolean isDataOwner(String dataOwners, String username) {
		for (String owner : dataOwners.split(",")) {
			if (owner.trim().equals(username)) return true;
		}
		return false;
	}

	/**
	 * Lets a data owner approve or reject the pending changes of one document and its paragraphs.
	 * A caller who is not an owner gets SUCCESS with nothing changed, as does any call whose
	 * location type is not TABLE. Failures come back as a MethodResponse message rather than an
	 * exception.
	 */
	@RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value="/text/approveReject")
    public @ResponseBody MethodResponse  approveRejectTextEntity(HttpSession session, 
    		@RequestBody DocumentClassObject docObj) throws DbException {
		
	    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
	    String loggedUsername = auth.getName();
        User user = userService.findByUsername(loggedUsername);
        
        if (user == null) return new MethodResponse("Unauthorized!");

		TextProfile txtProfile=textProfileService.findByName(docObj.getProfile());
		if(txtProfile==null) return new MethodResponse("Profile not found");

		if (!isDataOwner(txtProfile.getDataOwners(), user.getUsername())) return MethodResponse.SUCCESS;

		DataLocation location=dataLocationRepo.findByName(txtProfile.getDataLocation());
		DataStore store=dataStoreRepository.findByNameAndDataLocationId(txtProfile.getDataStore(), location.getId());
		System.out.println("store2="+store.getName());
		if (location.getType().equals("TABLE")) {
			DbHelper db = new DbHelper();
		    db.getProfile().setDriver( location.getDriver());  
		    db.getProfile().setPassword(location.getPassword());  
		    db.getProfile().setSchemaName( "");
		    db.getProfile().setUrl( location.getUrl() );  
		    db.getProfile().setUserName( location.getUser());

		    DocumentClassObject oldDocObj=null;
	        try {
		    	String query = "select * from " + store.getContainer() + "." + store.getActualName() +" where id="+docObj.getId();
				db.connect();
				System.out.println(db.getConnection());
				Statement statement = db.getConnection().createStatement();
				ResultSet rs = statement.executeQuery(query);
		        if(rs != null){			
		            if(rs.next()){
		            	String doc=rs.getString("document").replace('\n',' ').replace('\r',' ').replace("''", "'");
		            	StringEscapeUtils stru=new StringEscapeUtils();
		            	System.out.println(stru.unescapeJava(doc));
		            	ObjectMapper mapper= new ObjectMapper();
		            	try {
		            		System.out.println(stru.unescapeJava(doc));
		            		oldDocObj = mapper.readValue(doc, DocumentClassObject.class);
		            		oldDocObj.setId(docObj.getId());
		            	} catch(Exception e) {
		            		e.printStackTrace();
		            	}
		            }
		            rs.close();
		        	db.disconnect();
		        }

			    if(oldDocObj == null) return new MethodResponse("Document not found");
			    // Acts only when the requested status differs from the stored one. Rejection (3)
			    // copies tags, modified, status and modifiedBy from the latest history entry
			    // without removing it: a document at status 1 whose last entry has status 0 and
			    // tags [x] returns to status 0 with tags [x]. With no history, rejection leaves
			    // the document unchanged. Approval (2) records the approver and the time; any
			    // other status is ignored.
			    if(oldDocObj.getStatus() != docObj.getStatus() ) {
			    	
			    	if (docObj.getStatus() == 3) { //rejected.
			            int historySize=oldDocObj.getHistory().size();
			            if(historySize>0) {
				            DocumentClassHistoryObject history=oldDocObj.getHistory().get(historySize-1);
				            oldDocObj.setTags(history.getTags());
				            oldDocObj.setModified(history.getModified());
				            oldDocObj.setStatus(history.getStatus());
				            oldDocObj.setModifiedBy(history.getModifiedBy());
			            }
			    	} else if (docObj.getStatus() == 2) { //Approved
			    		oldDocObj.setStatus(2);
			    		oldDocObj.setApprovalTime(new Date());
			    		oldDocObj.setApprovedBy(user.getUsername());
			    	}
			    }
			    
	        	
	        	
	        	// Paragraphs are paired by position up to the shorter list and each pair is
	        	// approved or rejected by the same rules as the document, so one request may
	        	// approve the document while rejecting single paragraphs.
	        	for(int i=0; i<oldDocObj.getParagraphs().size() && i<docObj.getParagraphs().size(); i++) {
	        		DocumentParaClassObject oldPara=oldDocObj.getParagraphs().get(i);
	        		DocumentParaClassObject newPara=docObj.getParagraphs().get(i);
 	        
				     if(oldPara.getStatus() != newPara.getStatus()) {
				    	
				    	if (newPara.getStatus() == 3) { //rejected.
				            int historySize=oldPara.getHistory().size();
				            if(historySize>0) {
					            DocumentClassHistoryObject history=oldPara.getHistory().get(historySize-1);
					            oldPara.setTags(history.getTags());
					            oldPara.setModified(history.getModified());
					            oldPara.setStatus(history.getStatus());
					            oldPara.setModifiedBy(history.getModifiedBy());
				            }
				    	} else if (newPara.getStatus() == 2) { //Approved
				    		oldPara.setStatus(2);
				    		oldPara.setApprovalTime(new Date());
				    		oldPara.setApprovedBy(user.getUsername());
				    	}
				 	}
				}
			 	

	            ObjectMapper mapper= new ObjectMapper();
	            String docJson = mapper.writeValueAsString(oldDocObj);
	        	
	        	StringEscapeUtils stru = new StringEscapeUtils();
	        	String updateQuery = "update " + store.getContainer() + "." + store.getActualName() + " set document='" + 
	        			stru.escapeSql(docJson.replace("'", "''")) + "' where id="+docObj.getId();

	 	        db.execute(updateQuery);
	 	        
	 	        return MethodResponse.SUCCESS;
		    } catch(SQLException e) {
	        	e.printStackTrace();
	        	return new MethodResponse("Failed to save changes: " + e.getMessage());
			}catch(JsonGenerationException e) {
		    	e.printStackTrace();
		    	return new MethodResponse("Failed to save changes: " + e.getMessage());
			}catch(JsonMappingException e) {
    	        e.printStackTrace();
    	        return new MethodResponse("Failed to save changes: " + e.getMessage());
    	    }catch(IOException e) {
    	        e.printStackTrace();
    	        return new MethodResponse("Failed to save changes: " + e.getMessage());
		} finally {
	        	db.disconnect();
	        }        
		}

        return MethodResponse.SUCCESS;
	}

	/**
	 * Deletes the row whose id matches the request body's id from the profile's store and returns
	 * the refreshed list from getAllText. An unknown profile, a location that is not TABLE, or any
	 * caught error yields an empty list, with the error only printed.
	 */
	@RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value="/text/delete")
    public @ResponseBody List<DocumentClassObject>  deleteTextEntity( @RequestBody DocumentClassObject docObj,
    		@RequestParam(value="profile", required=true)String profile) throws DbException {
		
		ArrayList<DocumentClassObject> docs=new ArrayList<DocumentClassObject>();
		TextProfile txtProfile=textProfileService.findByName(profile);
		if(txtProfile==null) return docs;
		DataLocation location=dataLocationRepo.findByName(txtProfile.getDataLocation());
		DataStore store=dataStoreRepository.findByNameAndDataLocationId(txtProfile.getDataStore(), location.getId());
		System.out.println("store2="+store.getName());
		if (location.getType().equals("TABLE")) {
			DbHelper db = new DbHelper();
		    db.getProfile().setDriver( location.getDriver());  
		    db.getProfile().setPassword(location.getPassword());  
		    db.getProfile().setSchemaName( "");
		    db.getProfile().setUrl( location.getUrl() );  
		    db.getProfile().setUserName( location.getUser());
	        try {
	            ObjectMapper mapper= new ObjectMapper();
	            mapper.writeValueAsString(docObj);
	        	
	        	new StringEscapeUtils();
	        	String query = "delete from " + store.getContainer() + "." + store.getActualName() + " where id="+docObj.getId();

	 	        db.execute(query);
	 	        return getAllText(profile);
		    } catch(SQLException e) {
	        	e.printStackTrace();
			}catch(JsonGenerationException e) {
		    	e.printStackTrace();
			}catch(JsonMappingException e) {
    	        e.printStackTrace();
    	    }catch(IOException e) {
    	        e.printStackTrace();
		} finally {
	        	db.disconnect();
	        }        
		}

		
	    return docs;
	}

	/**
	 * Returns each paragraph as a map with the single key text, keeping leading indentation and
	 * trailing line breaks because the pieces are not trimmed; only the logged copy is trimmed.
	 * Text in which no line after the first starts with four whitespace characters comes back as
	 * one entry.
	 */
	@RequestMapping(headers = {"Accept=application/json"}, method = RequestMethod.GET, value="/doc/split/paragraphs")
    public @ResponseBody ArrayList<Map<String,String>>  splitDocParagraphs( @RequestParam(value = "text", required = true)String text) throws DbException{
 		ArrayList<Map<String,String>> list=new  ArrayList<Map<String,String>>();
		String[] paragraphs = text.split(PARAGRAPH_SPLIT_REGEX);
		  
		for (String paragraph : paragraphs) {
    		Map<String,String> map=new HashMap<String, String>();
    		map.put("text", paragraph );
    		list.add(map);
            System.out.println("Paragraph: " + paragraph.trim());
    	}
		return list;
	}

	/**
	 * Splits text at sentence boundaries found by a US-English BreakIterator; each piece runs from
	 * one boundary to the next and keeps its trailing spaces, so "Hi there. Bye." gives "Hi there.
	 * " and "Bye.". Empty text gives an empty list because the first next() already returns DONE.
	 */
	@RequestMapping(headers = {"Accept=application/json"}, method = RequestMethod.GET, value="/doc/split/sentences")
    public @ResponseBody ArrayList<Map<String,String>>  splitDocSentences( @RequestParam(value = "text", required = true)String text) throws DbException{
 		ArrayList<Map<String,String>> list=new  ArrayList<Map<String,String>>();

		BreakIterator iterator =
		    BreakIterator.getSentenceInstance(Locale.US);
		String source = text;
		iterator.setText(source);
		int start = iterator.first();
		for (int end = iterator.next();
		    end != BreakIterator.DONE;
		    start = end, end = iterator.next()) {
    		Map<String,String> map=new HashMap<String, String>();
    		map.put("text", source.substring(start,end) );
    		list.add(map);
		    System.out.println(source.substring(start,end));
		}
		return list;
	}
}
