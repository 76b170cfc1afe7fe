package com.quatalix.edp.kafka.sasl.service;

import com.quatalix.edp.kafka.sasl.helper.SaslUser;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface SaslUserService extends JpaRepository<SaslUser, Long> {

    /**
     * find user with username and password
     *
     * @return SaslUser
     */
    SaslUser findByUsernameAndPassword(String username, String password);

    /**
     * find users with user id
     *
     * @return list of SaslUser
     */
    List<SaslUser> findByuserId(long userId);
}
