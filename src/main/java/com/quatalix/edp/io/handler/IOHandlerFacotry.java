/*
 * Lazily builds one Spring context from application-context.xml on the first getInstance and
 * serves IOHandler beans from it. Any failure while fetching a bean is wrapped in
 * ApplicationIOException, and close shuts the context down.
 */
package com.quatalix.edp.io.handler;

import com.quatalix.edp.io.exception.ApplicationIOException;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IOHandlerFacotry {

	private static IOHandlerFacotry instance;
	private final ConfigurableApplicationContext context;

	private IOHandlerFacotry() {
		context = new ClassPathXmlApplicationContext(
                "/application-context.xml");
	}
	
	/**
	 * Because IOHandlerImpl is prototype-scoped, each call returns a fresh handler with its own
	 * state.
	 */
	public synchronized IOHandler create() throws ApplicationIOException{
	    try {
			return context.getBean(IOHandler.class);
        } catch (Exception e) {
            throw new ApplicationIOException(e);
        }
	}

	public synchronized void close() {
		context.close();
	}

	/**
	 * Being synchronized and static means that concurrent first calls still build only one
	 * context.
	 */
	public synchronized static IOHandlerFacotry getInstance() {
		if (instance == null) {
			instance = new IOHandlerFacotry();
		}
		return instance;
	}

}
