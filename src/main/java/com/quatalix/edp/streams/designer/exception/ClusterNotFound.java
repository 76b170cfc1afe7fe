/*
 * Checked exception carrying a message; only its message-only constructor is visible outside this
 * package.
 */
package com.quatalix.edp.streams.designer.exception;

public class ClusterNotFound extends Exception {
    ClusterNotFound()
    {
    }
    public ClusterNotFound(String message)
    {
        super(message);
    }
    ClusterNotFound(String message, Throwable cause)
    {
        super(message, cause);
    }
}
