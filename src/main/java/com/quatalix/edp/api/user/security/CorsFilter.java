/*
 * Stateless servlet filter that stamps cross-origin headers on every response and ends preflight
 * requests itself, with no setup or teardown work.
 */
package com.quatalix.edp.api.user.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets browser pages from any origin call the REST API: adds the CORS headers and answers pre-flight OPTIONS requests.
 */
public class CorsFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		// Headers are set before the method check so preflight answers and normal responses both
		// carry them; a Max-Age of 3600 seconds lets a browser reuse a preflight result for an
		// hour.
		response.setHeader("Access-Control-Allow-Origin", "*");
		response.setHeader("Access-Control-Allow-Methods", "POST, PUT, GET, OPTIONS, DELETE");
		response.setHeader("Access-Control-Max-Age", "3600");
		response.setHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept, Authorization");
		// Preflight stops here with status 200 and the chain is not called, so no later filter or
		// controller ever sees an OPTIONS request.
		if ("OPTIONS".equalsIgnoreCase(request.getMethod())) {
			response.setStatus(HttpServletResponse.SC_OK);
			return;
		}
		chain.doFilter(req, res);
	}

	@Override
	public void destroy() {
	}
}
