/*
 * Resolves a root view and a layout id to the binding class of one of six dialog layouts.
 * getLayoutId turns the root's string tag into a layout resource id, and getDataBinder builds a
 * binding only when that id equals the one requested. The remaining overrides report no multi-root
 * support, a name only for BR id 0, and the base adapters mapper as the one dependency.
 */
package com.elvalia.dialogslib;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.dialogslib.databinding.DialogProBindingImpl;
import com.elvalia.dialogslib.databinding.DialogPromoteFeatureBindingImpl;
import com.elvalia.dialogslib.databinding.DialogRewardedAdBindingImpl;
import com.elvalia.dialogslib.databinding.DialogUpdateAppBindingImpl;
import com.elvalia.dialogslib.databinding.DialogslibRateBindingImpl;
import com.elvalia.dialogslib.databinding.DialogslibRateNoRewardBindingImpl;
import java.util.ArrayList;
import java.util.List;

/** Module mapper (normally generated per module by the data-binding compiler) for the dialogs' six layouts. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: a root tagged "layout/dialog_pro_0" but asked for R.layout.dialogslib_rate gets
        // null, because the tag resolves to R.layout.dialog_pro.
        if (layoutId == 0 || layoutId != getLayoutId((String) view.getTag())) return null;
        if (layoutId == R.layout.dialog_pro) return new DialogProBindingImpl(component, view);
        if (layoutId == R.layout.dialog_promote_feature) return new DialogPromoteFeatureBindingImpl(component, view);
        if (layoutId == R.layout.dialogslib_rate_no_reward) return new DialogslibRateNoRewardBindingImpl(component, view);
        if (layoutId == R.layout.dialogslib_rate) return new DialogslibRateBindingImpl(component, view);
        if (layoutId == R.layout.dialog_rewarded_ad) return new DialogRewardedAdBindingImpl(component, view);
        // Reached only for dialog_update_app: the check above limits layoutId to the six ids from
        // getLayoutId, and the five before this line are handled.
        return new DialogUpdateAppBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are not handled, so such a request always yields null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which getDataBinder treats as no match.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/dialog_pro_0": return R.layout.dialog_pro;
            case "layout/dialog_promote_feature_0": return R.layout.dialog_promote_feature;
            case "layout/dialogslib_rate_no_reward_0": return R.layout.dialogslib_rate_no_reward;
            case "layout/dialogslib_rate_0": return R.layout.dialogslib_rate;
            case "layout/dialog_rewarded_ad_0": return R.layout.dialog_rewarded_ad;
            case "layout/dialog_update_app_0": return R.layout.dialog_update_app;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
