package com.quatalix.edp.profile.rest;

import com.google.common.base.Optional;
import com.quatalix.edp.common.model.MethodResponse;

import java.util.Collections;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract implementation of necessary REST operatios.
 */
public abstract class AbstractRestClient {

    /**
     * The Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRestClient.class);

    /**
     * Perform a GET REST operation.
     *
     * @param <T> the generic type
     * @param url the url
     * @param clazz the clazz
     * @param parameters the parameters
     * @return the optional
     */
    protected <T> Optional<T> get(final String url, final Class<T> clazz, final Map<String, ?> parameters) {
        final RestTemplate restTemplate = new RestTemplate();
        try {
            // The parameters fill URI template variables in the url, such as {location}; entries
            // with no matching placeholder are not sent.
            ResponseEntity<T> response = restTemplate.getForEntity(url, clazz, parameters);

            LOGGER.debug("Received response {} ", response);

            // Only 200 counts as success, so another 2xx code such as 201 or 204 also yields
            // absent.
            if (HttpStatus.OK != response.getStatusCode()) {
                LOGGER.error(response.toString());
                return Optional.absent();
            }

            // A 200 with no body also yields absent, so callers cannot tell it from a failed call.
            return Optional.fromNullable(response.getBody());
        } catch (final RestClientException e) {
            // Connection errors and 4xx/5xx responses, which the default RestTemplate error
            // handler throws, end here as absent.
            LOGGER.error("", e);
            return Optional.absent();
        }
    }

    /**
     * Perform a POST REST operation.
     *
     * @param <Req> the generic type about the posted entity
     * @param url the url
     * @param entity the entity
     * @return true if the REST operation returns 200 OK
     */
    protected <Req> boolean post(final String url, final Req entity) {
        final RestTemplate restTemplate = new RestTemplate();

        final HttpEntity<Req> request = new HttpEntity<>(entity);

        try {
            ResponseEntity<MethodResponse> response = restTemplate.postForEntity(url, request, MethodResponse.class,
                new Object[]{Collections.emptyMap()});

            LOGGER.debug("Received response {} ", response);

            // Only the status code decides the result; the returned MethodResponse body is logged
            // but never inspected.
            if (HttpStatus.OK == response.getStatusCode()) {
                return true;
            }
            LOGGER.error(response.toString());
            return false;
        } catch (final RestClientException e) {
            LOGGER.error("", e);
            return false;
        }
    }

    /**
     * Convert.
     *
     * @param <T> the generic type
     * @param map the map
     * @param clazz the clazz
     * @return the t
     */
    protected <T> T convert(final Map<String, Object> map, Class<T> clazz) {
        // Fields are matched by name; with Jackson's default settings an unknown key makes
        // convertValue throw IllegalArgumentException.
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.convertValue(map, clazz);
    }
}
