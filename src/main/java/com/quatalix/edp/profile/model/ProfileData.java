/*
 * An item that carries a typed value or reports itself as a shutdown signal.
 */
package com.quatalix.edp.profile.model;

public interface ProfileData<T> {

    public T getValue();

    public boolean isShutDownSignal();
}
