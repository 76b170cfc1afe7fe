/*
 * Exposes REST endpoints under /api/security/policy that create, update, read and delete security
 * policies, each one passing the work to SecurityPolicyService. Every handler builds a
 * ResponseWrapper and returns it with HTTP 200, so success or failure shows only in the wrapper's
 * status and message. The save and update handlers take the caller's name from the Spring Security
 * context, look that user up through UserService and set the audit fields from the result. Save
 * also copies that user's client onto the policy.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.service.user.UserService;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/security/policy")
public class SecurityController{
    @Autowired
    private SecurityPolicyService securityPolicyService;
    @Autowired
    private UserService userService;

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<SecurityPolicy>> saveSecurityPolicy(@RequestBody SecurityPolicy securityPolicy) {
    	// The caller's name comes from the current security context. This read and the user lookup
    	// run before the try block, so an exception thrown here is not turned into a FAIL wrapper
    	// and leaves the handler instead.
    	Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    	String loggedUsername = auth.getName();
    	User user=userService.findByUsername(loggedUsername);
    	// The client is set on every save from the logged-in user, replacing any client sent in
    	// the body, so a new policy belongs to its creator's client.
    	securityPolicy.setClient(user.getClient());
    	securityPolicy.setCreated(new Date());
    	securityPolicy.setModified(new Date());
    	// On a save, both creator and modifier are the current user's id.
    	securityPolicy.setCreatedBy(user.getId());
    	securityPolicy.setModifiedBy(user.getId());
        ResponseWrapper<SecurityPolicy> responseStatus = new ResponseWrapper<SecurityPolicy>();
        securityPolicy.setCreated(new Date());
        securityPolicy.setModified(new Date());
        try {
            // A null result from the service is reported as FAIL with "failed to save". A thrown
            // exception is reported as FAIL with the exception's own message.
            SecurityPolicy dbSecurityPolicy = securityPolicyService.save(securityPolicy);
            if (dbSecurityPolicy != null) {
                responseStatus.setData(dbSecurityPolicy);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save SecurityPolicy sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // The message is e.getMessage() followed by a period, so an exception that has no
            // message produces the text "null.".
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<SecurityPolicy>> updateSecurityPolicy(@RequestBody SecurityPolicy securityPolicy) {
        ResponseWrapper<SecurityPolicy> responseStatus = new ResponseWrapper<SecurityPolicy>();
    	Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    	String loggedUsername = auth.getName();
    	User user=userService.findByUsername(loggedUsername);
    	// Only the modification fields are set from the current user. The created time and the
    	// client are not touched here, so they keep whatever the request body sent.
    	securityPolicy.setModified(new Date());
    	securityPolicy.setModifiedBy(user.getId());
        try {
            // When the body has an id, the stored record is read so its original creator can be
            // kept. With no id, or no stored record, the current user becomes createdBy. Example:
            // policy 5, created by user 3 and updated by user 8, keeps createdBy 3 and gets
            // modifiedBy 8.
            SecurityPolicy existingSecurityPolicy = securityPolicy.getId() != null ? securityPolicyService.findById(securityPolicy.getId().longValue()) : null;
            securityPolicy.setCreatedBy(existingSecurityPolicy != null ? existingSecurityPolicy.getCreatedBy() : user.getId());
            SecurityPolicy dbSecurityPolicy = securityPolicyService.save(securityPolicy);
            if (dbSecurityPolicy != null) {
                responseStatus.setData(dbSecurityPolicy);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update SecurityPolicy  sucessfully");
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

    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<SecurityPolicy>> getSecurityPolicyById(@PathVariable("id") long id) throws Exception {
        ResponseWrapper<SecurityPolicy> responseStatus = new ResponseWrapper<SecurityPolicy>();
        try {
            // A null result from findById is reported as FAIL with "No data found." and no data,
            // still under HTTP 200.
            SecurityPolicy dbSecurityPolicy = securityPolicyService.findById(id);
            if (dbSecurityPolicy != null) {
                responseStatus.setData(dbSecurityPolicy);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("SecurityPolicy info");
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
    
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<SecurityPolicy>>> getAllSecurityPolicy() throws Exception {
        ResponseWrapper<List<SecurityPolicy>> responseStatus = new ResponseWrapper<List<SecurityPolicy>>();
        try {
            List<SecurityPolicy> dbSecurityPolicies = securityPolicyService.findAll();
            // An empty list is reported as FAIL with "No data found." and no data. This is the
            // same status the catch block uses for errors.
            if (!dbSecurityPolicies.isEmpty()) {
                responseStatus.setData(dbSecurityPolicies);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("SecurityPolicy info");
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
    public ResponseEntity<ResponseWrapper<SecurityPolicy>> deleteSecurityPolicy(@PathVariable("id") long id) {
        ResponseWrapper<SecurityPolicy> responseStatus = new ResponseWrapper<SecurityPolicy>();
        try {
            // SUCCESS is reported whenever deleteById returns without throwing. No existence check
            // is made first, and the wrapper carries no data.
            securityPolicyService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete SecurityPolicy sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
