/*
 * Exposes the update-app dialog's icon, name, description, and cancel and confirm buttons as final
 * view fields, plus the UpdateAppState they show. A subclass supplies the views through the
 * constructor and implements setUpdateAppState. getUpdateAppState returns the last state stored in
 * mUpdateAppState, or null before any is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import updatestate.UpdateAppState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialog_update_app.xml. */
public abstract class DialogUpdateAppBinding extends ViewDataBinding {
    @NonNull public final ImageView updateAppIcon;
    @NonNull public final TextView updateAppName;
    @NonNull public final TextView updateAppDescription;
    /**
     * The subclass shows this button only for NICE_TO_UPDATE and hides it otherwise.
     */
    @NonNull public final Button buttonCancel;
    @NonNull public final Button buttonConfirm;

    @Bindable protected UpdateAppState mUpdateAppState;

    protected DialogUpdateAppBinding(Object bindingComponent, View root, int localFieldCount, ImageView updateAppIcon, TextView updateAppName,
                                     TextView updateAppDescription, Button buttonCancel, Button buttonConfirm) {
        super(bindingComponent, root, localFieldCount);
        this.updateAppIcon = updateAppIcon;
        this.updateAppName = updateAppName;
        this.updateAppDescription = updateAppDescription;
        this.buttonCancel = buttonCancel;
        this.buttonConfirm = buttonConfirm;
    }

    /**
     * Implementations must write mUpdateAppState, since the getter reads only that field.
     */
    public abstract void setUpdateAppState(@Nullable UpdateAppState updateAppState);

    @Nullable
    public UpdateAppState getUpdateAppState() {
        return mUpdateAppState;
    }
}
