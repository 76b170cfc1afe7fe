package com.quatalix.edp.io.config;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A bean of the platform's context (com.quatalix.edp.app.EdpApplication on application.properties, started
 * once, its web server on a free port so that it runs beside the platform) handed to the XML contexts of the
 * mains (FtpServer, ProfilerMain, IOHandlerFacotry) by its type. Closing the XML context closes the platform's.
 */
public class PlatformBean<T> implements FactoryBean<T>, DisposableBean {

    private static final String PLATFORM_CLASS = "com.quatalix.edp.app.EdpApplication";

    private static ConfigurableApplicationContext platform;

    private Class<T> type;
    private boolean singleton = true;

    private static synchronized ConfigurableApplicationContext platform() throws ClassNotFoundException {
        if (platform == null) {
            platform = new SpringApplicationBuilder(Class.forName(PLATFORM_CLASS)).run("--server.port=0");
        }
        return platform;
    }

    @Override
    public T getObject() throws Exception {
        return platform().getBean(type);
    }

    @Override
    public Class<?> getObjectType() {
        return type;
    }

    @Override
    public boolean isSingleton() {
        return singleton;
    }

    @Override
    public void destroy() {
        synchronized (PlatformBean.class) {
            if (platform != null) {
                platform.close();
                platform = null;
            }
        }
    }

    public void setType(Class<T> type) {
        this.type = type;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }
}
