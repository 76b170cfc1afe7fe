/*
 * Grants access when the request's source IP resolves to the configured location and the inherited
 * permission check passes. Local addresses are skipped, the rule's location fields, permissions
 * and limit are read, and the IP is looked up through a Spring-provided GeoEnricher. A failed
 * lookup or any mismatch leaves the response unchanged. On a grant, the limit is applied only by
 * rewriting Select statements; no content filter is added, and DataStoreField entities get the
 * same treatment as the others.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.dto.IpCountryZip;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;
import com.quatalix.edp.security.utils.SqlParserUtils;
import com.vserve.edp.activity.geo.GeoEnricher;
import com.vserve.edp.activity.utils.SpringUtils;

import java.util.List;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

/**
 * Rule checks the user's permissions for requests coming from the configured location (country, state, city, zip).
 * <p/>
 * <p/>
 * Rule structure:
 * <p/>
 * {
 * rule : {
 * type : "LOCATION",
 * country : "USA",
 * state : "Colorado"
 * city : "Golden"
 * zip : "95555"
 * permissions : ["ENTITY.OWNER", "ENTITY.TENANT.USER"]
 * limit : 1000
 * }
 * }
 * <p/>
 * <p/>
 */
public class LocationCommonRule<T extends DbEntity> extends AbstractCommonDataRule<T> {

    public static final String RULE_TYPE = "LOCATION";
    private static final String TEMPLATE_NOT_ALLOWED_LOCATION = "ACCESS_ERROR: Accessing data for user's location is not allowed!";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_STATE = "state";
    private static final String FIELD_CITY = "city";
    private static final String FIELD_ZIP = "zip";
    private static final String FIELD_PERMISSIONS = "permissions";
    private static final String FIELD_LIMIT = "limit";


    /**
     * Obtained from Spring by bean name as each rule object is constructed.
     */
    private GeoEnricher geoEnricher = SpringUtils.getBean("geoEnricher", GeoEnricher.class);


    public LocationCommonRule(final String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(final SecurityRequest request, final SecurityResponse response, final T entity) throws JSONException {
    	String sourceIp = request.getSourceIp();
		/*
		 * Bypass location check for localhost and local network addresses
		 */
		if("127.0.0.1".equals(sourceIp) || sourceIp.startsWith("192.168.")) {
			return;
		}
    	
        // These reads can throw JSONException, which apply declares rather than catches.
        final String country = getStringFieldValue(FIELD_COUNTRY);
        final String state = getStringFieldValue(FIELD_STATE);
        final String city = getStringFieldValue(FIELD_CITY);
        final String zip = getStringFieldValue(FIELD_ZIP);
        if(StringUtils.isEmpty(country) && StringUtils.isEmpty(state) 
        		&& StringUtils.isEmpty(city) && StringUtils.isEmpty(zip)) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }
        final List<String> permissions = getStringFieldValues(FIELD_PERMISSIONS);
        // Only a missing list is rejected; an empty list passes on to the permission check.
        if(permissions == null)  {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }
        final Long limit = getLongFieldValue(FIELD_LIMIT);
        // A null lookup result means the location can't be checked, so the rule returns without
        // deciding.
        final IpCountryZip geoDetails = geoEnricher.getGeoDataFromIp(request.getSourceIp());
        if(geoDetails == null) {
        	return;
        }
        // Configured fields must match case-insensitively, and empty ones are skipped. For
        // example, zip 95555 checked against a lookup zip of 95556 returns here and leaves the
        // response unchanged.
        if(!StringUtils.isEmpty(country) && !country.equalsIgnoreCase(geoDetails.getCountryName())) {
        	return;
        }
        if(!StringUtils.isEmpty(state) && !state.equalsIgnoreCase(geoDetails.getRegion())) {
        	return;
        }
        if(!StringUtils.isEmpty(city) && !city.equalsIgnoreCase(geoDetails.getCity())) {
        	return;
        }
        if(!StringUtils.isEmpty(zip) && !zip.equalsIgnoreCase(geoDetails.getZipCode())) {
        	return;
        }

        if (!isAccessAllowed(request, permissions)) {
            response.setAccessGranted(false);
            // Denial sets the location error message, names this rule type as the failing rule,
            // and tags the failure as location with an empty policy.
            response.setErrorMessage(TEMPLATE_NOT_ALLOWED_LOCATION);
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType("location");
        } else {
            response.setAccessGranted(true);
            final Statement statement = request.getStatement();
            // A null limit or a statement other than Select leaves the request's statement as it
            // is, and no content filter is added.
            if (limit != null && statement instanceof Select) {
                response.setStatement(SqlParserUtils.limitSelect((Select) request.getStatement(), limit));
            }
        }

    }
}
