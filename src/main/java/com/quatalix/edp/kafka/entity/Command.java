package com.quatalix.edp.kafka.entity;

/**
 * Command
 * <p>
 * Command class which holds an ACL command as an array.
 */
public class Command {

    /**
     * The setter stores the caller's array itself, so later changes to it show here.
     */
    String[] aclCommand;

    public String[] getAclCommand() {
        return this.aclCommand;
    }

    public void setAclCommand(String[] aclCommand) {
        this.aclCommand = aclCommand;
    }
}
