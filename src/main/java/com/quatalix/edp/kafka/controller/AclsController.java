/*
 * Exposes REST endpoints under /acls that list, add, read and remove Kafka ACLs. Path variables or
 * a JSON body are turned into a Kafka Resource through getResource, and where needed into a single
 * Acl for a "User" principal. That Resource and Acl go to AclService, and any Acl results come
 * back as strings. Every handler wraps its outcome in a ResponseWrapper and catches any exception,
 * so HTTP status is always 200 and success or failure is carried in the body's status field. The
 * /add endpoint instead feeds raw arguments to Kafka's AclCommand tool.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.entity.AclOperation;
import com.quatalix.edp.kafka.entity.AclPermission;
import com.quatalix.edp.kafka.entity.Command;
import com.quatalix.edp.kafka.service.AclService;
import com.quatalix.edp.kafka.service.AclsOperationsService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kafka.admin.AclCommand;
import org.apache.kafka.common.utils.Exit;
import kafka.security.auth.Acl;
import kafka.security.auth.Allow$;
import kafka.security.auth.Cluster;
import kafka.security.auth.Deny$;
import kafka.security.auth.Group;
import kafka.security.auth.Operation$;
import kafka.security.auth.Resource;
import kafka.security.auth.Topic;

import org.apache.kafka.common.security.auth.KafkaPrincipal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/acls")
@RestController
public class AclsController {

	/**
	 * Used only by the /all endpoint; every other endpoint goes through aclService.
	 */
	@Autowired
	private AclsOperationsService aclsOperationsService;

	/**
	 * Backs reading, adding and removing ACLs by resource, by principal or across all resources.
	 */
	@Autowired
	private AclService aclService;

	/**
	 * An empty list is reported as FAIL with no data, so callers cannot tell "no ACLs" from an
	 * error except by the message.
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<AclOperation>>> getKafkaPerfTestDetail() throws Exception {
		ResponseWrapper<List<AclOperation>> responseStatus = new ResponseWrapper<>();
		try {
			List<AclOperation> aclOperations = aclsOperationsService.findAll();
			if (!aclOperations.isEmpty()) {
				responseStatus.setData(aclOperations);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("acls list fond.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// If the exception has no message, getMessage() returns null and the response message
			// becomes "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// Always HTTP 200, even on failure; clients must check the status field in the body.
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * The body's getAclCommand() value is passed unchanged to the command-line tool, so it must
	 * hold the same arguments the tool accepts on a shell.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<String>> addAcls(@RequestBody Command aclCommand) throws Exception {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
		try {
			AclCommand.ResourceTypeToValidOperations();
			// runs the Kafka ACL command line tool with the supplied arguments; bad arguments end in
			// an exception instead of stopping the service
			Exit.setExitProcedure((code, message) -> { throw new IllegalArgumentException("AclCommand exited with status " + code); });
			// When the tool calls Exit, the procedure set above throws instead, and the catch
			// below reports "AclCommand exited with status N." as FAIL. The exit procedure is
			// static, so it stays in place for the whole JVM after this call.
			AclCommand.main(aclCommand.getAclCommand());
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Added permission sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Spring tells this route from /get/{userName} by its two path segments after /get.
	 */
	@RequestMapping(value = "/get/{resourceType}/{resourceName}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<String>>> getAclUsingResource(
			@PathVariable("resourceName") String resourceName, @PathVariable("resourceType") String resourceType)
			throws Exception {
		ResponseWrapper<List<String>> responseStatus = new ResponseWrapper<>();
		List<String> permissionSets = new ArrayList<>();
		try {
			Resource resource = getResource(resourceType, resourceName);

			Set<Acl> aclPermissions = aclService.getAcls(resource);

			for (Acl entry : aclPermissions) {

				permissionSets.add(entry.toString());
				System.out.println("dddd" + entry);

			}

			// Success depends only on whether the resource has any ACLs; data is set only in that
			// case.
			if (!aclPermissions.isEmpty()) {
				responseStatus.setData(permissionSets);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("acls permission available.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("acls permission not available.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Matching is exact and case-sensitive: only "Topic" and "Cluster" are recognised, and any
	 * other value, including "topic" or a typo, is treated as a Group. For example, ("Topic",
	 * "orders") builds the Topic type name, the separator and "orders", then parses that string
	 * back into a Resource. A null type throws NullPointerException, which each caller's catch
	 * turns into FAIL.
	 */
	public Resource getResource(String type, String name) {
		Resource resource;
		if (type.equals("Topic")) {
			resource = Resource.fromString(Topic.name() + Resource.Separator() + name);
		} else if (type.equals("Cluster")) {
			resource = Resource.fromString(Cluster.name() + Resource.Separator() + name);
		} else {
			resource = Resource.fromString(Group.name() + Resource.Separator() + name);
		}

		return resource;
	}

	/**
	 * Returns every resource the user has ACLs on, keyed by the resource's string form, with that
	 * resource's ACLs as strings.
	 */
	@RequestMapping(value = "/get/{userName}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Map<String, List<String>>>> getAclUsingPrinciple(
			@PathVariable("userName") String userName) throws Exception {
		ResponseWrapper<Map<String, List<String>>> responseStatus = new ResponseWrapper<>();
		Map<String, List<String>> userPermissions = new HashMap<>();
		try {
			// The principal type is fixed to "User", so other principal types cannot be queried
			// here.
			KafkaPrincipal user = new KafkaPrincipal("User", userName);

			Map<Resource, Set<Acl>> resourceAcls = aclService.getAcls(user);

			for (Map.Entry<Resource, Set<Acl>> entry : resourceAcls.entrySet()) {
				List<String> permissionSets = new ArrayList<>();
				for (Acl userPermission : entry.getValue()) {

					permissionSets.add(userPermission.toString());

				}
				// The map is a HashMap, so resource order in the response is not defined.
				userPermissions.put(entry.getKey().toString(), permissionSets);
			}

			if (!resourceAcls.isEmpty()) {
				responseStatus.setData(userPermissions);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("acls permission available.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("acls permission not available.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Same conversion as getAclUsingPrinciple, but across all resources and principals.
	 */
	@RequestMapping(value = "/allAcls", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Map<String, List<String>>>> getAllaclFromAllResources() throws Exception {
		ResponseWrapper<Map<String, List<String>>> responseStatus = new ResponseWrapper<>();
		Map<String, List<String>> userPermissions = new HashMap<>();
		try {

			Map<Resource, Set<Acl>> resourceAcls = aclService.getAcls();

			for (Map.Entry<Resource, Set<Acl>> entry : resourceAcls.entrySet()) {
				List<String> permissionSets = new ArrayList<>();
				for (Acl acl : entry.getValue()) {
					permissionSets.add(acl.toString());
				}
				userPermissions.put(entry.getKey().toString(), permissionSets);
			}

			if (!resourceAcls.isEmpty()) {
				responseStatus.setData(userPermissions);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("acls permission available.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("acls permission not available.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/delete/{resourceType}/{resourceName}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Set<Acl>>> deleteAclByResource(
			@PathVariable("resourceName") String resourceName, @PathVariable("resourceType") String resourceType)
			throws Exception {

		ResponseWrapper<Set<Acl>> responseStatus = new ResponseWrapper<>();
		try {
			Resource resource = getResource(resourceType, resourceName);
			// Unboxing the Boolean throws if the service returns null, and the catch reports that
			// as FAIL.
			Boolean removed = aclService.removeAcls(resource);
			if (removed) {
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("removed acl permission");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to removed");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Removes one ACL entry from a resource, rather than all of them. The entry is built from the
	 * body's user, permission, host and operation, and it must match an existing entry for the
	 * removal to succeed.
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Set<Acl>>> deleteAclByResourceAndAcl(
			@RequestBody AclPermission aclPermission) throws Exception {

		ResponseWrapper<Set<Acl>> responseStatus = new ResponseWrapper<>();
		Set<Acl> acls = new HashSet<Acl>();
		try {
			Resource resource = getResource(aclPermission.getResourceType(), aclPermission.getResourceName());

			KafkaPrincipal user = new KafkaPrincipal("User", aclPermission.getUserName());
			Acl acl = null;
			// Permission must be exactly "Allow" or "Deny", case-sensitive. An unrecognised
			// operation name makes Operation.fromString throw, and the catch turns that into FAIL.
			if (aclPermission.getPermission().equals("Allow")) {
				acl = new Acl(user, Allow$.MODULE$, aclPermission.getHost(),
						Operation$.MODULE$.fromString(aclPermission.getOperation()));
			} else if (aclPermission.getPermission().equals("Deny")) {
				acl = new Acl(user, Deny$.MODULE$, aclPermission.getHost(),
						Operation$.MODULE$.fromString(aclPermission.getOperation()));
			} else {
				throw new IllegalArgumentException("Unknown permission " + aclPermission.getPermission());
			}
			acls.add(acl);

			// Passed as a one-element set, since the service removes a set of ACLs from the
			// resource.
			Boolean removed = aclService.removeAcls(acls, resource);

			if (removed) {
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("removed acl permission");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to removed");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Builds the same single Acl as deleteAclByResourceAndAcl, with the same Allow/Deny and
	 * operation rules, but adds it instead.
	 */
	@RequestMapping(value = "/addacls", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Set<Acl>>> addAclByResourceAndAcl(@RequestBody AclPermission aclPermission)
			throws Exception {

		ResponseWrapper<Set<Acl>> responseStatus = new ResponseWrapper<>();
		Set<Acl> acls = new HashSet<Acl>();
		try {
			Resource resource = getResource(aclPermission.getResourceType(), aclPermission.getResourceName());

			KafkaPrincipal user = new KafkaPrincipal("User", aclPermission.getUserName());
			Acl acl = null;
			if (aclPermission.getPermission().equals("Allow")) {
				acl = new Acl(user, Allow$.MODULE$, aclPermission.getHost(),
						Operation$.MODULE$.fromString(aclPermission.getOperation()));
			} else if (aclPermission.getPermission().equals("Deny")) {
				acl = new Acl(user, Deny$.MODULE$, aclPermission.getHost(),
						Operation$.MODULE$.fromString(aclPermission.getOperation()));
			} else {
				throw new IllegalArgumentException("Unknown permission " + aclPermission.getPermission());
			}
			acls.add(acl);

			// No result is checked: success is reported whenever addAcls returns without throwing.
			aclService.addAcls(acls, resource);

			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Added permission sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
