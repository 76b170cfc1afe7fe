/*
 * Registers transactionManagerV2 as a second name for the transactionManager bean, so
 * @Transactional qualifiers that use either name reach the same manager.
 */
package com.quatalix.edp.db.service;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;

/**
 * "transactionManagerV2", which AbstractDao and MemoryCacheStorage name in @Transactional, is the
 * platform's one JPA transaction manager ("transactionManager") under a second name.
 */
@Component
public class TransactionManagerAlias implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // Skips when transactionManagerV2 already exists as a bean or alias, so an explicit
        // definition is kept.
        if (!registry.isAlias("transactionManagerV2") && !registry.containsBeanDefinition("transactionManagerV2")) {
            registry.registerAlias("transactionManager", "transactionManagerV2");
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }
}
