/*
 * Spring service that answers a security check by passing the request unchanged to the
 * SecurityHandler bean qualified as dataLocationSecurityHandler and returning whatever response
 * that handler produces.
 */
package com.quatalix.edp.security;

import com.quatalix.edp.security.handler.SecurityHandler;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DataSecurity {

    @Autowired
    @Qualifier("dataLocationSecurityHandler")
    private SecurityHandler securityHandler;

    public SecurityResponse checkSecurity(SecurityRequest request){
        return securityHandler.handle(request);
    }

}
