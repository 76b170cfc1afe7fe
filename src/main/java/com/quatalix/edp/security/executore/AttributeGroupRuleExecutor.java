/*
 * Decides group membership from one attribute condition. It reads the property name, comparison
 * value and operation from the rule, looks the property up in the user's props, and applies the
 * operation to the property's string form. A missing name or operation is logged and gives false,
 * and so does an absent property.
 */
package com.quatalix.edp.security.executore;

import com.quatalix.edp.db.dto.LdapDto;
import com.quatalix.edp.security.dto.OperationType;
import com.quatalix.edp.security.dto.Rule;
import com.quatalix.edp.security.exception.MissingOperationArgumentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttributeGroupRuleExecutor extends AbstractGroupRuleExecutor {
	private final static Logger LOGGER = LoggerFactory.getLogger(AttributeGroupRuleExecutor.class);

	public AttributeGroupRuleExecutor(Rule rule) {
		super(rule);
	}

	@Override
	protected boolean doIsMemberOfGroup(LdapDto user) throws MissingOperationArgumentException {
		String propertyName = getRule().getCondition().getName();
		String propertyValueToCompare = getRule().getCondition().getValue();

		OperationType operationType = getRule().getCondition().getOp();

		if (propertyName == null || operationType == null) {
			LOGGER.error("Not all values are provided for rule, propertyName = {}; operation type = {} ", propertyName,
					operationType);
			return false;
		}

		Object propertyValue = user.getProps().get(propertyName);
		if (propertyValue == null) {
			return false;
		}
		// A null comparison value arrives as a one-element array holding null, so validation
		// passes it; startWith then throws NullPointerException, while equal returns false.
		return operationType.accept(propertyValue.toString(), propertyValueToCompare);
	}
}
