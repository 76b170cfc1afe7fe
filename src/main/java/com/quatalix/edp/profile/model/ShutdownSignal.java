/*
 * A profile data item that carries no value and always reports itself as a shutdown signal.
 */
package com.quatalix.edp.profile.model;

public class ShutdownSignal implements ProfileData<Void> {

    @Override
    public Void getValue() {
        return null;
    }

    @Override
    public boolean isShutDownSignal() {
        return true;
    }
}
