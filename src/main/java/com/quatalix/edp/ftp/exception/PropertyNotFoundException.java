/*
 * Signals a configuration key with no value, naming the key in its message.
 */
package com.quatalix.edp.ftp.exception;

public class PropertyNotFoundException extends FTPException {
    private static final long serialVersionUID = 1L;
    public PropertyNotFoundException(String propertyName) {
        super("Property '" + propertyName + "' was not found in configuration file.");
    }
}
