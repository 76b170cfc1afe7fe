package com.quatalix.edp.db.store.service;

import com.quatalix.edp.db.dto.IpCountryZipId;
import com.quatalix.edp.db.dto.IpCountryZip;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface IpCountryZipService extends JpaRepository<IpCountryZip, IpCountryZipId> {
    /**
     * Both bounds must match exactly, not as a range, and the result is null otherwise.
     */
    public IpCountryZip findByIdIpFromAndIdIpTo(Double ipFrom, Double ipTo);

    /**
     * The range holding an address: ipFrom <= address <= ipTo (pass the address twice).
     */
    public IpCountryZip findFirstByIdIpFromLessThanEqualAndIdIpToGreaterThanEqual(Double address, Double sameAddress);
}
