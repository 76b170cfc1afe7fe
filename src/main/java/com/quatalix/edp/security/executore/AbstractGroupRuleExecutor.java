/*
 * Template for group rule checks. isMemberOfGroup first returns false for any member whose user is
 * in the rule's excluded users, and only then calls the subclass's doIsMemberOfGroup. The rule is
 * fixed at construction and also supplies the group name.
 */
package com.quatalix.edp.security.executore;

import com.quatalix.edp.db.dto.LdapDto;
import com.quatalix.edp.security.dto.Rule;
import com.quatalix.edp.security.exception.MissingOperationArgumentException;

public abstract class AbstractGroupRuleExecutor implements GroupRuleExecutor
{
	private final Rule rule;

	public AbstractGroupRuleExecutor(Rule rule)
	{
		this.rule = rule;
	}

	public boolean isMemberOfGroup(LdapDto member) throws MissingOperationArgumentException
	{
		if(getRule().getExcludedUsers().contains(member.getUser()))
		{
			return false;
		}
		return doIsMemberOfGroup(member);
	}

	public String getGroup(){
		return getRule().getGroup();
	}

	public Rule getRule()
	{
		return rule;
	}

	protected abstract boolean doIsMemberOfGroup(LdapDto member) throws MissingOperationArgumentException;
}
