/*
 * Bean Validation check that passes only when the injected KafkaSevice reports that the topic
 * exists.
 */
package com.quatalix.edp.kafka.validator;

import com.quatalix.edp.kafka.service.KafkaSevice;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

public class TopicExist implements ConstraintValidator<TopicExistConstraint, String> {
    @Autowired
    private KafkaSevice kafkaAdminService;

    @Override
    public void initialize(TopicExistConstraint constraintAnnotation) {

    }

    @Override
    public boolean isValid(String topic, ConstraintValidatorContext constraintValidatorContext) {
        // Nothing is caught here, so a runtime exception from the lookup propagates out of
        // validation instead of producing false.
        return kafkaAdminService.existTopic(topic);
    }


}
