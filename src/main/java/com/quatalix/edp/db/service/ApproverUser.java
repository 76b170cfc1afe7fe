package com.quatalix.edp.db.service;

/**
 * A row of APPROVER_STREAM_APPLICATION: a user who approves for a stream application.
 */
public class ApproverUser {

    private final long userId;

    private final long appId;

    public ApproverUser(long userId, long applicationId) {
        this.userId = userId;
        this.appId = applicationId;
    }

    public long getUserId() {
        return userId;
    }

    public long getAppId() {
        return appId;
    }
}
