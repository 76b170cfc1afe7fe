package com.quatalix.edp.common.controller;

import com.google.common.base.Optional;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ObjectMapperFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract implementation of necessary REST operatios.
 * Bodies are written and answers read with the codehaus mapper of ObjectMapperFactory, whose
 * annotations the models carry.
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
            ResponseEntity<String> response = restTemplate.getForEntity(url, String.class, parameters);

            LOGGER.debug("Received response {} ", response);

            // Only 200 counts as success, so another 2xx code such as 201 or 204 also yields
            // absent.
            if (HttpStatus.OK != response.getStatusCode()) {
                LOGGER.error(response.toString());
                return Optional.absent();
            }

            // A 200 with no body also yields absent, so callers cannot tell it from a failed call.
            return Optional.fromNullable(read(response.getBody(), clazz));
        } catch (final RestClientException | IOException e) {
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
     * Send the body as JSON and read the answer.
     *
     * @param url the url
     * @param body the body, or null for none
     * @param post true for a POST, false for a PUT
     * @param clazz the type of the answer (String for the raw text)
     * @return the answer; absent on a non-2xx status, an empty body or an error
     */
    protected <Req, T> Optional<T> post(final String url, final Req body, final boolean post, final Class<T> clazz) {
        return sendJson(url, body, post ? HttpMethod.POST : HttpMethod.PUT, clazz);
    }

    /**
     * Send the body as JSON in a PATCH and read the answer.
     *
     * @param url the url
     * @param body the body
     * @param clazz the type of the answer (String for the raw text)
     * @return the answer; absent on a non-2xx status, an empty body or an error
     */
    protected <Req, T> Optional<T> patch(final String url, final Req body, final Class<T> clazz) {
        return sendJson(url, body, HttpMethod.PATCH, clazz);
    }

    private <Req, T> Optional<T> sendJson(final String url, final Req body, final HttpMethod method, final Class<T> clazz) {
        try {
            final HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            final String json = body == null ? null : ObjectMapperFactory.INSTANCE.get().create().writeValueAsString(body);
            return exchange(url, method, new HttpEntity<>(json, headers), clazz);
        } catch (final IOException e) {
            LOGGER.error("", e);
            return Optional.absent();
        }
    }

    /**
     * Send the form's properties as an url-encoded form and read the answer. A property that is
     * no string is sent as its JSON text.
     *
     * @param url the url
     * @param form a map or a bean
     * @param post true for a POST, false for a PUT
     * @param clazz the type of the answer (String for the raw text)
     * @return the answer; absent on a non-2xx status, an empty body or an error
     */
    protected <T> Optional<T> postForm(final String url, final Object form, final boolean post, final Class<T> clazz) {
        try {
            final org.codehaus.jackson.map.ObjectMapper mapper = ObjectMapperFactory.INSTANCE.get().create();
            final Map<?, ?> fields = mapper.convertValue(form, Map.class);
            final MultiValueMap<String, String> values = new LinkedMultiValueMap<>();
            for (final Map.Entry<?, ?> field : fields.entrySet()) {
                final Object value = field.getValue();
                if (value != null) {
                    values.add(String.valueOf(field.getKey()),
                        value instanceof String ? (String) value : mapper.writeValueAsString(value));
                }
            }
            final HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            return exchange(url, post ? HttpMethod.POST : HttpMethod.PUT, new HttpEntity<>(values, headers), clazz);
        } catch (final IOException | IllegalArgumentException e) {
            LOGGER.error("", e);
            return Optional.absent();
        }
    }

    /**
     * Perform a DELETE REST operation.
     *
     * @return the answer; absent on a non-2xx status, an empty body or an error
     */
    protected <T> Optional<T> delete(final String url, final Class<T> clazz) {
        return exchange(url, HttpMethod.DELETE, HttpEntity.EMPTY, clazz);
    }

    private <T> Optional<T> exchange(final String url, final HttpMethod method, final HttpEntity<?> request,
        final Class<T> clazz) {
        // The JDK's HttpURLConnection cannot send a PATCH; Apache HttpClient can.
        final RestTemplate restTemplate = method == HttpMethod.PATCH
            ? new RestTemplate(new HttpComponentsClientHttpRequestFactory()) : new RestTemplate();
        try {
            final ResponseEntity<String> response = restTemplate.exchange(url, method, request, String.class);
            LOGGER.debug("Received response {} ", response);
            if (!response.getStatusCode().is2xxSuccessful()) {
                LOGGER.error(response.toString());
                return Optional.absent();
            }
            return Optional.fromNullable(read(response.getBody(), clazz));
        } catch (final RestClientException | IOException e) {
            LOGGER.error("", e);
            return Optional.absent();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T read(final String body, final Class<T> clazz) throws IOException {
        if (body == null || body.isEmpty() || clazz == Void.class) {
            return null;
        }
        if (clazz == String.class) {
            return (T) body;
        }
        return ObjectMapperFactory.INSTANCE.get().create().readValue(body, clazz);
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
