/*
 * Serves GET /kafka/topics, which lists the Kafka topics visible to the given SASL credentials
 * through KafkaTopicService and wraps them in a ResponseWrapper. Also holds passwordMatcher, a
 * bcrypt check of a platform user's password against the stored hash.
 */
package com.quatalix.edp.kafka.sasl.controller;

import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.repository.user.UserRepository;
import com.quatalix.edp.kafka.sasl.service.SaslUserService;
import com.quatalix.edp.kafka.sasl.utils.KafkaTopicService;
import com.quatalix.edp.kafka.sasl.utils.ResponseStatus;
import com.quatalix.edp.kafka.sasl.utils.ResponseWrapper;
import com.quatalix.edp.kafka.sasl.utils.Topic;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/kafka")
@RestController

public class ConsumerController {
 
  
  @Autowired
  private KafkaTopicService kafkaTopicService;
  
  @Autowired 
  private UserRepository userRepository;
  
  @Autowired
  SaslUserService saslUserService;
 
  
  
  @GetMapping(path = "/topics", produces = "application/json")
  public ResponseEntity<ResponseWrapper<List<Topic>>> getTopics(@RequestParam("username") String username, 
      @RequestParam("password") String password) throws Exception {
    
    // The HTTP status is always 200; the outcome travels in the wrapper's status and message.
    ResponseWrapper<List<Topic>> responseStatus = new ResponseWrapper<List<Topic>>();
   try {
     List<Topic> topics = kafkaTopicService.listTopics(username,password);
    // An empty list and any exception both give FAIL; an exception's message is passed back with a
    // trailing period.
    if(!topics.isEmpty()) {
      responseStatus.setData(topics);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("topics  info");
 
    }else {

      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage("No data found.");

    }
   }catch (Exception e) {
     responseStatus.setStatus(ResponseStatus.FAIL);
     responseStatus.setMessage(e.getMessage() + ".");
    }
    
    return ResponseEntity.ok(responseStatus);
  }
  
  
  /**
   * True only when a user with this username is stored and the raw password matches that user's
   * bcrypt hash; an unknown user gives false.
   */
  public Boolean passwordMatcher( String username,String password) {
    boolean isMatched = false;
    User user = userRepository.findByUsername((username));
    if (user != null) {
      // A new encoder per call is enough: matches reads the cost and salt from the stored hash
      // itself.
      BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
      if (passwordEncoder.matches(password, user.getPassword())) {
        isMatched = true;
      }
      else {
        isMatched = false;
      }
    }
    else {
      isMatched = false;
    }
  return isMatched;
  }

}
