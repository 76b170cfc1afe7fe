/*
 * Gives every transfer subclass a log4j logger named after its runtime class.
 */
package com.quatalix.edp.io.transfer;

import org.apache.log4j.Logger;

public abstract class AbstractTransfer implements Transfer {
	
	private final Logger logger = Logger.getLogger(getClass());
	
	public Logger getLogger() {
		return logger;
	}
}
