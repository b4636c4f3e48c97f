/*
 * Resolves data-bound layout resource ids and view tags to generated binding classes for three
 * layouts, and maps binding variable ids to names. getDataBinder first translates a resource id to
 * a private local id through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before it
 * creates the binding. getLayoutId goes the other way, from a tag to a resource id. The static
 * tables must agree: each layout's tag string appears both in the switch and in
 * InnerLayoutIdLookup, and its resource id appears in INTERNAL_LAYOUT_ID_LOOKUP.
 */
package com.telmetia.stingray;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telmetia.stingray.databinding.AccountDeleteFragmentBindingImpl;
import com.telmetia.stingray.databinding.DebugLogsDlogLayoutBindingImpl;
import com.telmetia.stingray.databinding.WebviewEulaBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-bound layouts to their generated binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, and getDataBinder
   * treats 0 as an unknown layout.
   */
  private static final int LAYOUT_ACCOUNTDELETEFRAGMENT = 1;

  private static final int LAYOUT_DEBUGLOGSDLOGLAYOUT = 2;

  private static final int LAYOUT_WEBVIEWEULA = 3;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telmetia.stingray.R.layout.account_delete_fragment, LAYOUT_ACCOUNTDELETEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telmetia.stingray.R.layout.debug_logs_dlog_layout, LAYOUT_DEBUGLOGSDLOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.telmetia.stingray.R.layout.webview_eula, LAYOUT_WEBVIEWEULA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unmapped layoutId yields 0, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTDELETEFRAGMENT: {
          // The tag must match the layout's variant exactly, for example layout/webview_eula_0;
          // any other tag throws instead of building a binding.
          if ("layout/account_delete_fragment_0".equals(tag)) {
            return new AccountDeleteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_delete_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEBUGLOGSDLOGLAYOUT: {
          if ("layout/debug_logs_dlog_layout_0".equals(tag)) {
            return new DebugLogsDlogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for debug_logs_dlog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWEULA: {
          if ("layout/webview_eula_0".equals(tag)) {
            return new WebviewEulaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_eula is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and no layout here is matched for multiple root views,
    // so every path ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value returned for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id that is not in InnerBrLookup, such as any id above 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the data-binding library's own mapper so that its layouts and variables are resolved
    // too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/account_delete_fragment_0", com.telmetia.stingray.R.layout.account_delete_fragment);
      sKeys.put("layout/debug_logs_dlog_layout_0", com.telmetia.stingray.R.layout.debug_logs_dlog_layout);
      sKeys.put("layout/webview_eula_0", com.telmetia.stingray.R.layout.webview_eula);
    }
  }
}
