/*
 * Rejects null or blank SQL, then parses each ';' piece with JSqlParser, stopping at the first
 * failure.
 */
package com.quatalix.edp.workflow.runner.util;

import com.quatalix.edp.workflow.runner.exception.InvalidQueryException;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

/**
 * Checks that every ';'-separated statement of a task's SQL parses.
 */
public class SqlValidator {

	public boolean validate(String sql) throws InvalidQueryException {
		if (sql == null || sql.trim().isEmpty()) {
			throw new InvalidQueryException("Empty query");
		}
		for (String statement : sql.split(";")) {
			// Blank pieces from doubled or trailing separators are skipped: "SELECT 1;;SELECT 2"
			// yields "SELECT 1", "", "SELECT 2", and only two are parsed.
			if (statement.trim().isEmpty()) {
				continue;
			}
			try {
				CCJSqlParserUtil.parse(statement);
			} catch (JSQLParserException e) {
				throw new InvalidQueryException("Invalid query: " + statement.trim()
						+ (e.getCause() != null ? " (" + e.getCause().getMessage() + ")" : ""));
			}
		}
		// Never false: every failure is an InvalidQueryException.
		return true;
	}
}
