package com.quatalix.edp.profile.worker.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.RowProfileData;
import com.quatalix.edp.profile.worker.AbstractWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Profiles String[] rows. A non-derived field reads its value by 1-based position; a derived field
 * computes its value from the whole row.
 */
public abstract class AbstractRowProfileWorker extends AbstractWorker<RowProfileData> {

    /**
     * This is the quoter component for the value string data. It unquotes the
     * passed row data value string for further processing.
     */
    private RowDataProfileValueQuoter profileValueQuoter;

    public AbstractRowProfileWorker(final Map<Long, FieldProfile> profiles,
            final BlockingQueue<RowProfileData> queueData) {
        // Uses a default quoter; the protected constructor lets a subclass pass its own.
        this(profiles, queueData, new RowDataProfileValueQuoter());
    }

    protected AbstractRowProfileWorker(final Map<Long, FieldProfile> profiles,
            final BlockingQueue<RowProfileData> queueData,
            final RowDataProfileValueQuoter profileValueQuoter) {
        super(profiles, queueData);
        this.profileValueQuoter = profileValueQuoter;
    }

    /**
     * The 'String array' profile implementation. This method profiles the
     * String[] value of a row.
     */
    @Override
    public void process(final RowProfileData profileData) {
        profileFields(profileData.getValue());
    }

    /**
     * Profiles the individual fields of a row. Rows that do not hold a value
     * at the position of every non-derived field are skipped and logged.
     *
     * @param profileData
     *            String[] data to profile individual columns
     */
    private void profileFields(final String[] profileData) {
        if (isValidDataSize(profileData)) {
            doProfileFields(profileData);
        }
        else {
            getLogger().error(
                    new StringBuilder("Skipping mismatched rows - ").append(
                            Arrays.asList(profileData)).toString());
        }
    }

    private boolean isValidDataSize(final String[] profileData) {
        for (final FieldProfile fieldProfile : getProfiles().values()) {
            // Positions must fall in 1..row length. For a 3-value row, positions 1 to 3 pass,
            // while 0 or 4 rejects the whole row. Derived fields skip this check because they read
            // no position.
            if (!(fieldProfile.isDerived())
                    && ((fieldProfile.getPosition() > profileData.length) || fieldProfile
                            .getPosition() <= 0)) {
                return false;
            }
        }
        return true;
    }

    private void doProfileFields(final String[] profileData) {
        final List<FieldProfile> profiles = new ArrayList<FieldProfile>(getProfiles()
                .values());
        for (final FieldProfile fieldProfile : profiles) {
            final String data = getData(fieldProfile, profileData);
            profileValue(fieldProfile, data);
        }
    }

    /**
     * Derived fields are evaluated by their function. The field value if not
     * derived is taken from the row at the given (1-based) position.
     *
     * @param fieldProfile
     *            the profiler for a row element
     * @param profileData
     *            row data
     * @return the profile item to be used further
     */
    private String getData(final FieldProfile fieldProfile, final String[] profileData) {
        String data = null;
        if (fieldProfile.isDerived()) {
            data = fieldProfile.getFunction().execute(getProfiles(), profileData);
        }
        else {
            // Converts the 1-based position to an array index. It is in range because
            // profileFields checked every non-derived position first.
            data = profileData[fieldProfile.getPosition() - 1];
        }
        return data;
    }

    /**
     * Profiles individual column. A null or "null" value is profiled as "",
     * and the value is unquoted by the quoter before it is profiled.
     *
     * @param profile
     *            the FieldProfile
     * @param value
     *            the string based value
     */
    private synchronized void profileValue(
            final FieldProfile profile, String value) {
        // A null or "null" value becomes "" before unquoting, so the quoter never gets null. The
        // same unquoted value then feeds both profile calls.
        final String unQuotedValue = profileValueQuoter.unquote(profile,
                getNotNullValue(value));
        profile.profile(unQuotedValue);
        profile.profileLogicalType(unQuotedValue);
    }

    /**
     * Returns "" in case of null or if the value is the 'null' string from
     * the source system.
     *
     * @param value
     *            the data value if any.
     * @return Not null value string
     */
    private String getNotNullValue(String value) {
        // The match is case-sensitive, so "NULL" or "Null" is profiled as given.
        if ((value == null) || (value.equals("null"))) {
            value = "";
        }
        return value;
    }

}
