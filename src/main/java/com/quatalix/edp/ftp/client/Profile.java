package com.quatalix.edp.ftp.client;

/**
 * Where and as whom a file-transfer client connects (the same shape as common.model.Profile).
 */
public interface Profile extends com.quatalix.edp.common.model.Profile {
}
