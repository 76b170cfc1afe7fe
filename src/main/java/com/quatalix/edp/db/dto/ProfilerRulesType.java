/*
 * Three kinds of profiler rule: regular expression, JavaScript, or filter.
 */
package com.quatalix.edp.db.dto;

public enum ProfilerRulesType {

    REGEX,
    JAVASCRIPT,
    FILTER
}
