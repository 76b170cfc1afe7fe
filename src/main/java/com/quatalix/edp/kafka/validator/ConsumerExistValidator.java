/*
 * Bean Validation check that a String names an existing Kafka consumer group, asking the injected
 * KafkaSevice.
 */
package com.quatalix.edp.kafka.validator;

import com.quatalix.edp.kafka.service.KafkaSevice;

import java.util.concurrent.ExecutionException;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

public class ConsumerExistValidator implements ConstraintValidator<ConsumerExistConstraint, String> {
    @Autowired
    private KafkaSevice kafkaAdminService;
    @Override
    public void initialize(ConsumerExistConstraint constraintAnnotation) {
    }

    @Override
    public boolean isValid(String consumerGroup, ConstraintValidatorContext cxt) {
        boolean exists =false;
        try {
          // The second lookup runs only when the first one returns false, because ||
          // short-circuits.
          exists = kafkaAdminService.isNewConsumerGroup(consumerGroup) || kafkaAdminService.isOldConsumerGroup(consumerGroup);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return exists;
    }

}
