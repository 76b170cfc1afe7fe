/*
 * Read-only contract for an application's name, organization and line of business.
 */
package com.quatalix.edp.csr.db.entity;

public interface ApplicationInfo {
    public String getApplicationName();

    public String getOrganizationName();

    public String getLineOfBusiness();
}
