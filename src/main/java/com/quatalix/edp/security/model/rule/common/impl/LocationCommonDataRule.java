/*
 * Grants access by the location of the request's source IP and can also cap result size. apply
 * skips local addresses, reads the location fields, permissions and limit from the rule text, and
 * looks the IP up through a Spring-provided GeoEnricher. Access is decided by permissions only
 * when every configured location field matches the lookup. A failed lookup or any mismatch leaves
 * the response as it was.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.dto.IpCountryZip;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.LimitContentRuleFilter;
import com.quatalix.edp.security.utils.SqlParserUtils;
import com.vserve.edp.activity.geo.GeoEnricher;
import com.vserve.edp.activity.utils.SpringUtils;

import java.util.List;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

public class LocationCommonDataRule<T extends DbEntity> extends AbstractCommonDataRule<T> {
	public static final String RULE_TYPE = "LOCATION_ACCESS";
	private static final String TEMPLATE_NOT_ALLOWED_LOCATION = "ACCESS_ERROR: Accessing data for user's location is not allowed!";
	private static final String FIELD_COUNTRY = "country";
	private static final String FIELD_STATE = "state";
	private static final String FIELD_CITY = "city";
	private static final String FIELD_ZIP = "zip";
	private static final String FIELD_PERMISSIONS = "permissions";
	private static final String FIELD_LIMIT = "limit";

	/**
	 * Fetched from Spring by bean name when each rule object is created.
	 */
	private GeoEnricher geoEnricher = SpringUtils.getBean("geoEnricher", GeoEnricher.class);

	public LocationCommonDataRule(String ruleText) throws JSONException {
		super(ruleText);
	}

	@Override
	public void apply(SecurityRequest request, SecurityResponse response, T entity) throws JSONException {
		String sourceIp = request.getSourceIp();
		/*
		 * Bypass location check for localhost and local network addresses
		 */
		if("127.0.0.1".equals(sourceIp) || sourceIp.startsWith("192.168.")) {
			return;
		}

		// A JSONException from these reads is not caught here and propagates out of apply.
		String country = getStringFieldValue(FIELD_COUNTRY);
		String state = getStringFieldValue(FIELD_STATE);
		String city = getStringFieldValue(FIELD_CITY);
		String zip = getStringFieldValue(FIELD_ZIP);
		// At least one location field must be set; a rule that names none is reported as
		// malformed.
		if(StringUtils.isEmpty(country) && StringUtils.isEmpty(state) 
				&& StringUtils.isEmpty(city) && StringUtils.isEmpty(zip)) {
			response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
			return;
		}
		List<String> permissions = getStringFieldValues(FIELD_PERMISSIONS);
		// An empty permissions list is rejected here, just like a missing one.
		if(permissions == null || permissions.isEmpty()) {
			response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
			return;
		}
		Long limit = getLongFieldValue(FIELD_LIMIT);
		IpCountryZip geoDetails = geoEnricher.getGeoDataFromIp(sourceIp);
		/*
		 * If geo details are unavailable the location cannot be verified, so the rule grants nothing
		 */
		if(geoDetails == null) {
			return;
		}
		if(geoDetails != null) {
			// Each non-empty field must match case-insensitively, and empty fields act as
			// wildcards. For example, country USA and city Golden checked against a lookup of usa
			// and Denver passes the country check, skips state, and returns at the city check
			// without touching the response.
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
				// Denial records the failing rule type and a location failure type; this branch
				// sets no error message.
				response.setAccessGranted(false);
				response.setFailurePolicyRule(RULE_TYPE);
				response.setFailurePolicy("");
				response.setFailureType("location");
				return;
			} 
		}
		response.setAccessGranted(true);
		// DataStoreField entities are granted without a cap.
		if (!(entity instanceof DataStoreField)) {
			processLimit(request, response, limit);
		}
	}

	/**
	 * A null limit means the grant has no cap. Otherwise a Select statement is replaced with the
	 * result of SqlParserUtils.limitSelect, and a LimitContentRuleFilter is added for every
	 * statement type.
	 */
	private void processLimit(SecurityRequest request, SecurityResponse response, Long limit) {
		Statement statement = request.getStatement();
		if (limit != null) {
			if (statement instanceof Select) {
				response.setStatement(SqlParserUtils.limitSelect((Select) request.getStatement(), limit));
			}
			response.addSecurityContentFilter(new LimitContentRuleFilter<>(limit));
		}
	}
}
