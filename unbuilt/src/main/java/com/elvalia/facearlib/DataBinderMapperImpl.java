/*
 * Maps this module's data-binding layouts to their binding classes. A static table turns a layout
 * id into a local code. getDataBinder then checks the root view's tag against the expected layout
 * tag before building the binding. collectDependencies hands back the mappers of four other
 * modules for lookups not handled here. Only one layout is registered.
 */
package com.elvalia.facearlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

import db.DialogFragmentNoInternetTestBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray returns 0 for an unregistered id, which both getDataBinder methods treat as not
   * handled here.
   */
  public static final SparseIntArray layoutIdToCode = new SparseIntArray(1);

  static {
    layoutIdToCode.put(LayoutIds.dialog_fragment_no_internet_test, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.imagesharelib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The layout id alone is not enough, since the tag must match too; a mismatch throws
          // instead of returning null.
          if ("layout/dialog_fragment_no_internet_test_0".equals(tag)) {
            return new DialogFragmentNoInternetTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_no_internet_test is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: no registered layout has a case in its switch, so any input that doesn't
    // throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup from tag to layout id; an unknown tag gives 0.
    if ("layout/dialog_fragment_no_internet_test_0".equals(tag)) {
      return LayoutIds.dialog_fragment_no_internet_test;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only binding id 0 has a name here; any other id gives null.
    return localId == 0 ? "_all" : null;
  }
}
