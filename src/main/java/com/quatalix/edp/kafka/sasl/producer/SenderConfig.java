package com.quatalix.edp.kafka.sasl.producer;

import com.quatalix.edp.kafka.sasl.utils.PropertyConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

/** SenderConfig related to KafkaProducer */
@Configuration
public class SenderConfig {

  @Autowired PropertyConfiguration propertyConfiguration;

  /**
   * producerFactory
   *
   * @param username the param of username
   * @param password the param of password
   */
  public ProducerFactory<String, String> producerFactory(String username, String password) {
    return new DefaultKafkaProducerFactory<>(
        propertyConfiguration.getProperty("earliest", username, password));
  }

  /**
   * KafkaTemplate
   *
   * @param username the param of username
   * @param password the param of password
   */
  public KafkaTemplate<String, String> kafkaTemplate(String username, String password) {
    return new KafkaTemplate<>(producerFactory(username, password));
  }
}
