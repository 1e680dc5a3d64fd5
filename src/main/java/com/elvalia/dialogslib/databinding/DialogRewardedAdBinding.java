/*
 * Exposes the five views of the rewarded-ad dialog as public final fields and nothing else. Unlike
 * the other dialog bindings it has no bindable variable, so whatever these views show is set by
 * code holding this binding rather than by a binding pass.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialog_rewarded_ad.xml. */
public abstract class DialogRewardedAdBinding extends ViewDataBinding {
    @NonNull public final Button watch;
    @NonNull public final LinearLayout imageButton;
    @NonNull public final ImageView imageView;
    @NonNull public final TextView dialogNoText;
    @NonNull public final TextView no;

    /**
     * Arguments arrive in the subclass's slot order: watch, imageButton, imageView, dialogNoText,
     * no.
     */
    protected DialogRewardedAdBinding(Object bindingComponent, View root, int localFieldCount, Button watch, LinearLayout imageButton,
                                      ImageView imageView, TextView dialogNoText, TextView no) {
        super(bindingComponent, root, localFieldCount);
        this.watch = watch;
        this.imageButton = imageButton;
        this.imageView = imageView;
        this.dialogNoText = dialogNoText;
        this.no = no;
    }
}
