/*
 * Dispatches lifecycle events to AdAppOpen: ON_START calls onStart, ON_STOP calls onStop, and all
 * other events are ignored.
 */
package com.elvalia.adlib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdAppOpen_LifecycleAdapter implements GeneratedAdapter {

    public final AdAppOpen adAppOpen;

    public AdAppOpen_LifecycleAdapter(AdAppOpen adAppOpen) {
        this.adAppOpen = adAppOpen;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // AdAppOpen has no ON_ANY handler, so those passes do nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call always runs; with one, it runs only when approveCall
            // allows it.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                adAppOpen.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                adAppOpen.onStop();
            }
            return;
        }
    }
}
