package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads its field and "regex" as RegexMatchFunction does, and gives the matched part instead of
 * whether the whole value matches.
 */
public class RegexGetFunction extends RegexMatchFunction {

    public RegexGetFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * The first part of the string that the value stored under "regex" matches, or null when
     * nothing matches: "order 42" with "[0-9]+" gives "42".
     */
    @Override
    protected String doExecute(String str, String regex) {
        if (str != null && regex != null) {
            Matcher matcher = Pattern.compile(regex).matcher(str);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

}
