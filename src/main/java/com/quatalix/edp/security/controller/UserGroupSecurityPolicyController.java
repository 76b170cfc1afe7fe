/*
 * Exposes REST endpoints under /api/user/group/policy that save and delete links between user
 * groups and security policies. A third endpoint lists a group's links, each paired with its full
 * policy. UserGroupSecurityPolicyService handles the links, and SecurityPolicyService resolves the
 * policy each link refers to. Every handler answers HTTP 200 and carries the outcome in the
 * ResponseWrapper's status and message.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.model.SecurityPolicyGroupDto;
import com.quatalix.edp.db.sercurity.model.UserGroupSecurityPolicy;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.sercurity.service.UserGroupSecurityPolicyService;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/user/group/policy")
public class UserGroupSecurityPolicyController{

    @Autowired
    private UserGroupSecurityPolicyService userGroupSecurityPolicyService;
    @Autowired
    private SecurityPolicyService securityPolicyService;


    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<UserGroupSecurityPolicy>> saveDataUserGroupSecurityPolicy(@RequestBody UserGroupSecurityPolicy userGroupSecurityPolicy) {
        ResponseWrapper<UserGroupSecurityPolicy> responseStatus = new ResponseWrapper<UserGroupSecurityPolicy>();
        // The created and modified fields are set to the current time on every call, whatever the
        // body contained.
        userGroupSecurityPolicy.setCreated(new Date());
        userGroupSecurityPolicy.setModified(new Date());
        try {
            // A null result is reported as FAIL with "failed to save". An exception is reported as
            // FAIL with its message.
            UserGroupSecurityPolicy dbUserGroupSecurityPolicy = userGroupSecurityPolicyService.save(userGroupSecurityPolicy);
            if (dbUserGroupSecurityPolicy != null) {
                responseStatus.setData(dbUserGroupSecurityPolicy);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save UserGroupSecurityPolicy sucessfully");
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
     * groupId is a required query parameter, so Spring rejects a request without it before this
     * method runs.
     */
    @RequestMapping(value = "findByGroupId", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<SecurityPolicyGroupDto>>> getDataByLocationAndPolicy (@RequestParam(value = "groupId", required = true) Long groupId) throws Exception {
        ResponseWrapper<List<SecurityPolicyGroupDto>> responseStatus = new ResponseWrapper<List<SecurityPolicyGroupDto>>();
        // The result list is created outside the try block. When the loop fails, the catch never
        // attaches it, so the caller gets no partial list.
        List<SecurityPolicyGroupDto> securityPolicyGroups=new ArrayList<SecurityPolicyGroupDto>();
        try {
            List<UserGroupSecurityPolicy> dbUserGroupSecurityPolicies = userGroupSecurityPolicyService.findByGroupId(groupId);
            // pair each group assignment with the policy it refers to
            for(UserGroupSecurityPolicy entity:dbUserGroupSecurityPolicies)
            {
            	SecurityPolicyGroupDto policyGroup=new SecurityPolicyGroupDto();
            	policyGroup.setUserGroupSecurityPolicy(entity);
            	// Each link's policyId is resolved with its own service call, so n links cost n
            	// lookups. Any exception from a lookup stops the loop and makes the whole response
            	// FAIL. Example: group 4 with links to policies 1 and 2 returns two DTOs, each
            	// holding its link and its policy.
            	policyGroup.setSecurityPolicy(securityPolicyService.findById(entity.getPolicyId()).get());
            	securityPolicyGroups.add(policyGroup);
            }
            // An empty list means the group has no links, and it is reported as FAIL with "No data
            // found.".
            if (!securityPolicyGroups.isEmpty()) {
                responseStatus.setData(securityPolicyGroups);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("UserGroupSecurityPolicy info");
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

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<UserGroupSecurityPolicy>> deleteUserGroupSecurityPolicy(@PathVariable("id") long id) {
        ResponseWrapper<UserGroupSecurityPolicy> responseStatus = new ResponseWrapper<UserGroupSecurityPolicy>();
        try {
        	// SUCCESS is reported whenever deleteById returns without throwing, and no data is
        	// attached.
        	userGroupSecurityPolicyService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete UserGroupSecurityPolicy sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
