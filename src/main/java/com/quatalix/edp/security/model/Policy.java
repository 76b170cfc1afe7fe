/*
 * Holds five integer permission levels: access, adding children, editing, deleting and
 * downloading. Each is read raw through a getter, or as a boolean through an is-method that treats
 * only positive values as granted.
 */
package com.quatalix.edp.security.model;

public class Policy {

    /**
     * Every level starts at 0, so a level that is never set reads as not granted.
     */
    private int access = 0;
    private int addChild = 0;
    private int edit = 0;
    private int delete = 0;
    private int download = 0;

    public Policy() {

    }

    /**
     * Download keeps its default of 0, so isDownload returns false for a policy built here.
     */
    public Policy(int access, int addChild, int edit, int delete) {
        this.access = access;
        this.addChild = addChild;
        this.edit = edit;
        this.delete = delete;
    }

    public Policy(int access, int addChild, int edit, int delete, int download) {
        this.access = access;
        this.addChild = addChild;
        this.edit = edit;
        this.delete = delete;
        this.download = download;
    }

    public int getAccess() {
        return access;
    }

    /**
     * Negative values count as denied, just like 0: for example, -1 gives false and 2 gives true.
     */
    public boolean isAccess() {
        return getAccess() > 0;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public int getAddChild() {
        return addChild;
    }

    public boolean isAddChild() {
        return getAddChild() > 0;
    }

    public void setAddChild(int addChild) {
        this.addChild = addChild;
    }

    public int getEdit() {
        return edit;
    }

    public boolean isEdit() {
        return getEdit() > 0;
    }

    public void setEdit(int edit) {
        this.edit = edit;
    }

    public int getDelete() {
        return delete;
    }

    public boolean isDelete() {
        return getDelete() > 0;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getDownload() {
        return download;
    }

    public boolean isDownload() {
        return getDownload() > 0;
    }

    public void setDownload(int download) {
        this.download = download;
    }
}
