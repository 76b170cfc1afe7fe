/*
 * Exposes HTTP endpoints for user registration, login, lookup and password reset, and hands all
 * user lookup and persistence to UserService. Each handler except /user builds a ResponseWrapper,
 * sets SUCCESS or FAIL with a message, and returns HTTP 200 whatever the outcome, so callers must
 * read the wrapper's status. Login issues an HS256 JWT signed with the key constant from
 * JwtAuthenticationFilter. Password reset takes two calls: /forgot runs the service's reset step,
 * then /reset matches the submitted token and stores a bcrypt hash of the new password.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.api.user.security.JwtAuthenticationFilter;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.service.user.UserService;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.security.Principal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class UserController {
	/**
	 * Injected by Spring; every endpoint goes through this service.
	 */
	@Autowired
	private UserService userService;

	private static final Logger logger = LoggerFactory.getLogger(UserController.class);

	/**
	 * This method is used for create new user.
	 * 
	 * @param appUser.
	 * @return ResponseEntity<ResponseWrapper<User>>.
	 */
	@RequestMapping(value = "/register", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<User>> createUser(@RequestBody User appUser) {
		ResponseWrapper<User> responseStatus = new ResponseWrapper<>();
		try {
			// The username is the duplicate key: any existing match ends with FAIL, and createUser
			// is never called.
			User dbUser = userService.findByUsername(appUser.getUsername());
			if (dbUser != null) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Email address already used.Please use different Email address.");
			} else {
				User user = userService.createUser(appUser);
				responseStatus.setData(user);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("User register sucessfully...");
			}
		} catch (Exception e) {
			// Service exceptions are caught so the client still gets a wrapper; the exception text
			// goes into detailedMessage, not message.
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setDetailedMessage(e.getMessage());
			logger.error("Error while creating User.", e);
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * This method is used to get current logged user.
	 * 
	 * @param principal.
	 * @return User.
	 */
	@RequestMapping("/user")
	public User user(Principal principal) {
		// The name comes from the current thread's security context, not from the principal
		// argument, which is left unused.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		String loggedUsername = auth.getName();
		return userService.findByUsername(loggedUsername);
	}

	/**
	 * This method is used for login operation.
	 * 
	 * @param user.
	 * @return ResponseEntity<ResponseWrapper<Map<String, Object>>>
	 * @throws IOException
	 */
	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Map<String, Object>>> login(@RequestBody User user) throws IOException {
		ResponseWrapper<Map<String, Object>> responseStatus = new ResponseWrapper<>();
		try {
			String token = null;
			Map<String, Object> tokenMap = new HashMap<>();
			// The service checks the credentials; a null result means no match and leads to the
			// FAIL branch.
			User appUser = userService.findByUsernameAndPassword(user.getUsername(), user.getPassword());
			if (appUser != null) {
				// The subject is the username as sent in the request and the issued-at time is
				// now. No expiration is set. The token is signed with the static SIGNING_KEY that
				// JwtAuthenticationFilter exposes.
				token = Jwts.builder().setSubject(user.getUsername()).setIssuedAt(new Date())
						.signWith(SignatureAlgorithm.HS256, JwtAuthenticationFilter.SIGNING_KEY).compact();
				// The client receives the token inside the data map, for example data = {"token":
				// "<compact JWT>"}.
				tokenMap.put("token", token);
				responseStatus.setData(tokenMap);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Login Successful");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Email or Password is invalid.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setDetailedMessage(e.getMessage());
			logger.error("Error while user login.", e);
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * This method is used to get user details by user name.
	 * 
	 * @param username.
	 * @return ResponseEntity<ResponseWrapper<User>>.
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<User>> userByUserName(@RequestParam(value = "username") String username) {
		ResponseWrapper<User> responseStatus = new ResponseWrapper<>();
		try {
			// The username arrives as a required query parameter. A null from the service yields
			// FAIL with "No data found."
			User dbUser = userService.findByUsername(username);
			if (dbUser != null) {
				responseStatus.setData(dbUser);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("User details found.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// Unlike /register, this handler puts the exception text into message and appends a
			// period.
			responseStatus.setMessage(e.getMessage() + ".");
			logger.error("Error while reading User details.", e);
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * This method is used for update for reset password and token sending to email
	 * address.
	 * 
	 * @param user.
	 * @return ResponseEntity<ResponseWrapper<User>>.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/forgot")
	public ResponseEntity<ResponseWrapper<User>> forgetPassword(@RequestBody User user) {
		ResponseWrapper<User> responseStatus = new ResponseWrapper<>();
		try {
			User dbUser = userService.loadByEmail(user.getUsername().toLowerCase());
			if (dbUser != null) {
				// Whatever the reset step generates or stores is left to the service; this handler
				// only reports success.
				userService.resetPassword(user);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Please check your mail to reset your password.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("User email is invalid.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage("Error while forget password." + e.getMessage());
			logger.error("Error while forget password.", e);
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * This method is used for token verification and reset the password on db.
	 * 
	 * @param user.
	 * @return ResponseEntity<ResponseWrapper<User>>.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/reset")
	public ResponseEntity<ResponseWrapper<User>> resetPassword(@RequestBody User user) {
		ResponseWrapper<User> responseStatus = new ResponseWrapper<>();
		try {
			// The user is found by the submitted reset token alone. No match returns FAIL and asks
			// the caller to check their mail.
			User dbUser = userService.findByPasswordResetToken(user.getPasswordResetToken());
			if (dbUser != null) {
				// The stored token is compared again with the submitted one; only an exact match
				// changes the password.
				if (dbUser.getPasswordResetToken().equals(user.getPasswordResetToken())) {
					// BCrypt salts each encode call, so the same password hashes differently on
					// every reset. Only the hash is stored.
					BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
					String hasPassword = passwordEncoder.encode(user.getPassword());
					dbUser.setPassword(hasPassword);
					// The saved entity is reassigned but not placed in the response, so a
					// successful reset returns no data.
					dbUser = userService.save(dbUser);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("Password changed successfully.");
				} else {
					responseStatus.setStatus(ResponseStatus.FAIL);
					responseStatus.setMessage("Invalid token.");
				}
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Please check your mail to reset your password.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage("Error while forget password." + e.getMessage() + ".");
			logger.error("Error while forget password.", e);
		}
		return ResponseEntity.ok(responseStatus);
	}
}
