/*
 * Holds typed references to the views of the lock_credential_fragment layout, so callers can reach
 * them without looking each one up again. Both inflate overloads build the layout and pass its
 * root to bind. bind finds each required child by id in a fixed order and calls the constructor
 * only once every one is found; the constructor stores them in public final fields. The first id
 * that cannot be found stops the lookup and is reported by name in a NullPointerException, so bind
 * never returns a binding with a null field. getRoot returns the ScrollView at the top of the
 * tree.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Immutable holder: every field is final and set once in the constructor. The class is final, so
 * the inflate and bind factories are the only construction paths besides the public constructor,
 * and only bind checks for missing views.
 */
public final class LockCredentialFragmentBinding implements ViewBinding {
  /**
   * Top of the inflated tree, set by bind through a cast of the view it was given. The 38 child
   * fields below all come from lookups inside this view.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Twelve ImageViews whose names start with check. Each pairs by name with a row LinearLayout
   * further down and is found in bind under the id of the same spelling.
   */
  @NonNull
  public final ImageView checkCredentialReaderMiFare14443;

  @NonNull
  public final ImageView checkCredentialReaderMiFareDesfire;

  @NonNull
  public final ImageView checkCredentialReaderNoc14443;

  @NonNull
  public final ImageView checkCredentialReaderProxAWID;

  @NonNull
  public final ImageView checkCredentialReaderProxGE4001;

  @NonNull
  public final ImageView checkCredentialReaderProxGE4002;

  @NonNull
  public final ImageView checkCredentialReaderProxGECASI;

  @NonNull
  public final ImageView checkCredentialReaderProxHID;

  @NonNull
  public final ImageView checkCredentialReaderSmart40UID;

  @NonNull
  public final ImageView checkCredentialReaderSmartCSN15693;

  @NonNull
  public final ImageView checkCredentialReaderUid14443;

  @NonNull
  public final ImageView checkiClassSeos;

  /**
   * Found under the id container_reader_sensitivity; the field name is the camel-case form of that
   * snake-case id, while every other field here matches its id exactly.
   */
  @NonNull
  public final LinearLayout containerReaderSensitivity;

  /**
   * Twelve row LinearLayouts, one for each check ImageView above. Their declaration order matches
   * the constructor parameters and the lookup order in bind.
   */
  @NonNull
  public final LinearLayout rowCredentialReaderMiFare14443;

  @NonNull
  public final LinearLayout rowCredentialReaderMiFareDesFire;

  @NonNull
  public final LinearLayout rowCredentialReaderNoc14443;

  @NonNull
  public final LinearLayout rowCredentialReaderProxAWID;

  @NonNull
  public final LinearLayout rowCredentialReaderProxGE4001;

  @NonNull
  public final LinearLayout rowCredentialReaderProxGE4002;

  @NonNull
  public final LinearLayout rowCredentialReaderProxGECASI;

  @NonNull
  public final LinearLayout rowCredentialReaderProxHID;

  @NonNull
  public final LinearLayout rowCredentialReaderSmart40UID;

  @NonNull
  public final LinearLayout rowCredentialReaderSmartCSN15693;

  @NonNull
  public final LinearLayout rowCredentialReaderUid14443;

  @NonNull
  public final LinearLayout rowiClassSeos;

  /**
   * Four section LinearLayouts. bind looks them up after the rows, so if a row id is missing, that
   * row is the one reported.
   */
  @NonNull
  public final LinearLayout sectionCSN;

  @NonNull
  public final LinearLayout sectionMiFare;

  @NonNull
  public final LinearLayout sectionProx;

  @NonNull
  public final LinearLayout sectionSmartIClass;

  /**
   * Stored with its declared Spinner type, so adapter and selection calls need no cast at the call
   * site.
   */
  @NonNull
  public final Spinner spinnerReaderSensitivity;

  @NonNull
  public final LinearLayout spinnerReaderSensitivityLayout;

  /**
   * Seven TextViews, the last group bind resolves; textView2 is looked up last, so it is reported
   * only when every other id was found.
   */
  @NonNull
  public final TextView textAWID;

  @NonNull
  public final TextView textGECASI;

  @NonNull
  public final TextView textHID;

  @NonNull
  public final TextView textIClassSeos;

  @NonNull
  public final TextView textProxGE4001;

  @NonNull
  public final TextView textProxGE4002;

  @NonNull
  public final TextView textView2;

  /**
   * Takes the root and all 38 children in the field declaration order and assigns them one to one.
   * It checks none of them; the non-null guarantee comes from bind, which calls this only after
   * every lookup succeeds.
   */
  public LockCredentialFragmentBinding(@NonNull ScrollView rootView,
      @NonNull ImageView checkCredentialReaderMiFare14443,
      @NonNull ImageView checkCredentialReaderMiFareDesfire,
      @NonNull ImageView checkCredentialReaderNoc14443,
      @NonNull ImageView checkCredentialReaderProxAWID,
      @NonNull ImageView checkCredentialReaderProxGE4001,
      @NonNull ImageView checkCredentialReaderProxGE4002,
      @NonNull ImageView checkCredentialReaderProxGECASI,
      @NonNull ImageView checkCredentialReaderProxHID,
      @NonNull ImageView checkCredentialReaderSmart40UID,
      @NonNull ImageView checkCredentialReaderSmartCSN15693,
      @NonNull ImageView checkCredentialReaderUid14443, @NonNull ImageView checkiClassSeos,
      @NonNull LinearLayout containerReaderSensitivity,
      @NonNull LinearLayout rowCredentialReaderMiFare14443,
      @NonNull LinearLayout rowCredentialReaderMiFareDesFire,
      @NonNull LinearLayout rowCredentialReaderNoc14443,
      @NonNull LinearLayout rowCredentialReaderProxAWID,
      @NonNull LinearLayout rowCredentialReaderProxGE4001,
      @NonNull LinearLayout rowCredentialReaderProxGE4002,
      @NonNull LinearLayout rowCredentialReaderProxGECASI,
      @NonNull LinearLayout rowCredentialReaderProxHID,
      @NonNull LinearLayout rowCredentialReaderSmart40UID,
      @NonNull LinearLayout rowCredentialReaderSmartCSN15693,
      @NonNull LinearLayout rowCredentialReaderUid14443, @NonNull LinearLayout rowiClassSeos,
      @NonNull LinearLayout sectionCSN, @NonNull LinearLayout sectionMiFare,
      @NonNull LinearLayout sectionProx, @NonNull LinearLayout sectionSmartIClass,
      @NonNull Spinner spinnerReaderSensitivity,
      @NonNull LinearLayout spinnerReaderSensitivityLayout, @NonNull TextView textAWID,
      @NonNull TextView textGECASI, @NonNull TextView textHID, @NonNull TextView textIClassSeos,
      @NonNull TextView textProxGE4001, @NonNull TextView textProxGE4002,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.checkCredentialReaderMiFare14443 = checkCredentialReaderMiFare14443;
    this.checkCredentialReaderMiFareDesfire = checkCredentialReaderMiFareDesfire;
    this.checkCredentialReaderNoc14443 = checkCredentialReaderNoc14443;
    this.checkCredentialReaderProxAWID = checkCredentialReaderProxAWID;
    this.checkCredentialReaderProxGE4001 = checkCredentialReaderProxGE4001;
    this.checkCredentialReaderProxGE4002 = checkCredentialReaderProxGE4002;
    this.checkCredentialReaderProxGECASI = checkCredentialReaderProxGECASI;
    this.checkCredentialReaderProxHID = checkCredentialReaderProxHID;
    this.checkCredentialReaderSmart40UID = checkCredentialReaderSmart40UID;
    this.checkCredentialReaderSmartCSN15693 = checkCredentialReaderSmartCSN15693;
    this.checkCredentialReaderUid14443 = checkCredentialReaderUid14443;
    this.checkiClassSeos = checkiClassSeos;
    this.containerReaderSensitivity = containerReaderSensitivity;
    this.rowCredentialReaderMiFare14443 = rowCredentialReaderMiFare14443;
    this.rowCredentialReaderMiFareDesFire = rowCredentialReaderMiFareDesFire;
    this.rowCredentialReaderNoc14443 = rowCredentialReaderNoc14443;
    this.rowCredentialReaderProxAWID = rowCredentialReaderProxAWID;
    this.rowCredentialReaderProxGE4001 = rowCredentialReaderProxGE4001;
    this.rowCredentialReaderProxGE4002 = rowCredentialReaderProxGE4002;
    this.rowCredentialReaderProxGECASI = rowCredentialReaderProxGECASI;
    this.rowCredentialReaderProxHID = rowCredentialReaderProxHID;
    this.rowCredentialReaderSmart40UID = rowCredentialReaderSmart40UID;
    this.rowCredentialReaderSmartCSN15693 = rowCredentialReaderSmartCSN15693;
    this.rowCredentialReaderUid14443 = rowCredentialReaderUid14443;
    this.rowiClassSeos = rowiClassSeos;
    this.sectionCSN = sectionCSN;
    this.sectionMiFare = sectionMiFare;
    this.sectionProx = sectionProx;
    this.sectionSmartIClass = sectionSmartIClass;
    this.spinnerReaderSensitivity = spinnerReaderSensitivity;
    this.spinnerReaderSensitivityLayout = spinnerReaderSensitivityLayout;
    this.textAWID = textAWID;
    this.textGECASI = textGECASI;
    this.textHID = textHID;
    this.textIClassSeos = textIClassSeos;
    this.textProxGE4001 = textProxGE4001;
    this.textProxGE4002 = textProxGE4002;
    this.textView2 = textView2;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to ScrollView, so callers get the concrete root
   * type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached tree: passing null as the parent and false for attaching means
   * the root gets no layout params from a parent and is added to nothing.
   */
  @NonNull
  public static LockCredentialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one call; the parent only supplies layout params unless
   * attachToParent is true.
   */
  @NonNull
  public static LockCredentialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, but
    // attaching is left off here and done separately below. Either way, the root handed to bind is
    // the freshly inflated layout root, not the parent.
    View root = inflater.inflate(R.layout.lock_credential_fragment, parent, false);
    // When attachToParent is true, the parent must be non-null, since addView is called on it
    // directly. When it is false, the root is returned unattached and the caller must add it
    // somewhere.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw here, after the root may already have been added to the
    // parent.
    return bind(root);
  }

  /**
   * Builds a binding from a view tree that already exists, such as one inflated elsewhere. The 38
   * lookups run in field order. The first null result skips the constructor and leads to the
   * exception after the labeled block; if all succeed, the binding is returned from inside the
   * block.
   */
  @NonNull
  public static LockCredentialFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the id of the lookup that failed once
    // control leaves the block; each step writes it before calling findChildViewById.
    int id;
    // A labeled block, not a loop: break missingId jumps straight to the error code after the
    // closing brace, skipping the remaining lookups and the constructor call.
    missingId: {
      id = R.id.checkCredentialReaderMiFare14443;
      // findChildViewById returns the view already typed as the local variable, or null when no
      // child of rootView has this id. A null sends control to the error path.
      ImageView checkCredentialReaderMiFare14443 = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderMiFare14443 == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderMiFareDesfire;
      ImageView checkCredentialReaderMiFareDesfire = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderMiFareDesfire == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderNoc14443;
      ImageView checkCredentialReaderNoc14443 = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderNoc14443 == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderProxAWID;
      ImageView checkCredentialReaderProxAWID = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderProxAWID == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderProxGE4001;
      ImageView checkCredentialReaderProxGE4001 = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderProxGE4001 == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderProxGE4002;
      ImageView checkCredentialReaderProxGE4002 = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderProxGE4002 == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderProxGECASI;
      ImageView checkCredentialReaderProxGECASI = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderProxGECASI == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderProxHID;
      ImageView checkCredentialReaderProxHID = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderProxHID == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderSmart40UID;
      ImageView checkCredentialReaderSmart40UID = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderSmart40UID == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderSmartCSN15693;
      ImageView checkCredentialReaderSmartCSN15693 = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderSmartCSN15693 == null) {
        break missingId;
      }

      id = R.id.checkCredentialReaderUid14443;
      ImageView checkCredentialReaderUid14443 = ViewBindings.findChildViewById(rootView, id);
      if (checkCredentialReaderUid14443 == null) {
        break missingId;
      }

      id = R.id.checkiClassSeos;
      ImageView checkiClassSeos = ViewBindings.findChildViewById(rootView, id);
      if (checkiClassSeos == null) {
        break missingId;
      }

      // Even when an id is spelled differently from its field, as here, the value reported on
      // failure is the id name from the layout, not the field name.
      id = R.id.container_reader_sensitivity;
      LinearLayout containerReaderSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (containerReaderSensitivity == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderMiFare14443;
      LinearLayout rowCredentialReaderMiFare14443 = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderMiFare14443 == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderMiFareDesFire;
      LinearLayout rowCredentialReaderMiFareDesFire = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderMiFareDesFire == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderNoc14443;
      LinearLayout rowCredentialReaderNoc14443 = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderNoc14443 == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderProxAWID;
      LinearLayout rowCredentialReaderProxAWID = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderProxAWID == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderProxGE4001;
      LinearLayout rowCredentialReaderProxGE4001 = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderProxGE4001 == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderProxGE4002;
      LinearLayout rowCredentialReaderProxGE4002 = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderProxGE4002 == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderProxGECASI;
      LinearLayout rowCredentialReaderProxGECASI = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderProxGECASI == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderProxHID;
      LinearLayout rowCredentialReaderProxHID = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderProxHID == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderSmart40UID;
      LinearLayout rowCredentialReaderSmart40UID = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderSmart40UID == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderSmartCSN15693;
      LinearLayout rowCredentialReaderSmartCSN15693 = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderSmartCSN15693 == null) {
        break missingId;
      }

      id = R.id.rowCredentialReaderUid14443;
      LinearLayout rowCredentialReaderUid14443 = ViewBindings.findChildViewById(rootView, id);
      if (rowCredentialReaderUid14443 == null) {
        break missingId;
      }

      id = R.id.rowiClassSeos;
      LinearLayout rowiClassSeos = ViewBindings.findChildViewById(rootView, id);
      if (rowiClassSeos == null) {
        break missingId;
      }

      id = R.id.sectionCSN;
      LinearLayout sectionCSN = ViewBindings.findChildViewById(rootView, id);
      if (sectionCSN == null) {
        break missingId;
      }

      id = R.id.sectionMiFare;
      LinearLayout sectionMiFare = ViewBindings.findChildViewById(rootView, id);
      if (sectionMiFare == null) {
        break missingId;
      }

      id = R.id.sectionProx;
      LinearLayout sectionProx = ViewBindings.findChildViewById(rootView, id);
      if (sectionProx == null) {
        break missingId;
      }

      id = R.id.sectionSmartIClass;
      LinearLayout sectionSmartIClass = ViewBindings.findChildViewById(rootView, id);
      if (sectionSmartIClass == null) {
        break missingId;
      }

      // A view found under this id but of another class than Spinner would fail at this
      // assignment, not through the missing-id path.
      id = R.id.spinnerReaderSensitivity;
      Spinner spinnerReaderSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (spinnerReaderSensitivity == null) {
        break missingId;
      }

      id = R.id.spinnerReaderSensitivityLayout;
      LinearLayout spinnerReaderSensitivityLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerReaderSensitivityLayout == null) {
        break missingId;
      }

      id = R.id.textAWID;
      TextView textAWID = ViewBindings.findChildViewById(rootView, id);
      if (textAWID == null) {
        break missingId;
      }

      id = R.id.textGECASI;
      TextView textGECASI = ViewBindings.findChildViewById(rootView, id);
      if (textGECASI == null) {
        break missingId;
      }

      id = R.id.textHID;
      TextView textHID = ViewBindings.findChildViewById(rootView, id);
      if (textHID == null) {
        break missingId;
      }

      id = R.id.textIClassSeos;
      TextView textIClassSeos = ViewBindings.findChildViewById(rootView, id);
      if (textIClassSeos == null) {
        break missingId;
      }

      id = R.id.textProxGE4001;
      TextView textProxGE4001 = ViewBindings.findChildViewById(rootView, id);
      if (textProxGE4001 == null) {
        break missingId;
      }

      id = R.id.textProxGE4002;
      TextView textProxGE4002 = ViewBindings.findChildViewById(rootView, id);
      if (textProxGE4002 == null) {
        break missingId;
      }

      // After this last check, all 38 locals are non-null.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast needs rootView to be a ScrollView. Any other root fails with ClassCastException
      // here, and only after all 38 lookups have passed.
      return new LockCredentialFragmentBinding((ScrollView) rootView,
          checkCredentialReaderMiFare14443, checkCredentialReaderMiFareDesfire,
          checkCredentialReaderNoc14443, checkCredentialReaderProxAWID,
          checkCredentialReaderProxGE4001, checkCredentialReaderProxGE4002,
          checkCredentialReaderProxGECASI, checkCredentialReaderProxHID,
          checkCredentialReaderSmart40UID, checkCredentialReaderSmartCSN15693,
          checkCredentialReaderUid14443, checkiClassSeos, containerReaderSensitivity,
          rowCredentialReaderMiFare14443, rowCredentialReaderMiFareDesFire,
          rowCredentialReaderNoc14443, rowCredentialReaderProxAWID,
          rowCredentialReaderProxGE4001, rowCredentialReaderProxGE4002,
          rowCredentialReaderProxGECASI, rowCredentialReaderProxHID,
          rowCredentialReaderSmart40UID, rowCredentialReaderSmartCSN15693,
          rowCredentialReaderUid14443, rowiClassSeos, sectionCSN, sectionMiFare, sectionProx,
          sectionSmartIClass, spinnerReaderSensitivity, spinnerReaderSensitivityLayout, textAWID,
          textGECASI, textHID, textIClassSeos, textProxGE4001, textProxGE4002, textView2);
    }
    // Reached only through a break, with id holding the failed lookup. For example, if sectionProx
    // is absent, the first 28 lookups pass, id is R.id.sectionProx, and getResourceName yields a
    // name of the form package:id/sectionProx.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name. It is thrown as a
    // NullPointerException rather than a checked exception, so callers need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
