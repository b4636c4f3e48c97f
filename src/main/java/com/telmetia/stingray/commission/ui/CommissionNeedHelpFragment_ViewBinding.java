/*
 * Binds a CommissionNeedHelpFragment to its layout. The constructor fetches a title text view, a
 * radio group, a text switcher and two buttons from source and writes each into the fragment's
 * named field. unbind clears all five fields and the target reference.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionNeedHelpFragment_ViewBinding implements Unbinder {
  public CommissionNeedHelpFragment target;

  @UiThread
  public CommissionNeedHelpFragment_ViewBinding(CommissionNeedHelpFragment target, View source) {
    this.target = target;

    // needHelpTitle takes the view with id faqText. Because the field and id names differ,
    // renaming either one means editing this line.
    target.needHelpTitle = Utils.findRequiredViewAsType(source, R.id.faqText, "field 'needHelpTitle'", androidx.appcompat.widget.AppCompatTextView.class);
    target.radioGroupMt20wBeeps = Utils.findRequiredViewAsType(source, R.id.radioGroupMt20wBeeps, "field 'radioGroupMt20wBeeps'", RadioGroup.class);
    // textSwitcher comes from id failureScreenTextSwitcher, and that view must be a TextSwitcher
    // or the lookup throws IllegalStateException.
    target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.failureScreenTextSwitcher, "field 'textSwitcher'", TextSwitcher.class);
    target.callSupportButton = Utils.findRequiredViewAsType(source, R.id.callSupportButton, "field 'callSupportButton'", androidx.appcompat.widget.AppCompatButton.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.moreButton, "field 'moreButton'", androidx.appcompat.widget.AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionNeedHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.needHelpTitle = null;
    target.radioGroupMt20wBeeps = null;
    target.textSwitcher = null;
    target.callSupportButton = null;
    target.moreButton = null;
  }
}
