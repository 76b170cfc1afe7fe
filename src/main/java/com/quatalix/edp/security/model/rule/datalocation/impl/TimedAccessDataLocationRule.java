/*
 * Allows access to a location only inside an optional time window and only for permitted requests.
 * apply reads start and end instants from date and time field pairs. It rejects when the current
 * time is before the start or after the end, and otherwise checks permissions. Each rejection sets
 * the same date-stamped message and the "time" failure fields. A ParseException while reading the
 * dates sets only a generic format error.
 */
package com.quatalix.edp.security.model.rule.datalocation.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datalocation.AbstractDataLocationRule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class TimedAccessDataLocationRule  extends AbstractDataLocationRule {

    public final static String RULE_TYPE = "TIMED_ACCESS";

    /**
     * Hides the same-named template that the other location rules take from their supertype, so
     * this class reports a fixed text without the rule type.
     */
    private final static String TEMPLATE_INCORRECT_RULE_FORMAT = "ACCESS_ERROR: Incorrect rule format!";

    private final static String TEMPLATE_NOT_ALLOWED_DATE = "ACCESS_ERROR: Accessing data by date %s is not allowed!";

    private final static String FIELD_START_DATE = "start_date";

    private final static String FIELD_START_TIME = "start_time";

    private final static String FIELD_END_DATE = "end_date";

    private final static String FIELD_END_TIME = "end_time";

    private final static String FIELD_PERMISSIONS = "permissions";

    public TimedAccessDataLocationRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataLocation entity) throws JSONException {

        Date currentDate = new Date();

        try {
            // A null bound skips that side of the check, leaving the window open on that side.
            Date startDate = getDateFieldValue(FIELD_START_DATE, FIELD_START_TIME);
            Date endDate = getDateFieldValue(FIELD_END_DATE, FIELD_END_TIME);

            // Checks whether access is beginning or not
            if (startDate != null && currentDate.before(startDate)) {
                // The stamp is the current time in the JVM's default time zone, pattern dd/MM/yyyy
                // HH:mm:ss.
                response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_DATE,
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate)));
                response.setFailurePolicyRule(RULE_TYPE);
                response.setFailurePolicy("");
                response.setFailureType("time");
                return;
            }

            // Checks whether access can last or not
            if (endDate != null && currentDate.after(endDate)) {
                response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_DATE,
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate)));
                response.setFailurePolicyRule(RULE_TYPE);
                response.setFailurePolicy("");
                response.setFailureType("time");
                return;
            }


            // A permission failure reuses the date message and the "time" failure type, so these
            // fields alone do not separate it from a window violation. This rule never sets the
            // access flag.
            List<String> permissions = getStringFieldValues(FIELD_PERMISSIONS);
            if (!isAccessAllowed(request, permissions)) {
                response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_DATE,
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate)));
                response.setFailurePolicyRule(RULE_TYPE);
                response.setFailurePolicy("");
                response.setFailureType("time");
            }
        } catch (ParseException e) {
            response.setErrorMessage(TEMPLATE_INCORRECT_RULE_FORMAT);
        }

    }

}
