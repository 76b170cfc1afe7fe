package com.quatalix.edp.profile.worker.impl;

import com.quatalix.edp.profile.field.FieldProfile;

/**
 * Strips the quotes around a row value. The first non-empty value of a field decides whether the field's
 * values are quoted (by '"' or '\''), and which quote it uses; later values lose that quote when they carry it.
 */
public class RowDataProfileValueQuoter {

    private static final char[] QUOTES = {'"', '\''};

    public String unquote(FieldProfile profile, String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        synchronized (profile) {
            if (profile.isValueQuoted() < 0) {
                profile.setValueQuoted(0);
                for (char quote : QUOTES) {
                    if (isQuoted(value, quote)) {
                        profile.setValueQuoted(1);
                        profile.setQuotedChar(quote);
                        break;
                    }
                }
            }
        }
        if (profile.isValueQuoted() == 1 && isQuoted(value, profile.getQuotedChar())) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    private boolean isQuoted(String value, char quote) {
        return value.length() >= 2 && value.charAt(0) == quote && value.charAt(value.length() - 1) == quote;
    }
}
