package com.quatalix.edp.api.user.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authenticates a request that carries the token /login issued (header "Authorization: Bearer
 * &lt;token&gt;"): the token's subject, the username, becomes the principal of the request's
 * SecurityContext. A request without a bearer token passes unauthenticated; one with a bearer
 * token that does not verify is answered 401.
 */
@Component
public class JwtAuthenticationFilter extends OncePerRequestFilter {

	/** The key UserController's /login signs its tokens with, generated at random when the class loads. */
	public static final String SIGNING_KEY = generateSigningKey();

	private static String generateSigningKey() {
		byte[] key = new byte[64];
		new SecureRandom().nextBytes(key);
		return Base64.getEncoder().encodeToString(key);
	}

	private static final String BEARER = "Bearer ";

	private static final Logger logger = LoggerFactory.getLogger(JwtAuthenticationFilter.class);

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		if (header == null || !header.startsWith(BEARER)) {
			chain.doFilter(request, response);
			return;
		}
		String token = header.substring(BEARER.length()).trim();
		String username;
		try {
			Claims claims = Jwts.parser().setSigningKey(SIGNING_KEY).parseClaimsJws(token).getBody();
			username = claims.getSubject();
		} catch (JwtException | IllegalArgumentException e) {
			logger.debug("Rejected token: {}", e.getMessage());
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid token");
			return;
		}
		try {
			SecurityContextHolder.getContext().setAuthentication(
					new UsernamePasswordAuthenticationToken(username, null, Collections.emptyList()));
			chain.doFilter(request, response);
		} finally {
			SecurityContextHolder.clearContext();
		}
	}
}
