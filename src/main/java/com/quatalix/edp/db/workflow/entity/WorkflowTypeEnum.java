/*
 * Enumerates workflow kinds: generic, JScript, Jython or realtime.
 */
package com.quatalix.edp.db.workflow.entity;

public enum WorkflowTypeEnum {
    GENERIC, JSCRIPT, JYTHON, REALTIME;
}
