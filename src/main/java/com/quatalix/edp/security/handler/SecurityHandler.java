package com.quatalix.edp.security.handler;

import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;

/**
 * Base of chain of responsibility for security. SecurityHandler is base class to implement
 * other handlers that execute specific security checks for data location, data store, data field
 * and pass execution to the next handler in chain (if any).
 */
public interface SecurityHandler {

    SecurityResponse handle(SecurityRequest request, Long... policyIds);
}
