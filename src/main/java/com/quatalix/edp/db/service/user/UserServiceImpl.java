package com.quatalix.edp.db.service.user;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.repository.user.UserRepository;
import com.quatalix.edp.db.sercurity.model.SecurityPolicy;
import com.quatalix.edp.db.sercurity.model.UserGroupSecurityPolicy;
import com.quatalix.edp.db.sercurity.service.SecurityPolicyService;
import com.quatalix.edp.db.sercurity.service.UserGroupSecurityPolicyService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * The platform's users: BCrypt-hashed passwords, password reset tokens sent by mail, and the
 * security policies a user holds through the groups he is a member of.
 */
@Service
public class UserServiceImpl implements UserService {

    private final BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserGroupMemberRepository userGroupMemberRepository;

    @Autowired
    private UserGroupSecurityPolicyService userGroupSecurityPolicyService;

    @Autowired
    private SecurityPolicyService securityPolicyService;

    @Autowired
    private ObjectProvider<JavaMailSender> mailSender;

    @Value("${user.password.reset.from:noreply@localhost}")
    private String resetMailFrom;

    /**
     * Null when the user is unknown or the password does not match the stored hash.
     */
    @Override
    public User findByUsernameAndPassword(String username, String password) {
        User user = userRepository.findByUsername(username);
        if (user == null || user.getPassword() == null || password == null
                || !passwordEncoder.matches(password, user.getPassword())) {
            return null;
        }
        return user;
    }

    /**
     * Stores a new, active user with the password hashed.
     */
    @Override
    public User createUser(User user) {
        user.setPassword(passwordEncoder.encode(user.getPassword()));
        user.setCreated(new Date());
        user.setModified(new Date());
        if (user.getStatus() == null) {
            user.setStatus(GlobalConstants.ACTIVE);
        }
        return userRepository.save(user);
    }

    @Override
    public User findByUsername(String email) {
        return userRepository.findByUsername(email);
    }

    @Override
    public User find(long id) {
        return userRepository.findById(id);
    }

    @Override
    public List<User> findAll() {
        return userRepository.findAll();
    }

    @Override
    public void delete(long id) {
        userRepository.deleteById(id);
    }

    @Override
    public User save(User user) {
        user.setModified(new Date());
        return userRepository.save(user);
    }

    /**
     * Hashes the plain password the user carries and stores it.
     */
    @Override
    public User setPassword(User user) {
        user.setPassword(passwordEncoder.encode(user.getPassword()));
        return save(user);
    }

    /**
     * The username is the user's e-mail address.
     */
    @Override
    public User loadByEmail(String email) {
        return userRepository.findByUsername(email);
    }

    /**
     * Gives the stored user of this username a new reset token and mails it to him (when a mail
     * sender is configured). Null when the user is unknown.
     */
    @Override
    public User resetPassword(User user) {
        User dbUser = userRepository.findByUsername(user.getUsername().toLowerCase());
        if (dbUser == null) {
            dbUser = userRepository.findByUsername(user.getUsername());
        }
        if (dbUser == null) {
            return null;
        }
        dbUser.setPasswordResetToken(UUID.randomUUID().toString());
        dbUser = save(dbUser);
        JavaMailSender sender = mailSender.getIfAvailable();
        if (sender != null) {
            SimpleMailMessage message = new SimpleMailMessage();
            message.setTo(dbUser.getUsername());
            message.setFrom(resetMailFrom);
            message.setSubject("Password reset");
            message.setText("Your password reset token: " + dbUser.getPasswordResetToken());
            sender.send(message);
        }
        return dbUser;
    }

    @Override
    public User findByPasswordResetToken(String token) {
        return userRepository.findByPasswordResetToken(token);
    }

    /**
     * Ids of the policies given to the groups the user is a member of, without those switched
     * off (a status other than active); empty for an unknown user.
     */
    @Override
    public List<Long> getUserActivePolicies(String email) {
        Set<Long> policyIds = new LinkedHashSet<>();
        User user = userRepository.findByUsername(email);
        if (user == null) {
            return new ArrayList<>(policyIds);
        }
        for (UserGroupMember member : userGroupMemberRepository.findByMemberId(user.getId())) {
            if (!isActive(member.getStatus()) || member.getGroupId() == null) {
                continue;
            }
            for (UserGroupSecurityPolicy groupPolicy : userGroupSecurityPolicyService.findByGroupId(member.getGroupId())) {
                if (!isActive(groupPolicy.getStatus()) || groupPolicy.getPolicyId() == null) {
                    continue;
                }
                SecurityPolicy policy = securityPolicyService.findById(groupPolicy.getPolicyId().longValue());
                if (policy != null && isActive(policy.getStatus())) {
                    policyIds.add(policy.getId());
                }
            }
        }
        return new ArrayList<>(policyIds);
    }

    private static boolean isActive(Integer status) {
        return status == null || status.intValue() == GlobalConstants.ACTIVE;
    }
}
