package com.quatalix.edp.ftp.client;

/**
 * A plain connection profile (common.model's, as this package's Profile).
 */
public class ProfileImpl extends com.quatalix.edp.common.model.ProfileImpl implements Profile {
}
