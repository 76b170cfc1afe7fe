package com.quatalix.edp.app;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Names scanned beans by their fully qualified class name in every start, since several parts
 * hold classes of one simple name in different packages. Listed in META-INF/spring.factories.
 */
public class BeanNameInitializer implements ApplicationContextInitializer<GenericApplicationContext> {

	@Override
	public void initialize(GenericApplicationContext context) {
		context.getBeanFactory().registerSingleton(AnnotationConfigUtils.CONFIGURATION_BEAN_NAME_GENERATOR,
				new FullyQualifiedAnnotationBeanNameGenerator());
	}
}
