/*
 * Maps one input string to one output string through a single execute method.
 */
package com.quatalix.edp.security.model.rule.datafield;

public interface RuleExecuter {
    String execute(String in);
}
