/*
 * Serves HTTP endpoints under /api/directory for directory server records, their rules, and
 * reading or importing users and groups from a directory. Server and rule records follow one CRUD
 * pattern: each handler calls the matching service, wraps the result in a ResponseWrapper with
 * SUCCESS or FAIL, catches exceptions into the message and always answers HTTP 200. The directory
 * operations instead look up a server record by name and hand it to the factory to get an LdapDao
 * for that server, then call one operation on it. Apart from getUsers, these operations have no
 * catch, so their exceptions leave the method and the HTTP status is decided outside this class.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.service.DirectoryServerService;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dao.LdapDao;
import com.quatalix.edp.db.dao.LdapDaoFactory;
import com.quatalix.edp.db.dto.LdapDto;
import com.quatalix.edp.db.sercurity.model.DirectoryRules;
import com.quatalix.edp.db.sercurity.model.DirectoryServer;
import com.quatalix.edp.db.sercurity.service.DirectoryRulesService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/directory")
public class DirectoryServerController {

	@Autowired
	private DirectoryServerService directoryServerService;
	@Autowired
	DirectoryRulesService directoryRulesService;
	
	/**
	 * Builds an LdapDao from a DirectoryServer record on each request, so every directory call
	 * here costs a name lookup plus a factory call.
	 */
	@Autowired
	private LdapDaoFactory ldapDaoFactory;	

	
	/**
	 * created and modified are set from the server clock before the try, replacing any values in
	 * the body. A null from save yields FAIL with "failed to save"; an exception yields FAIL with
	 * its message and a period.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DirectoryServer>> saveDirectoryServer(
			@RequestBody DirectoryServer directoryServer) {
		ResponseWrapper<DirectoryServer> responseStatus = new ResponseWrapper<DirectoryServer>();
		directoryServer.setCreated(new Date());
		directoryServer.setModified(new Date());
		try {

			DirectoryServer dbDirectoryServer = directoryServerService.save(directoryServer);

			if (dbDirectoryServer != null) {
				responseStatus.setData(dbDirectoryServer);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save  DirectoryServer sucessfully");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Only modified is refreshed; created reaches save as the client sent it, possibly null, so
	 * clients should echo back the value from an earlier read.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DirectoryServer>> updateDirectoryServer(
			@RequestBody DirectoryServer directoryServer) {
		ResponseWrapper<DirectoryServer> responseStatus = new ResponseWrapper<DirectoryServer>();
		try {

			directoryServer.setModified(new Date());
			DirectoryServer dbDirectoryServer = directoryServerService.save(directoryServer);

			if (dbDirectoryServer != null) {
				responseStatus.setData(dbDirectoryServer);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update  DirectoryServer  sucessfully");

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
	 * An empty result is FAIL with "No data found.", the same status as an error; only the message
	 * separates the two.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DirectoryServer>>> getAllDirectoryServer() throws Exception {
		ResponseWrapper<List<DirectoryServer>> responseStatus = new ResponseWrapper<List<DirectoryServer>>();
		try {

			List<DirectoryServer> dbDirectoryServers = directoryServerService.findAll();
			
			if (!dbDirectoryServers.isEmpty()) {
				responseStatus.setData(dbDirectoryServers);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage(" DirectoryServer info");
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
	 * On an exception both message and detailedMessage carry its text; a null from the service is
	 * FAIL with no data.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DirectoryServer>> getDirectoryServerById(
			@PathVariable long id) throws DbException {
		ResponseWrapper<DirectoryServer> response = new ResponseWrapper<DirectoryServer>();
		try {
			DirectoryServer directoryServer = directoryServerService.findById(id);
			if (directoryServer != null) {
				response.setData(directoryServer);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage(" DirectoryServer founds");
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
	 * Reports SUCCESS whenever deleteById returns normally, with no prior check that the id
	 * exists.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DirectoryServer>> deleteDirectoryServer(@PathVariable("id") long id) {
		ResponseWrapper<DirectoryServer> responseStatus = new ResponseWrapper<DirectoryServer>();

		try {
			directoryServerService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete  DirectoryServer sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}
		return ResponseEntity.ok(responseStatus);

	}
	
	/**
	 * The server lookup sits before the try, so an exception from findByName is not wrapped and
	 * leaves the method. Whatever findByName returns, including null, goes straight to the
	 * factory, and failures from there on are caught. An empty user list is FAIL with "users not
	 * found".
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/getusers")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<LdapDto>>> getUsers(@RequestParam(value = "name", required = true) String name)
			throws DbException {
		ResponseWrapper<List<LdapDto>> response = new ResponseWrapper<List<LdapDto>>();
		DirectoryServer server =	directoryServerService.findByName(name);
		try {
			LdapDao ldapDao = ldapDaoFactory.create(server);
			List<LdapDto> users = ldapDao.getUsers();
			if (users.isEmpty()==false) {
				response.setData(users);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage(" users founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("users not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}
	
	
	
	/**
	 * Returns the groups read from the directory inside a MethodResponse, without the SUCCESS/FAIL
	 * wrapper used elsewhere. Any exception from the lookup, the factory or the read propagates to
	 * the caller.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/getGroups")
	@ResponseBody
	public MethodResponse getGroups( 
			@RequestParam(value = "name", required = true) String name) throws DbException 
	{

		DirectoryServer server =	directoryServerService.findByName(name);
		LdapDao ldapDao = ldapDaoFactory.create(server);
		List<LdapDto> groups = ldapDao.getGroups();
		return new MethodResponse(groups);
	}	
	
	
	
	
	/**
	 * Matches only POST requests that carry both Accept and Content-Type of application/json, even
	 * though the only input is the name query parameter. Returns MethodResponse.SUCCESS once
	 * createGroups returns, with no count or result from the import; failures surface only as
	 * exceptions.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST, value = "/groups/import")
	@ResponseBody
	public MethodResponse importGroups(
			@RequestParam(value = "name", required = true) String name) throws DbException 
	{
		DirectoryServer server =	directoryServerService.findByName(name);
		LdapDao ldapDao = ldapDaoFactory.create(server);
		ldapDao.createGroups();
		return MethodResponse.SUCCESS;

	}
	
	
	/**
	 * The server name is used twice: to find the record that configures the LdapDao, and again as
	 * the argument to sync.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST, value = "/sync")
	@ResponseBody
	public MethodResponse sync( 
			@RequestParam(value = "name", required = true) String name) throws DbException 
	{

		DirectoryServer server =	directoryServerService.findByName(name);
		LdapDao ldapDao = ldapDaoFactory.create(server);
		ldapDao.sync(name);
		return MethodResponse.SUCCESS;

	}
	
	/**
	 * Same flow as the group import but calls createUsers; nothing here enforces an order between
	 * importing groups and importing users.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST, value = "/users/import")
	@ResponseBody
	public MethodResponse importUsers
	(@RequestParam(value = "name", required = true) String name) throws DbException 
	{

		DirectoryServer server =	directoryServerService.findByName(name);
		LdapDao ldapDao = ldapDaoFactory.create(server);
		ldapDao.createUsers();
		return MethodResponse.SUCCESS;

	}
	
	
	/**
	 * Rules get the same create treatment as servers: created and modified are stamped before
	 * saving, a null result becomes FAIL, and exceptions become FAIL with their message.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/rules/create")
	public ResponseEntity<ResponseWrapper<DirectoryRules>> saveDirectoryRules(
			@RequestBody DirectoryRules directoryRules) {
		ResponseWrapper<DirectoryRules> responseStatus = new ResponseWrapper<DirectoryRules>();
		directoryRules.setCreated(new Date());
		directoryRules.setModified(new Date());
		try {

			DirectoryRules dbdirectoryRules = directoryRulesService.save(directoryRules);

			if (dbdirectoryRules != null) {
				responseStatus.setData(dbdirectoryRules);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save  Directoryrules sucessfully");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * As with server updates, only modified is refreshed, and created comes from the body
	 * unchanged.
	 */
	@RequestMapping(method = RequestMethod.PUT,value="/rules/update")
	public ResponseEntity<ResponseWrapper<DirectoryRules>> updateDirectoryRules(
			@RequestBody DirectoryRules directoryRules) {
		ResponseWrapper<DirectoryRules> responseStatus = new ResponseWrapper<DirectoryRules>();
		try {

			directoryRules.setModified(new Date());
			DirectoryRules dbRecords = directoryRulesService.save(directoryRules);

			if (dbRecords != null) {
				responseStatus.setData(dbRecords);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update  directoryRules  sucessfully");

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
	 * Looks up rules by the directory name given in the name parameter. An empty list is FAIL with
	 * "No data found.", the same status as an exception.
	 */
	@RequestMapping(method = RequestMethod.GET,value="/rules/getAll")
	public ResponseEntity<ResponseWrapper<List<DirectoryRules>>> getAllDirectoryRulesBydirectoryName(@RequestParam(value = "name", required = true) String name) throws Exception {
		ResponseWrapper<List<DirectoryRules>> responseStatus = new ResponseWrapper<List<DirectoryRules>>();
		try {

			List<DirectoryRules> dbRecords = directoryRulesService.findByDirectory(name);
			
			if (!dbRecords.isEmpty()) {
				responseStatus.setData(dbRecords);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage(" DirectoryServerRules info");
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
	 * Spring prefers the literal /rules/getAll mapping over this pattern, so that path never
	 * reaches here, and a non-numeric id fails conversion to long before the method runs. On an
	 * exception both message and detailedMessage carry its text.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/rules/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DirectoryRules>> getDirectoryRulesById(
			@PathVariable long id) throws DbException {
		ResponseWrapper<DirectoryRules> response = new ResponseWrapper<DirectoryRules>();
		try {
			DirectoryRules directoryRules = directoryRulesService.findById(id);
			if (directoryRules != null) {
				response.setData(directoryRules);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage(" DirectoryRules founds");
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
	 * SUCCESS once deleteById returns without throwing; the handler does not check beforehand that
	 * the rule id exists.
	 */
	@RequestMapping(value = "/rules/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DirectoryRules>> deleteDirectoryRule(@PathVariable("id") long id) {
		ResponseWrapper<DirectoryRules> responseStatus = new ResponseWrapper<DirectoryRules>();

		try {
			directoryRulesService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete  DirectoryServer sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}
		return ResponseEntity.ok(responseStatus);

	}
	
	
			
	
}
