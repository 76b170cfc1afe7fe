/*
 * Declares a runtime-kept Bean Validation constraint for parameters and fields. The provider reads
 * validatedBy and hands each annotated value to TopicExist for the check.
 */
package com.quatalix.edp.kafka.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Validated by TopicExist: the topic does not exist.
 */
@Documented
@Constraint(validatedBy = TopicExist.class)
@Target({ ElementType.PARAMETER, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TopicExistConstraint {

	// Reported on rejection unless a use of the annotation sets its own text.
	String message() default "the topic does not exist";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
