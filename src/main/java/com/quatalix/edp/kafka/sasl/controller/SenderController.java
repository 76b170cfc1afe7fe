/*
 * Exposes PUT /sender/{topic}/{message}/{username}/{password}. For each request it builds a
 * producer that logs in with the given SASL credentials, sends one string message, waits for the
 * result and then destroys the producer factory. The reply is always HTTP 200: a failed send shows
 * up only as status FAIL and the exception's message, while a successful send leaves status and
 * message null.
 */
package com.quatalix.edp.kafka.sasl.controller;

import com.quatalix.edp.kafka.sasl.producer.SenderConfig;
import com.quatalix.edp.kafka.sasl.utils.ResponseStatus;
import com.quatalix.edp.kafka.sasl.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/sender")
@RestController
public class SenderController {

    /**
     * SenderConfig supplies a new producer factory bound to each caller's credentials.
     */
    @Autowired
    private SenderConfig senderConfig;

    /**
     * produce message with username and password.
     *
     * @param topic the para of topic
     * @param message the para of message
     * @param username the para of username
     * @param password the para of password
     */

    @ApiOperation("send producer message")
    @RequestMapping(value = "/{topic}/{message}/{username}/{password}", method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Object>> updateActions(
            @PathVariable(value = "topic") String topic,
            @PathVariable(value = "message") String message,
            @PathVariable(value = "username") String username,
            @PathVariable(value = "password") String password) {
        // A new factory for each call means every send authenticates as the user given in the
        // path, never as an earlier caller.
        ProducerFactory<String, String> producerFactory = senderConfig.producerFactory(username, password);
        KafkaTemplate<String, String> kafkaTemplate = new KafkaTemplate<>(producerFactory);
        ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
        try{
            // get() blocks until the broker acknowledges the record or the send fails, so failures
            // such as a rejected login surface here as an exception instead of being lost.
            kafkaTemplate.send(topic, message).get();
        }catch (Exception e){
            responseStatus.setStatus(ResponseStatus.FAIL);
            // A period is appended to the message, so an exception with no message produces the
            // text "null.".
            responseStatus.setMessage(e.getMessage()+".");
        }finally{
            // destroy closes the producer the factory created, together with its network threads.
            // Without it, every request would leave one open producer behind.
            if (producerFactory instanceof DisposableBean) {
                try {
                    ((DisposableBean) producerFactory).destroy();
                } catch (Exception e) {
                    // producer already closed or failed to close
                }
            }
        }
        return ResponseEntity.ok(responseStatus);
    }

}
