/*
 * Binds a layout whose FrameLayout root holds one required WebView. inflate builds the tree
 * detached, adds it to the parent only when asked, and hands it to bind, which finds the WebView
 * by ID and throws with its resource name if it is absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView webviewComponent;

  public FragmentWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull WebView webviewComponent) {
    this.rootView = rootView;
    this.webviewComponent = webviewComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    // A true flag with a null parent throws here, because the inflater was only given the parent
    // for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the code after the block can name it when the WebView is
      // missing.
      id = R.id.webview_component;
      WebView webviewComponent = ViewBindings.findChildViewById(rootView, id);
      if (webviewComponent == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; any other root type throws ClassCastException here.
      return new FragmentWebViewBinding((FrameLayout) rootView, webviewComponent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
