/*
 * Exposes the pro dialog's app name, item list and two buttons as final view fields, plus the
 * ProDialogConfig they show. A subclass passes the views it found into the constructor and
 * implements setConfig; getConfig returns whatever was last stored in mConfig, or null before any
 * config is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.dialogslib.pro.ProDialogConfig;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialog_pro.xml. */
public abstract class DialogProBinding extends ViewDataBinding {
    @NonNull public final TextView proAppName;
    @NonNull public final TextView proItems;
    @NonNull public final Button primaryButton;
    @NonNull public final Button secondaryButton;

    @Bindable protected ProDialogConfig mConfig;

    protected DialogProBinding(Object bindingComponent, View root, int localFieldCount, TextView proAppName,
                               TextView proItems, Button primaryButton, Button secondaryButton) {
        super(bindingComponent, root, localFieldCount);
        this.proAppName = proAppName;
        this.proItems = proItems;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Implementations must write mConfig, since getConfig reads only that field.
     */
    public abstract void setConfig(@Nullable ProDialogConfig config);

    @Nullable
    public ProDialogConfig getConfig() {
        return mConfig;
    }
}
