package com.telmetia.stingray.common.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.MainActivity;
import com.telmetia.stingray.R;
import com.telmetia.webtransport.exception.WebException;

import javax.net.ssl.SSLPeerUnverifiedException;

public class DialogUtility {

	/**
	 * Holds only the most recently created dialog. Each show method dismisses it if visible before
	 * replacing it, so at most one dialog from this class is on screen at a time.
	 */
	public static AlertDialog alert;

	/**
	 * Shows a confirmation dialog with title and message with a positive (only) button that users can click to
	 * perform the action.
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 * @param listener the click listener to perform the click action specified by the message
	 */
	public static void showConfirmationDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		// Passes requireCancel as false, so back press or an outside touch cannot close the
		// dialog; only the OK button does.
		showConfirmationDialog(context, title, message, listener, false);
	}

	/**
	 * When requireCancel is true, back press or an outside touch closes the dialog without calling
	 * the listener.
	 */
	public static void showConfirmationDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener, boolean requireCancel) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		// Title and message are parsed as HTML, so '<' or '&' in caller text is read as markup.
		// The title is always forced to black.
		alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(requireCancel)
				.setPositiveButton(android.R.string.ok, listener);

		// The old dialog must be dismissed before the field is overwritten, or it would stay on
		// screen with nothing left to reach it.
		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					AlLog.e(e);
				}
			}
		}

		alert = alertDialogBuilder.create();

		// A failure to show, such as an activity that is finishing, is only logged, so the caller
		// continues as if the dialog appeared.
		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		// Looks up the platform "titleDivider" id by name. It is 0 when the theme has no such
		// view, findViewById then gives null, and the tint is skipped. This runs after show, once
		// the dialog's views exist.
		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * Same as the overload above but with a caller-supplied positive label. Only
	 * IllegalStateException from dismiss is caught here; any other exception propagates to the
	 * caller.
	 */
	public static void showConfirmationDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener listener, boolean
			requireCancel) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(requireCancel)
				.setPositiveButton(positiveText, listener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (IllegalStateException e) {
					AlLog.e(e);
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * Shows a popup dialog with positive and negative button. This is normally used to get user feedback about the
	 * message (positive or negative).
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 * @param positiveClickListener  the callback interface invoked when positive click occurs.
	 * @param negativeClickListener the callback interface invoked when negative click occurs.
	 */
	public static void showPositiveNegativeDialog(Context context, String title, String message,
			DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Uses the platform OK and Cancel labels.
		showPositiveNegativeDialog(context, title, message, context.getString(android.R.string.ok),
		                           context.getString(android.R.string.cancel),
		                           positiveClickListener, negativeClickListener);
	}

	public static void showPositiveNegativeDialog(Context context, String title, String message, String positiveText,
			String negativeText,
			DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		// Not cancelable, so the user must pick one of the two buttons.
		alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(false)
				.setPositiveButton(positiveText, positiveClickListener)
				.setNegativeButton(negativeText, negativeClickListener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					AlLog.e(e);
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * Acts on the last dialog created by this class, so one must have been shown first. Otherwise
	 * alert is null.
	 */
	public static void disablePositiveButton() {
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	public static void enablePositiveButton() {
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	}

	/**
	 * Same as the two-button dialog with an added neutral button; still not cancelable.
	 */
	public static void showPositiveNegativeNeutralDialog(Context context, String title, String message,
			String positiveText, String negativeText, String neutralText,
			DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener,
			DialogInterface.OnClickListener neutralListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(false)
				.setPositiveButton(positiveText, positiveClickListener)
				.setNegativeButton(negativeText, negativeClickListener)
				.setNeutralButton(neutralText, neutralListener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					AlLog.e(e);
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * dialogIcon is a drawable resource id that replaces the default icon.
	 */
	public static void showPositiveNegativeDialog(Context context, String title, String message,
			String positiveText, String negativeText, int dialogIcon,
			DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setIcon(dialogIcon)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(false)
				.setPositiveButton(positiveText, positiveClickListener)
				.setNegativeButton(negativeText, negativeClickListener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					AlLog.e(e);
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * The icon is added only when showIcon is true; otherwise the dialog has none.
	 */
	public static void showPositiveNegativeDialog(Context context, String title, boolean showIcon, String message,
			String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(false)
				.setPositiveButton(positiveText, positiveClickListener)
				.setNegativeButton(negativeText, negativeClickListener);

		if (showIcon) {
			alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange);
		}

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					AlLog.e(e);
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * Two-button warning whose buttons are given negative first: the negative one carries on, the
	 * positive one acts. showIcon 1 adds the dialog icon, 0 leaves it out.
	 */
	public static void showNewWarningDialog(Context context, String title, String message,
			String negativeText, String positiveText, int showIcon,
			DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnClickListener positiveClickListener) {
		showPositiveNegativeDialog(context, title, showIcon == 1, message, positiveText, negativeText,
		                           positiveClickListener, negativeClickListener);
	}

	/**
	 * Shows fail dialog with title, message and a button that executes the clickListener.
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 * @param positive the text of the positive button to perform the click action.
	 * @param clickListener the click listener to perform the click action specified by the message buttons.
	 */
	public static void showError(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
		                                                                 R.style.AppCompatAlertDialogStyle);
		// Unlike the other dialogs, the message here is plain text and is not parsed as HTML; the
		// title still is.
		alertDialogBuilder.setIcon(R.drawable.ic_fail).setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(message).setPositiveButton(positive, clickListener)
				.setCancelable(false);

		// Closes the activity's progress indicator first so it does not stay over the error.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).dismissProgress();
		}

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					AlLog.e(e);
				}
			}
		}
		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}

		alertDialogBuilder.setCancelable(false);
	}

	/**
	 * Shows fail dialog with title, message and a button. This method performs a default button click action, i.e.
	 * dismisses the dialog.
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 */
	public static void showError(Context context, String title, String message) {
		// A null listener still lets the button close the dialog, with no other action.
		showError(context, title, message, null);
	}

	/**
	 * Shows fail dialog with title, message and an OK button that executes the clickListener.
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 * @param clickListener the click listener to perform the click action specified by the message buttons.
	 */
	public static void showError(Context context, String title, String message,
			DialogInterface.OnClickListener clickListener) {
		// Labels the button with the platform OK string.
		showError(context, title, message, context.getString(android.R.string.ok), clickListener);
	}

	/**
	 * Show FailDialog based on WebException.
	 *
	 * @param activity - Activity instance to reference in case action is required
	 */
	public static void showException(Activity activity, WebException we, DialogInterface.OnClickListener clickListener) {
		// With no activity there is nothing to show, so the error is dropped silently.
		if (activity == null) {
			return;
		}

		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgress();
		}

		// The message text comes from WebException.getMessage(activity).
		showError(activity, activity.getString(R.string.generic_error), we.getMessage(activity), clickListener);
	}

	public static void showException(Activity activity, WebException we) {
		if (activity == null) {
			return;
		}

		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgress();
		}

		showError(activity, activity.getString(R.string.generic_error), we.getMessage(activity));
	}

	/**
	 * show fail dialog
	 *
	 * @param activity - Activity instance the dialog is shown in.
	 * @param ex - Exception whose message is shown; a generic one is used when null.
	 */
	public static void showError(Activity activity, Exception ex) {
		if (activity == null) {
			return;
		}

		// A null exception is replaced by the generic WebException so there is always a message to
		// show.
		if (ex == null) {
			ex = WebException.genericException();
		}

		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgress();
		}

		String message = ex.getMessage();
		// A failed SSL peer check shows this fixed English text instead of the exception's own
		// message.
		if (ex instanceof SSLPeerUnverifiedException) {
			message = "SSL peer verification failed";
		}

		showError(activity, activity.getString(R.string.generic_error), message);
	}

	/**
	 * show fail dialog
	 *
	 * @param activity - Activity instance the dialog is shown in.
	 * @param ex - Exception whose message is shown; a generic one is used when null.
	 */
	public static void showError(Activity activity, Exception ex, DialogInterface.OnClickListener clickListener) {
		if (activity == null) {
			return;
		}

		if (ex == null) {
			ex = WebException.genericException();
		}

		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgress();
		}

		String message = ex.getMessage();
		if (ex instanceof SSLPeerUnverifiedException) {
			message = "SSL peer verification failed";
		}

		// Same handling as the overload above, but the button runs clickListener.
		showError(activity, activity.getString(R.string.generic_error), message, clickListener);
	}

	/**
	 * Shows an information dialog with title, message and a positive button.
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 */
	public static void showInformationDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener);

		// Failures from dismissing the previous dialog are ignored here without logging.
		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * Welcome dialog with title, message and a positive button to provide update of information.
	 *
	 * @param context the application context, <i>The current activity context</i>.
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 */
	public static void showWelcomeDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		// Like showInformationDialog but without an icon.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setMessage(Html.fromHtml("<center>" + message + "</center>"))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * gets the current alert dialog
	 *
	 * @return AlertDialog, the last AlertDialog instance created
	 */
	public AlertDialog getDialogBuilder() {
		return alert;
	}

	/**
	 * Receives the trimmed, non-empty name entered in the duplicate name dialog.
	 */
	@FunctionalInterface
	public interface DuplicateNameCallBack {

		/**
		 * Will return the device's new Name to be created.
		 *
		 * @param newName The new name for the device
		 */
		void onUpdateName(String newName);
	}

	/**
	 * The view must contain a TextView with id label_description and an EditText with id
	 * editDeviceName; the casts and calls below assume both.
	 */
	public static void showCustomViewDialog(Context context, View view, int titleId, String description, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
				R.style.AppCompatAlertDialogStyle);

		TextView labelDescription = (TextView) view.findViewById(R.id.label_description);
		labelDescription.setText(description);
		alertDialogBuilder.setView(view);

		alertDialogBuilder.setIcon(R.drawable.ic_fail)
				.setTitle(titleId)
				.setCancelable(false)
				.setPositiveButton(R.string.ui_doneWizardButton, listener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
				}
			}
		}

		alert = alertDialogBuilder.create();
		EditText newEditText = (EditText) view.findViewById(R.id.editDeviceName);
		newEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The positive button is enabled only when the trimmed text is non-empty and
				// differs, ignoring case, from the mt20w_commissionName string. For example, "  "
				// and that default name keep it disabled.
				if (TextUtils.isEmpty(editable.toString().trim()) || context.getString(R.string.mt20w_commissionName).equalsIgnoreCase(editable.toString().trim())) {
					alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				} else {
					alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
			}
		});

		// getButton returns the button only once the dialog is shown, so the disable must follow
		// show. The button starts disabled even if the field already holds text, until the text
		// changes.
		try {
			alert.show();
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		} catch (Exception e) {
			AlLog.e(e);
		}
	}

	/**
	 * Initializes a duplicate name alert dialog.
	 *
	 * @param context     the application context, <i>The current activity context</i>.
	 * @param view        the layout to be added to the alert.
	 * @param titleId     the title id of the dialog.
	 * @param description the description of the dialog.
	 */
	public static void showDuplicateNameDialog(Context context, View view, int titleId, String description, DuplicateNameCallBack callback) {
		// Passes on the trimmed name; an empty or missing value leaves the callback uncalled.
		showCustomViewDialog(context, view, titleId, description, (alertDialog, whichButton) -> {
			EditText newEditText = (EditText) view.findViewById(R.id.editDeviceName);
			String newDeviceName = null;
			if (newEditText != null)
				newDeviceName = newEditText.getText().toString().trim();

			if (!TextUtils.isEmpty(newDeviceName)) {
				alertDialog.dismiss();
				callback.onUpdateName(newDeviceName);
			}
		});
	}

	/**
	 * Shows a fingerprint login dialog with a custom view.
	 *
	 * @param context       the application context, <i>The current activity context</i>.
	 * @param view          the layout to be added to the alert.
	 * @param titleId       the title id of the dialog.
	 * @param descriptionId the description id of the dialog.
	 * @param cancelId      the text id of the button.
	 */
	public static void showFingerprintLoginDialog(Context context, View view, int titleId, int descriptionId, int cancelId, DialogInterface.OnClickListener listener) {
		// The single button, labelled by cancelId, is the positive button. No icon is set, and the
		// title divider is not tinted.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
				R.style.AppCompatAlertDialogStyle);

		TextView labelDescription = (TextView) view.findViewById(R.id.label_description);
		labelDescription.setText(descriptionId);
		alertDialogBuilder.setView(view);

		alertDialogBuilder
				.setTitle(titleId)
				.setCancelable(false)
				.setPositiveButton(cancelId, listener);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}
	}

	/**
	 * The EditText is the whole content view. A null negative listener means Cancel only closes
	 * the dialog.
	 */
	public static void showEditTextDialog(Context context, EditText editText, String title, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
				R.style.AppCompatAlertDialogStyle);
		alertDialogBuilder.setView(editText);

		alertDialogBuilder.setIcon(R.drawable.ic_action_accept_orange)
				.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null);

		if (alert != null) {
			if (alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
				}
			}
		}

		alert = alertDialogBuilder.create();

		try {
			alert.show();
		} catch (Exception e) {
			AlLog.e(e);
		}

		final int titleDividerId = alert.getContext().getResources().getIdentifier("titleDivider", "id", "android");
		final View titleDivider = alert.findViewById(titleDividerId);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(context.getResources().getColor(R.color.apptheme_color));
		}
	}

	/**
	 * Shows an error dialog that opens the main activity when its button is clicked.
	 *
	 * @param act the activity
	 * @param e the exception
	 */
	public static void showErrorLogout(Activity act, Exception e) {
		// With no activity nothing is shown, and MainActivity is not opened.
		if (act == null) {
			return;
		}

		// A null exception is replaced by the generic WebException so getMessage has a source.
		if (e == null) {
			e = WebException.genericException();
		}

		if (act instanceof BaseActivity) {
			((BaseActivity) act).dismissProgress();
		}

		// Clicking the button starts MainActivity from act.
		DialogUtility
				.showError(act, act.getString(R.string.generic_error), e.getMessage(), (dialog, which) -> {
					Intent intent = new Intent(act.getApplicationContext(), MainActivity.class);
					act.startActivity(intent);
				});
	}
}
