/*
 * Spring Data repository for IpCountryZip, keyed by the composite IpCountryZipId.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.IpCountryZipId;
import com.quatalix.edp.db.sercurity.model.IpCountryZip;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface IpCountryZipService extends JpaRepository<IpCountryZip, IpCountryZipId> {
    /**
     * Both bounds must equal a stored range exactly; with no match the call returns null.
     */
    IpCountryZip findByIdIpFromAndIdIpTo(Double ipFrom, Double ipTo);
}
