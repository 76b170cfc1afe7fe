/*
 * Grants or denies a request by its source IP address. apply reads the configured ip and
 * permissions from the rule text, and decides only when the request's source IP equals that ip,
 * using the inherited isAccessAllowed check. Requests from any other address leave the response
 * untouched, so other rules decide them. A malformed rule only sets an error message.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;

import java.util.List;

import org.json.JSONException;

/**
 * Rule checks the user's permissions for requests coming from the configured ip address.
 * <p/>
 * <p/>
 * Rule structure:
 * <p/>
 * {
 * rule : {
 * type : "IP_CHECK",
 * ip : "203.0.113.29",
 * permissions : ["ENTITY.OWNER", "ENTITY.TENANT.USER"]
 * }
 * }
 * <p/>
 * <p/>
 */
public class IpCheckCommonRule<T extends DbEntity> extends AbstractCommonDataRule<T> {

    public static final String RULE_TYPE = "IP_CHECK";
    private static final String TEMPLATE_NOT_ALLOWED_IP_ADDRESS = "ACCESS_ERROR: Accessing data for user's ip address is not allowed!";
    private static final String FIELD_IP_ADDRESS = "ip";
    private static final String FIELD_PERMISSIONS = "permissions";

    public IpCheckCommonRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, T entity) {
        // A parse failure is printed and leaves the value null, which the format check below turns
        // into an error message instead of an exception.
        String ipAddress = null;
        try {
            ipAddress = getStringFieldValue(FIELD_IP_ADDRESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> permissions = null;
        try {
            permissions = getStringFieldValues(FIELD_PERMISSIONS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(StringUtils.isEmpty(ipAddress) || permissions == null)  {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }
        // This is an exact string comparison, so an address written another way, for example with
        // leading zeros, won't match and the rule then doesn't apply.
        if (ipAddress.equals(request.getSourceIp())) {
            if (!isAccessAllowed(request, permissions)) {
                response.setAccessGranted(false);
                response.setErrorMessage(TEMPLATE_NOT_ALLOWED_IP_ADDRESS);
                // On denial the response records this rule type as the failing rule, with an empty
                // policy and an endpoint failure type.
                response.setFailurePolicyRule(RULE_TYPE);
                response.setFailurePolicy("");
                response.setFailureType("endpoint");
            } else {
                response.setAccessGranted(true);
            }
        }
    }
}
