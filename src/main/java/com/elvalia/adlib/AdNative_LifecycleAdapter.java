/*
 * Forwards lifecycle events from a LifecycleOwner to an AdNative: ON_DESTROY calls onDestroy and
 * ON_RESUME calls onResume, while other events and the any-event pass are ignored.
 */
package com.elvalia.adlib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdNative_LifecycleAdapter implements GeneratedAdapter {

    public final AdNative adNative;


    public AdNative_LifecycleAdapter(AdNative adNative) {
        this.adNative = adNative;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logCall) {


        final boolean hasLogger = logCall != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is supplied, each method runs only if the logger approves it, which
            // keeps it from running twice for one event.
            if (!hasLogger || logCall.approveCall("onDestroy", 1)) {
                adNative.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logCall.approveCall("onResume", 1)) {
                adNative.onResume();
            }
            return;
        }
    }
}
