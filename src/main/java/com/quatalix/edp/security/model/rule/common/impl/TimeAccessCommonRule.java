/*
 * Grants access only inside a time window read from the rule's JSON, and only to users holding one
 * of the rule's listed permissions. apply reads the start and end bounds, the permission list and
 * an optional row limit. It stops with the incorrect-format error when no bound is present, a date
 * cannot be parsed, or the permission list is missing or empty. It then denies access, with
 * failure type "time", when the current time falls outside the window or the user lacks a
 * permission; otherwise it grants access and, for non-field entities, adds a row limit.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.LimitContentRuleFilter;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Class that implement security rule access to all common data store object by timer restriction for data user.
 * Access is limited via start and end date and limit only for data objects - number of rows limited, because
 * '*-fields' does not have limit
 * @param <T> type of the secured entity
 */
public class TimeAccessCommonRule<T extends DbEntity> extends AbstractCommonDataRule<T> {
    private static final Logger LOGGER = Logger.getLogger(TimeAccessCommonRule.class);
    /** user readable rule name **/
    public static final String RULE_TYPE = "TIMED_ACCESS";
    private static final String TEMPLATE_NOT_ALLOWED_DATE = "ACCESS_ERROR: Accessing data by date %s is not allowed!";
    private static final String FIELD_START_DATE = "startDate";
    private static final String FIELD_START_TIME = "startTime";
    private static final String FIELD_END_DATE = "endDate";
    private static final String FIELD_END_TIME = "endTime";
    private static final String FIELD_PERMISSIONS = "permissions";
    private static final String FIELD_LIMIT = "limit";


    public TimeAccessCommonRule(String rawJson) throws JSONException {
        super(rawJson);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, T entity) {
        // Captured once, so every bound check and every error message uses the same instant.
        Date currentDate = new Date();
        Date startDate = null;
        Date endDate = null;
        try {
            try {
                // Date and time come from separate JSON fields combined by the base class; a
                // JSONException only leaves that bound null, so one-sided windows are accepted.
                startDate = getDateFieldValue(FIELD_START_DATE, FIELD_START_TIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                endDate = getDateFieldValue(FIELD_END_DATE, FIELD_END_TIME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            // A ParseException from either bound aborts before any access decision is made.
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT,
                    RULE_TYPE));
            LOGGER.error(response.getErrorMessage(), e);
            return;
        }
        // At least one of the two bounds must be present.
        if (!(startDate != null || endDate != null)) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT,
                    RULE_TYPE));
            return;
        }
        List<String> permissions = null;
        try {
            permissions = getStringFieldValues(FIELD_PERMISSIONS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (permissions == null || permissions.isEmpty()) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT,
                    RULE_TYPE));
            return;
        }
        // Unlike in the tag rule, limit is optional here: when it is absent, processLimit adds
        // nothing.
        Long limit = null;
        try {
            limit = getLongFieldValue(FIELD_LIMIT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both tests are strict, so a current time equal to startDate or endDate still counts as
        // inside the window.
        if (startDate != null && currentDate.before(startDate)) {
            // The error text shows the current time as dd/MM/yyyy HH:mm:ss in the default time
            // zone.
            response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_DATE,
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate)));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType("time");
            return;
        } else  if (endDate != null && currentDate.after(endDate)) {
            response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_DATE,
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate)));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType("time");
            return;
        }
        try {
            // The permission list is read again from the JSON; a failure here is logged and
            // reported as an incorrect format, and a missing permission reuses the date message.
            if (!isAccessAllowed(request, getStringFieldValues(FIELD_PERMISSIONS))) {
                response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_DATE,
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate)));
                response.setFailurePolicyRule(RULE_TYPE);
                response.setFailurePolicy("");
                response.setFailureType("time");
                return;
            }
        } catch (JSONException e) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT,
                    RULE_TYPE));
            LOGGER.error(response.getErrorMessage(), e);
            return;
        }
        response.setAccessGranted(true);
        // Field entities get no row limit; other entities get one when the limit is set.
        if (!(entity instanceof DataStoreField)) {
            LOGGER.debug("Adding limit filter content for " + limit + " rows.");
            processLimit(request, response, limit);
        }
    }

    /**
     * Same two-step limit as the tag rule: a SELECT is rewritten by SqlParserUtils.limitSelect,
     * and the shared LimitContentRuleFilter is added for the returned content, while other
     * statements get only the filter.
     */
    private void processLimit(SecurityRequest request, SecurityResponse response, Long rowLimit) {
        Statement statement = request.getStatement();
        if (rowLimit != null) {
            if (statement instanceof Select) {
                response.setStatement(SqlParserUtils.limitSelect((Select)request.getStatement(), rowLimit));
            }
            response.addSecurityContentFilter(new LimitContentRuleFilter<>(rowLimit));
        }
    }

}
