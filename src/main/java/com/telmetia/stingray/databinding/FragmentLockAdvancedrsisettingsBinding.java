/*
 * Binds the fragment_lock_advancedrsisettings layout, whose root is a ScrollView, to eighteen
 * named child views: spinners, switches, text views and LinearLayout rows. inflate builds the tree
 * and calls bind; bind looks up each child by id in a fixed order and calls the constructor only
 * when all eighteen are present, which stores them with the root. Any absent id ends bind with a
 * NullPointerException naming it, so a built instance holds no null field.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Holds plain view references and sets no view state itself; values and listeners are applied by
 * whoever holds the instance.
 */
public final class FragmentLockAdvancedrsisettingsBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Every field is final and assigned once in the constructor, so the references never change
   * after construction; inflating the layout again needs a new binding.
   */
  @NonNull
  public final TextView advancedRsiLongPress;

  /**
   * The off-line and on-line config spinners are held apart from their rows
   * rowAdvancedRsiOfflineCfg and rowAdvancedRsiOnlineCfg, so a caller can act on the row as a
   * whole or on the spinner alone.
   */
  @NonNull
  public final Spinner editAdvancedRsiOffLineCfg;

  @NonNull
  public final Spinner editAdvancedRsiOnLineCfg;

  @NonNull
  public final Spinner editLockAdvancedRsiCacheMode;

  @NonNull
  public final Spinner editLockAdvancedRsiGwCommFailureMode;

  @NonNull
  public final Spinner editLockAdvancedRsiRelockMethod;

  @NonNull
  public final TextView lockAdvancedRsiCacheMemoryBitsPerCard;

  /**
   * A LinearLayout held separately from the editLockAdvancedRsiCacheMode spinner and the
   * switchLockAdvancedRsiCacheModeEnable switch, so each can be reached on its own.
   */
  @NonNull
  public final LinearLayout lockAdvancedRsiCacheModeContainer;

  @NonNull
  public final TextView lockAdvancedRsiFirstDelay;

  @NonNull
  public final SwitchCompat lockAdvancedRsiPurgeUnused;

  @NonNull
  public final TextView lockAdvancedRsiRetryTimes;

  @NonNull
  public final TextView lockAdvancedRsiSubsequentDelay;

  @NonNull
  public final LinearLayout rowAdvancedRsiLedBlinkEnable;

  @NonNull
  public final LinearLayout rowAdvancedRsiLongPress;

  @NonNull
  public final LinearLayout rowAdvancedRsiOfflineCfg;

  @NonNull
  public final LinearLayout rowAdvancedRsiOnlineCfg;

  @NonNull
  public final SwitchCompat switchLockAdvancedRsiCacheModeEnable;

  @NonNull
  public final SwitchCompat switchLockAdvancedRsiIpbLedBlink;

  /**
   * Parameters follow the field order with rootView first, and bind passes them in that order;
   * adding a view means changing the field, this list, the assignments and the call in bind
   * together.
   */
  public FragmentLockAdvancedrsisettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView advancedRsiLongPress, @NonNull Spinner editAdvancedRsiOffLineCfg,
      @NonNull Spinner editAdvancedRsiOnLineCfg, @NonNull Spinner editLockAdvancedRsiCacheMode,
      @NonNull Spinner editLockAdvancedRsiGwCommFailureMode,
      @NonNull Spinner editLockAdvancedRsiRelockMethod,
      @NonNull TextView lockAdvancedRsiCacheMemoryBitsPerCard,
      @NonNull LinearLayout lockAdvancedRsiCacheModeContainer,
      @NonNull TextView lockAdvancedRsiFirstDelay, @NonNull SwitchCompat lockAdvancedRsiPurgeUnused,
      @NonNull TextView lockAdvancedRsiRetryTimes,
      @NonNull TextView lockAdvancedRsiSubsequentDelay,
      @NonNull LinearLayout rowAdvancedRsiLedBlinkEnable,
      @NonNull LinearLayout rowAdvancedRsiLongPress, @NonNull LinearLayout rowAdvancedRsiOfflineCfg,
      @NonNull LinearLayout rowAdvancedRsiOnlineCfg,
      @NonNull SwitchCompat switchLockAdvancedRsiCacheModeEnable,
      @NonNull SwitchCompat switchLockAdvancedRsiIpbLedBlink) {
    this.rootView = rootView;
    this.advancedRsiLongPress = advancedRsiLongPress;
    this.editAdvancedRsiOffLineCfg = editAdvancedRsiOffLineCfg;
    this.editAdvancedRsiOnLineCfg = editAdvancedRsiOnLineCfg;
    this.editLockAdvancedRsiCacheMode = editLockAdvancedRsiCacheMode;
    this.editLockAdvancedRsiGwCommFailureMode = editLockAdvancedRsiGwCommFailureMode;
    this.editLockAdvancedRsiRelockMethod = editLockAdvancedRsiRelockMethod;
    this.lockAdvancedRsiCacheMemoryBitsPerCard = lockAdvancedRsiCacheMemoryBitsPerCard;
    this.lockAdvancedRsiCacheModeContainer = lockAdvancedRsiCacheModeContainer;
    this.lockAdvancedRsiFirstDelay = lockAdvancedRsiFirstDelay;
    this.lockAdvancedRsiPurgeUnused = lockAdvancedRsiPurgeUnused;
    this.lockAdvancedRsiRetryTimes = lockAdvancedRsiRetryTimes;
    this.lockAdvancedRsiSubsequentDelay = lockAdvancedRsiSubsequentDelay;
    this.rowAdvancedRsiLedBlinkEnable = rowAdvancedRsiLedBlinkEnable;
    this.rowAdvancedRsiLongPress = rowAdvancedRsiLongPress;
    this.rowAdvancedRsiOfflineCfg = rowAdvancedRsiOfflineCfg;
    this.rowAdvancedRsiOnlineCfg = rowAdvancedRsiOnlineCfg;
    this.switchLockAdvancedRsiCacheModeEnable = switchLockAdvancedRsiCacheModeEnable;
    this.switchLockAdvancedRsiIpbLedBlink = switchLockAdvancedRsiIpbLedBlink;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockAdvancedrsisettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockAdvancedrsisettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but not attached, so the returned view is the layout
    // root that bind expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_lock_advancedrsisettings, parent, false);
    // parent must be non-null in this branch, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout; any other view fails on the first id not found
   * beneath it.
   */
  @NonNull
  public static FragmentLockAdvancedrsisettingsBinding bind(@NonNull View rootView) {
    // Look up each required child; on a miss, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.advancedRsiLongPress;
      // findChildViewById is generic, so the result is cast to TextView at this assignment; a view
      // of another type under this id throws ClassCastException instead of reaching the
      // missing-view message.
      TextView advancedRsiLongPress = ViewBindings.findChildViewById(rootView, id);
      if (advancedRsiLongPress == null) {
        break missingId;
      }

      // This id spells OffLine with a capital L while the row id spells Offline; each must match
      // the layout exactly, as resource ids are case-sensitive.
      id = R.id.editAdvancedRsiOffLineCfg;
      Spinner editAdvancedRsiOffLineCfg = ViewBindings.findChildViewById(rootView, id);
      if (editAdvancedRsiOffLineCfg == null) {
        break missingId;
      }

      id = R.id.editAdvancedRsiOnLineCfg;
      Spinner editAdvancedRsiOnLineCfg = ViewBindings.findChildViewById(rootView, id);
      if (editAdvancedRsiOnLineCfg == null) {
        break missingId;
      }

      id = R.id.editLockAdvancedRsiCacheMode;
      Spinner editLockAdvancedRsiCacheMode = ViewBindings.findChildViewById(rootView, id);
      if (editLockAdvancedRsiCacheMode == null) {
        break missingId;
      }

      id = R.id.editLockAdvancedRsiGwCommFailureMode;
      Spinner editLockAdvancedRsiGwCommFailureMode = ViewBindings.findChildViewById(rootView, id);
      if (editLockAdvancedRsiGwCommFailureMode == null) {
        break missingId;
      }

      id = R.id.editLockAdvancedRsiRelockMethod;
      Spinner editLockAdvancedRsiRelockMethod = ViewBindings.findChildViewById(rootView, id);
      if (editLockAdvancedRsiRelockMethod == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiCacheMemoryBitsPerCard;
      TextView lockAdvancedRsiCacheMemoryBitsPerCard = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedRsiCacheMemoryBitsPerCard == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiCacheModeContainer;
      LinearLayout lockAdvancedRsiCacheModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedRsiCacheModeContainer == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiFirstDelay;
      TextView lockAdvancedRsiFirstDelay = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedRsiFirstDelay == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiPurgeUnused;
      SwitchCompat lockAdvancedRsiPurgeUnused = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedRsiPurgeUnused == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiRetryTimes;
      TextView lockAdvancedRsiRetryTimes = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedRsiRetryTimes == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiSubsequentDelay;
      TextView lockAdvancedRsiSubsequentDelay = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedRsiSubsequentDelay == null) {
        break missingId;
      }

      // The four row layouts are looked up after the text views and before the two switches; this
      // order decides which id is reported when several are missing.
      id = R.id.rowAdvancedRsiLedBlinkEnable;
      LinearLayout rowAdvancedRsiLedBlinkEnable = ViewBindings.findChildViewById(rootView, id);
      if (rowAdvancedRsiLedBlinkEnable == null) {
        break missingId;
      }

      id = R.id.rowAdvancedRsiLongPress;
      LinearLayout rowAdvancedRsiLongPress = ViewBindings.findChildViewById(rootView, id);
      if (rowAdvancedRsiLongPress == null) {
        break missingId;
      }

      id = R.id.rowAdvancedRsiOfflineCfg;
      LinearLayout rowAdvancedRsiOfflineCfg = ViewBindings.findChildViewById(rootView, id);
      if (rowAdvancedRsiOfflineCfg == null) {
        break missingId;
      }

      id = R.id.rowAdvancedRsiOnlineCfg;
      LinearLayout rowAdvancedRsiOnlineCfg = ViewBindings.findChildViewById(rootView, id);
      if (rowAdvancedRsiOnlineCfg == null) {
        break missingId;
      }

      // One of the last two lookups; a miss here comes after sixteen views were already found, and
      // all of them are dropped with the exception.
      id = R.id.switchLockAdvancedRsiCacheModeEnable;
      SwitchCompat switchLockAdvancedRsiCacheModeEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchLockAdvancedRsiCacheModeEnable == null) {
        break missingId;
      }

      id = R.id.switchLockAdvancedRsiIpbLedBlink;
      SwitchCompat switchLockAdvancedRsiIpbLedBlink = ViewBindings.findChildViewById(rootView, id);
      if (switchLockAdvancedRsiIpbLedBlink == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all eighteen lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new FragmentLockAdvancedrsisettingsBinding((ScrollView) rootView,
          advancedRsiLongPress, editAdvancedRsiOffLineCfg, editAdvancedRsiOnLineCfg,
          editLockAdvancedRsiCacheMode, editLockAdvancedRsiGwCommFailureMode,
          editLockAdvancedRsiRelockMethod, lockAdvancedRsiCacheMemoryBitsPerCard,
          lockAdvancedRsiCacheModeContainer, lockAdvancedRsiFirstDelay,
          lockAdvancedRsiPurgeUnused, lockAdvancedRsiRetryTimes, lockAdvancedRsiSubsequentDelay,
          rowAdvancedRsiLedBlinkEnable, rowAdvancedRsiLongPress, rowAdvancedRsiOfflineCfg,
          rowAdvancedRsiOnlineCfg, switchLockAdvancedRsiCacheModeEnable,
          switchLockAdvancedRsiIpbLedBlink);
    }
    // The reported name has the package:type/entry form, e.g.
    // "com.telmetia.stingray:id/rowAdvancedRsiOnlineCfg".
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only editLockAdvancedRsiCacheMode is missing, id still equals
    // R.id.editLockAdvancedRsiCacheMode when the break jumps out, and the message ends with that
    // entry name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
