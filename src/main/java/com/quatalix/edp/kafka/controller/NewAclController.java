/*
 * Exposes REST endpoints under /newacls that keep Kafka ACLs in two places: as bindings on the
 * cluster, reached through a short-lived AdminClient built from config.createPropeties(), and as
 * NewAclPemission records held by permissionService. A request sent to /add is only stored, as
 * UNAPPROVED. /approved turns its operation-to-permission map into bindings, creates them on the
 * cluster and only then saves the record as APPROVED. Read endpoints describe cluster bindings and
 * map each one through aclBindingMapper, which prefers a stored record for the same resource.
 * Delete endpoints remove cluster bindings before the stored record, and handled errors come back
 * with HTTP 200 and a FAIL status.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.db.service.ApproverUser;
import com.quatalix.edp.db.service.ApproverUserDao;
import com.quatalix.edp.kafka.entity.NewAclPemission;
import com.quatalix.edp.kafka.service.NewAclPemissionService;
import com.quatalix.edp.kafka.utils.KafkaConfiguration;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import kafka.security.auth.Acl;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.common.acl.AccessControlEntry;
import org.apache.kafka.common.acl.AccessControlEntryFilter;
import org.apache.kafka.common.acl.AclBinding;
import org.apache.kafka.common.acl.AclBindingFilter;
import org.apache.kafka.common.acl.AclOperation;
import org.apache.kafka.common.acl.AclPermissionType;
import org.apache.kafka.common.resource.PatternType;
import org.apache.kafka.common.resource.ResourcePattern;
import org.apache.kafka.common.resource.ResourcePatternFilter;
import org.apache.kafka.common.resource.ResourceType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/newacls")
@RestController
public class NewAclController {
	
	/**
	 * Source of the client properties that every AdminClient in this controller is created from.
	 */
	@Autowired
	private KafkaConfiguration config;
	
	
	@Autowired
	private NewAclPemissionService permissionService;
	
	/**
	 * Approver entries looked up by user id; /allAcls uses their app ids to find requests the user
	 * may approve.
	 */
	@Autowired
	private ApproverUserDao appuserdao;
	
	/**
	 * Ignores the request body and runs a fixed round trip on topic "testyyyy" for principal
	 * "User:user": it creates two bindings, describes all bindings and this user's literal ones,
	 * then deletes that user's literal bindings.
	 */
	@RequestMapping(value = "/add1", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<String>> addAcls(@RequestBody NewAclPemission permission) throws Exception {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
		
		
		 AclBinding allowAllAcl = new AclBinding(
		            new ResourcePattern(ResourceType.TOPIC, "testyyyy", PatternType.LITERAL),
		            new AccessControlEntry("User:user", "*",
		                AclOperation.ALL, AclPermissionType.ALLOW));
		
		 // Kafka gives a DENY entry priority over an ALLOW entry, so together with the binding
		 // above the user may do everything on the topic except write.
		 AclBinding denyWriteAcl = new AclBinding(
		            new ResourcePattern(ResourceType.TOPIC, "testyyyy", PatternType.LITERAL),
		            new AccessControlEntry("User:user", "*",
		                AclOperation.WRITE, AclPermissionType.DENY));
		
		    // Null name and principal with the ANY values match every binding on the cluster.
		    AclBindingFilter anyAclFilter = new AclBindingFilter(
		            new ResourcePatternFilter(ResourceType.ANY, null, PatternType.ANY),
		            new AccessControlEntryFilter(null, null, AclOperation.ANY, AclPermissionType.ANY));
		    
		    // Matches only literal-pattern bindings whose principal is exactly "User:user", on any
		    // resource and host.
		    AclBindingFilter userAclFilter = new AclBindingFilter(
		            new ResourcePatternFilter(ResourceType.ANY, null, PatternType.LITERAL),
		            new AccessControlEntryFilter("User:user", null, AclOperation.ANY, AclPermissionType.ANY));
		  
		
		  // Try-with-resources closes the client when the block ends, on failure as well.
		  try (AdminClient adminClient = AdminClient.create(config.createPropeties())) {
			  adminClient.createAcls(Arrays.asList(allowAllAcl, denyWriteAcl));
			  Collection<AclBinding> aclBindings =  adminClient.describeAcls(anyAclFilter).values().get();
			  Collection<AclBinding> userAclBindings =  adminClient.describeAcls(userAclFilter).values().get();
			  // Removes every literal binding of "User:user", including the two created above.
			  adminClient.deleteAcls(Arrays.asList(userAclFilter));
			  responseStatus.setStatus(ResponseStatus.SUCCESS);
			  responseStatus.setMessage("Added permission sucessfully");
			  
		         
		 }catch (Exception e) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				// The message is the exception text plus a period, so an exception without a
				// message yields "null.".
				responseStatus.setMessage(e.getMessage() + ".");
			}
		
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Builds one set from three sources: all stored UNAPPROVED requests, every cluster binding
	 * mapped through aclBindingMapper, and the UNAPPROVED requests of each app the user approves
	 * on clusterId, marked authorised. Whether the same request reached twice appears once depends
	 * on NewAclPemission's equals and hashCode.
	 */
	@RequestMapping(value="/allAcls",method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Set<NewAclPemission>>> getAllaclFromAllResources(@RequestParam(required=true) long clusterId,@RequestParam(required=true) long userId) throws Exception{
		List<ApproverUser> approverUsers = appuserdao.findAll(userId);
		ResponseWrapper<Set<NewAclPemission>> responseStatus= new ResponseWrapper<>();
		 AclBindingFilter anyAclFilter = new AclBindingFilter(
		            new ResourcePatternFilter(ResourceType.ANY, null, PatternType.ANY),
		            new AccessControlEntryFilter(null, null, AclOperation.ANY, AclPermissionType.ANY));
		 Set<NewAclPemission> acls= new HashSet<>();
		 List<NewAclPemission> unApprovedaclpermissions =permissionService.findByStatus("UNAPPROVED");
		 List<NewAclPemission> approvedaclPermission= new ArrayList<NewAclPemission>();
		 
		Collection<AclBinding> aclBindings;
		// This try has no catch, so a failed describe leaves the method as an exception instead of
		// a FAIL wrapper.
		try (AdminClient adminClient=AdminClient.create(config.createPropeties())) {
			aclBindings =  adminClient.describeAcls(anyAclFilter).values().get();
		}
		 for(AclBinding aclBinding : aclBindings)
		 {
			String name = aclBinding.pattern().name();
			 // Adds one entry per binding; a resource with several bindings and one stored record
			 // contributes that record once per binding.
			 approvedaclPermission.add(aclBindingMapper(aclBinding));
		 }
		 
		 for(NewAclPemission permission : unApprovedaclpermissions)
			 acls.add(permission);
		 for(NewAclPemission permission : approvedaclPermission)
			 acls.add(permission);
		 
		// clusterId narrows only this step; the first two sources span every cluster the client
		// reaches.
		for(ApproverUser approverUser : approverUsers) {
			List<NewAclPemission> appPermissions=permissionService.findByAppIdAndClusterId(approverUser.getAppId(),clusterId);
			for(NewAclPemission permission:appPermissions) {
				// A stored request with a null status throws a NullPointerException here.
				if(permission.getStatus().equals("UNAPPROVED")) {
				permission.setAuthorised(true);
				acls.add(permission);
				}
			}

		}
		
			try {
				responseStatus.setData(acls);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
			} catch (Exception e) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage(e.getMessage() + ".");
				
			}
 

		return ResponseEntity.ok(responseStatus);

	}
	
	/**
	 * Looks up a stored record by the binding's resource type name (such as "TOPIC") and resource
	 * name and returns it unchanged if found, whatever the binding's principal or operation.
	 * Otherwise it builds an APPROVED entity; for a binding TOPIC "orders", principal
	 * "User:alice", host "*", READ, ALLOW, the result has user "User:alice" and properties host=*,
	 * operation=READ, permissionType=ALLOW. This property layout differs from the operation-name
	 * to permission-name map that /approved reads.
	 */
	public NewAclPemission aclBindingMapper(AclBinding aclBinding) {
			
			NewAclPemission dbEntity=permissionService.findByResourceTypeAndResourceName(aclBinding.pattern().resourceType().toString(), aclBinding.pattern().name());
			if(dbEntity != null) {
				return dbEntity;
			}
			
			NewAclPemission permission =new NewAclPemission();
			Properties property= new Properties();
			property.put("host",aclBinding.entry().host().toString());
			property.put("operation",aclBinding.entry().operation().toString());
			property.put("permissionType",aclBinding.entry().permissionType().toString());
			permission.setStatus("APPROVED");
			permission.setResourceName(aclBinding.pattern().name());
			permission.setResourceType(aclBinding.pattern().resourceType().toString());
			permission.setUser(aclBinding.entry().principal());
			permission.setOperationPermission(property);
			return permission;
		
	}
	
	/**
	 * Records a request without touching the cluster: created and modified are set to now, and the
	 * status is forced to UNAPPROVED whatever the body says.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<NewAclPemission>> saveReport(@RequestBody NewAclPemission permission) {
		ResponseWrapper<NewAclPemission> responseStatus = new ResponseWrapper<>();
		permission.setCreated(new Date());
		permission.setModified(new Date());
		permission.setStatus("UNAPPROVED");
		try {
			NewAclPemission dbPermission = permissionService.save(permission);
			// A null result from save is reported as FAIL.
			if (dbPermission != null) {
				responseStatus.setData(dbPermission);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save permission sucessfully");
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
	 * Reads operationPermission as operation names mapped to permission-type names. For type
	 * "TOPIC", name "orders", user "alice" and {READ=ALLOW, WRITE=DENY} it builds two LITERAL
	 * bindings for "User:alice" on host "*".
	 */
	@RequestMapping(value="/approved",method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<NewAclPemission>> approvedAcls(@RequestBody NewAclPemission permission){
		ArrayList<AclBinding> aclBindings =new ArrayList<AclBinding>();
		ResponseWrapper<NewAclPemission> responseStatus= new ResponseWrapper<>();
		
		// This loop runs before the try, so an unknown or wrongly cased enum name, or a null map,
		// escapes the method as an exception.
		for (String key : permission.getOperationPermission().stringPropertyNames()) {
		   String value = permission.getOperationPermission().getProperty(key);
		   
		   aclBindings.add( new AclBinding(
		            new ResourcePattern(ResourceType.valueOf(permission.getResourceType()), permission.getResourceName(), PatternType.LITERAL),
		            new AccessControlEntry("User:"+permission.getUser(), "*",
		                AclOperation.valueOf(key), AclPermissionType.valueOf(value))));
		}
		
		try (AdminClient adminClient = AdminClient.create(config.createPropeties())) {
			// all().get() waits until every binding is created; if any creation fails, the record
			// is not saved and keeps its earlier status.
			adminClient.createAcls(aclBindings).all().get();
			// The status becomes APPROVED only after the cluster has accepted every binding.
			permission.setStatus("APPROVED");
			NewAclPemission dbPermission = permissionService.save(permission);
			if (dbPermission != null) {
				responseStatus.setData(dbPermission);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save permission sucessfully");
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
	 * Deletes every cluster binding whose pattern has this exact resource name, whatever its
	 * pattern type, principal or host, then the stored record for the resource.
	 * ResourceType.valueOf runs outside the try, so an unknown type escapes as an exception.
	 */
	@RequestMapping(value="/delete/{resourceType}/{resourceName}",method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Set<Acl>>> deleteAclByResource(@PathVariable("resourceName") String resourceName,
			@PathVariable("resourceType") String resourceType) throws Exception{
		NewAclPemission data = permissionService.findByResourceTypeAndResourceName(resourceType, resourceName);
		ResponseWrapper<Set<Acl>> responseStatus= new ResponseWrapper<>();
		AclBindingFilter FILTER = new AclBindingFilter(
	            new ResourcePatternFilter(ResourceType.valueOf(resourceType), resourceName, PatternType.ANY),
	            new AccessControlEntryFilter(null, null, AclOperation.ANY, AclPermissionType.ANY));
		
		
		  try (AdminClient adminClient = AdminClient.create(config.createPropeties())) {
			  // The stored record is removed only after the cluster deletion completes; if that
			  // fails, the record stays.
			  adminClient.deleteAcls(Arrays.asList(FILTER)).all().get();
			  if(data!=null)
				  permissionService.deleteById(data.getId());
			  responseStatus.setStatus(ResponseStatus.SUCCESS);
			  responseStatus.setMessage("removed acl permission");
			  
		  }catch (Exception e) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage(e.getMessage() + ".");
			}
		 
		return ResponseEntity.ok(responseStatus);
	}
	
	
	/**
	 * Deletes every cluster binding whose principal is "User:" plus userName, then the single
	 * stored record that findByUser returns, if any.
	 */
	@RequestMapping(value="/delete/{userName}",method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<List<NewAclPemission>>> deleteByuser(@PathVariable("userName")String userName) throws Exception{
		ResponseWrapper<List<NewAclPemission>> responseStatus = new ResponseWrapper<>();
		NewAclPemission data=permissionService.findByUser(userName);
		AclBindingFilter FILTER = new AclBindingFilter(
	            new ResourcePatternFilter(ResourceType.ANY, null, PatternType.ANY),
	            new AccessControlEntryFilter("User:"+userName, null, AclOperation.ANY, AclPermissionType.ANY));
		
		 Set<NewAclPemission> acls= new HashSet<>();
		 List<NewAclPemission>  approvedaclPermission= new ArrayList<NewAclPemission>();
		  try (AdminClient adminClient = AdminClient.create(config.createPropeties())) {
			  adminClient.deleteAcls(Arrays.asList(FILTER)).all().get();
			  if(data!=null)
				  permissionService.deleteById(data.getId());
			  responseStatus.setStatus(ResponseStatus.SUCCESS);
			  responseStatus.setMessage("Deleted Sucessfully");
			  
		  }catch (Exception e) {
			  
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage(e.getMessage() + ".");
			
				
			}
		 
		  for(NewAclPemission permission : approvedaclPermission)
				 acls.add(permission);
		
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Returns cluster bindings for principal "User:" plus userName, each mapped through
	 * aclBindingMapper; on success only the data is filled in.
	 */
	@RequestMapping(value="/get/{userName}",method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<NewAclPemission>>> getAllaclByUserPrinciple(@PathVariable("userName")String userName) throws Exception{
		ResponseWrapper<List<NewAclPemission>> responseStatus =new ResponseWrapper<>();
		AclBindingFilter userAclFilter = new AclBindingFilter(
	            new ResourcePatternFilter(ResourceType.ANY, null, PatternType.ANY),
	            new AccessControlEntryFilter("User:"+userName, null, AclOperation.ANY, AclPermissionType.ANY));
		 Set<NewAclPemission> acls= new HashSet<>();
		 List<NewAclPemission> approvedaclPermission= new ArrayList<NewAclPemission>();
		 
		try (AdminClient adminClient=AdminClient.create(config.createPropeties())) {
			 Collection<AclBinding> aclBindings =  adminClient.describeAcls(userAclFilter).values().get();
			 for(AclBinding aclBinding : aclBindings)
			 {
				String name = aclBinding.pattern().name();
				 approvedaclPermission.add(aclBindingMapper(aclBinding));
			 }
			 responseStatus.setData(approvedaclPermission);
			
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		  }
		
		 
		 for(NewAclPemission permission : approvedaclPermission)
			 acls.add(permission);
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Returns the cluster bindings whose pattern has this exact resource name, of any pattern
	 * type, mapped through aclBindingMapper. An unknown resourceType throws from valueOf before
	 * the try.
	 */
	@RequestMapping(value="/get/{resourceType}/{resourceName}",method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<NewAclPemission>>>getAllaclByResource(@PathVariable("resourceType")String resourceType,
					@PathVariable("resourceName")String resourceName) throws Exception{
		ResponseWrapper<List<NewAclPemission>> responseStatus =new ResponseWrapper<>();
		AclBindingFilter resourceAclFilter = new AclBindingFilter(
	            new ResourcePatternFilter(ResourceType.valueOf(resourceType), resourceName, PatternType.ANY),
	            new AccessControlEntryFilter(null, null, AclOperation.ANY, AclPermissionType.ANY));
		 Set<NewAclPemission> acls= new HashSet<>();
		 List<NewAclPemission> approvedaclPermission= new ArrayList<NewAclPemission>();
		 
		try (AdminClient adminClient=AdminClient.create(config.createPropeties())) {
			 Collection<AclBinding> aclBindings =  adminClient.describeAcls(resourceAclFilter).values().get();
			 for(AclBinding aclBinding : aclBindings)
			 {
				String name = aclBinding.pattern().name();
				 approvedaclPermission.add(aclBindingMapper(aclBinding));
			 }
			 responseStatus.setData(approvedaclPermission);
			
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		  }
		
		 
		 for(NewAclPemission permission : approvedaclPermission)
			 acls.add(permission);
		return ResponseEntity.ok(responseStatus);
	}
}
