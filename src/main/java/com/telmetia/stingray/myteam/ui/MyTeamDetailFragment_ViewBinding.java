/*
 * Binds thirteen views of a MyTeamDetailFragment layout into the fragment's fields. These include
 * an EditText and a TextView each for email, first name and last name, a site TextView, a Spinner,
 * a help ImageView, an expiration row with its date text, and a progress container. The
 * constructor resolves each view by ID from the source view. unbind drops them all and throws
 * IllegalStateException on a repeated call.
 */
package com.telmetia.stingray.myteam.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class MyTeamDetailFragment_ViewBinding implements Unbinder {
  public MyTeamDetailFragment target;

  @UiThread
  public MyTeamDetailFragment_ViewBinding(MyTeamDetailFragment target, View source) {
    // Kept so unbind can find the fragment; it is nulled in unbind, and that null marks the
    // binding as already cleared.
    this.target = target;

    // Each lookup throws, naming the quoted field, if source lacks the ID or the view is not of
    // the stated class. The first failure ends the constructor, so the fields after it stay unset.
    target.textMyTeamInfoLabel = Utils.findRequiredViewAsType(source, R.id.ui_myTeamMyInformationId, "field 'textMyTeamInfoLabel'", TextView.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.myTeamEmail, "field 'editEmail'", EditText.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.myTeamEmailText, "field 'emailText'", TextView.class);
    target.siteNameText = Utils.findRequiredViewAsType(source, R.id.myTeamSite, "field 'siteNameText'", TextView.class);
    // Field names and IDs differ here, as with editFirstName from myTeamFirstNameId and
    // spinnerType from myTeamTitlePickerId, so match on the ID when changing the layout.
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.myTeamFirstNameId, "field 'editFirstName'", EditText.class);
    target.firstNameText = Utils.findRequiredViewAsType(source, R.id.myTeamFirstNameText, "field 'firstNameText'", TextView.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.myTeamLastNameId, "field 'editLastName'", EditText.class);
    target.lastNameText = Utils.findRequiredViewAsType(source, R.id.myTeamLastNameText, "field 'lastNameText'", TextView.class);
    target.spinnerType = Utils.findRequiredViewAsType(source, R.id.myTeamTitlePickerId, "field 'spinnerType'", Spinner.class);
    target.roleHelp = Utils.findRequiredViewAsType(source, R.id.roleHelp, "field 'roleHelp'", ImageView.class);
    target.expirationLayout = Utils.findRequiredViewAsType(source, R.id.myTeamExpirationLayout, "field 'expirationLayout'", LinearLayout.class);
    target.textExpirationDate = Utils.findRequiredViewAsType(source, R.id.myTeamExpirationId, "field 'textExpirationDate'", TextView.class);
    target.progressBar_parent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBar_parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTeamDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call hits the check above and throws instead of
    // clearing again.
    this.target = null;

    target.textMyTeamInfoLabel = null;
    target.editEmail = null;
    target.emailText = null;
    target.siteNameText = null;
    target.editFirstName = null;
    target.firstNameText = null;
    target.editLastName = null;
    target.lastNameText = null;
    target.spinnerType = null;
    target.roleHelp = null;
    target.expirationLayout = null;
    target.textExpirationDate = null;
    target.progressBar_parent = null;
  }
}
