/*
 * Shows a help page inside a commissioning wizard after a failure. The wizard drives it through
 * the IWizardPage callbacks and passes result data through updateData, which picks either a Wi-Fi
 * test error text or one of two HTML answers chosen by a radio group. Views are bound in
 * onCreateView and wired in onViewCreated. onResume replays the last bundle through updateData, so
 * bundleArgs is the state shared between the wizard calls and the lifecycle. The More button opens
 * a web view with a PDF link looked up for Krill devices, and the Call button dials a number or
 * shows a dialog when nothing can dial.
 */
package com.telmetia.stingray.commission.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionMt20wFailureInformationBinding;
import com.telmetia.stingray.lookup.data.LookupManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

import java.util.Collections;
import java.util.List;

@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionNeedHelpFragment extends BaseFragment implements View.OnClickListener, IWizardPage, RadioGroup.OnCheckedChangeListener {

    /**
     * Keeps a reference back to this fragment and reads its activity only when the switcher asks
     * for a view, which first happens at setFactory in onViewCreated, so building it in the
     * constructor is enough.
     */
    public final CommissionNeedHelpTextFactory mFactory;
    /**
     * Starts empty so onClick can loop over it before the lookup returns or when the device is not
     * a Krill device; the lookup result replaces the whole list.
     */
    public List<LookupModel> mDevicePdfUrlsList = Collections.emptyList();
    public WizardRefreshHandler wizardRefreshHandler;

    public AppCompatTextView needHelpTitle;
    public AppCompatButton callSupportButton, moreButton;
    public TextSwitcher textSwitcher;

    public RadioGroup radioGroupMt20wBeeps;

    public WebViewFragment webViewFragment;
    /**
     * Kept across clicks: the loop only assigns on a match, so a click with no "mt-20w" entry
     * reuses the URL from an earlier click, or null if none ever matched.
     */
    public String requiredUrl;

    // holds captureCompleteListener from parent activity to provide
    // callbacks on show the captured information of the last operation
    public CommissionSuccessFragment.CaptureCompleteListener captureCompleteListener;

    /**
     * Last data given to updateData. The initial empty bundle has no "wifiConnectionSuccessful"
     * key, so the first onResume shows answer one; the same bundle goes back to the wizard on
     * going back.
     */
    public Bundle bundleArgs = new Bundle();

    public CommissionNeedHelpFragment() {
        mFactory = new CommissionNeedHelpTextFactory(this);
    }

    public static CommissionNeedHelpFragment newInstance(int layoutResId) {
        CommissionNeedHelpFragment fragment = new CommissionNeedHelpFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so the value survives the fragment being recreated.
        args.putInt("layoutId", layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        if (null != webViewFragment && webViewFragment.isAdded()) {
            if (webViewFragment.isVisible())
                webViewFragment.dismiss();

        }
        wizardRefreshHandler.onWorkDoneGoBack(bundleArgs);
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        if (null != captureCompleteListener) {
            captureCompleteListener.onCaptureCompleted(false);
        }
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        // Returns null when detached because getString needs an attached context.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardExit) : null;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            captureCompleteListener = (CommissionSuccessFragment.CaptureCompleteListener) getActivity();
        }
    }

    @Override
    public void updateData(Bundle data) {

        if (isAdded()) {
            // Stored even when null, so a later go-back passes null to the wizard.
            bundleArgs = data;
            if (data == null || !data.containsKey("wifiConnectionSuccessful")) {
                // The flags form of Html.fromHtml exists from API 24; older releases use the
                // single-argument form. setCurrentText swaps the text without the fade animations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textSwitcher.setCurrentText(Html.fromHtml(getString(R.string.ui_mt20w_commission_fail_answer_one), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textSwitcher.setCurrentText(Html.fromHtml(getString(R.string.ui_mt20w_commission_fail_answer_one)));
                }
            } else {
                String errorMessage = data.getString("wifi_test_error_message");
                if (isAdded()) {
                    // When the controller supports a Wi-Fi test, the radio group is hidden and the
                    // message under "wifi_test_error_message" is shown; otherwise the group is
                    // shown and the answer for the current selection is loaded.
                    boolean isWifiTestSupported = CommissionController.getInstance().isTestWifiSupported();
                    radioGroupMt20wBeeps.setVisibility(isWifiTestSupported ? View.GONE : View.VISIBLE);
                    if (isWifiTestSupported) {
                        needHelpTitle.setText(getString(R.string.ui_connection_failure));
                        textSwitcher.setText(errorMessage);
                    } else {
                        needHelpTitle.setText(getString(R.string.ui_mt20w_commission_fail_faq));
                        loadInstructionData(radioGroupMt20wBeeps.getCheckedRadioButtonId());
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        CommissionMt20wFailureInformationBinding dataBinding =
                CommissionMt20wFailureInformationBinding.inflate(inflater, container, false);
        needHelpTitle = dataBinding.faqText;
        radioGroupMt20wBeeps = dataBinding.radioGroupMt20wBeeps;
        textSwitcher = dataBinding.failureScreenTextSwitcher;
        callSupportButton = dataBinding.callSupportButton;
        moreButton = dataBinding.moreButton;
        return dataBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreButton: {
                Bundle bundle = new Bundle();
                // A later entry with key "mt-20w" overwrites an earlier one, so the last match
                // wins.
                for (LookupModel lookupModel : mDevicePdfUrlsList) {
                    if (!TextUtils.isEmpty(lookupModel.getKey()) && TextUtils.equals("mt-20w", lookupModel.getKey())) {
                        requiredUrl = lookupModel.getValue();
                    }
                }
                bundle.putString("pdf_link", requiredUrl);
                webViewFragment = WebViewFragment.newInstance(bundle);
                ((BaseActivity) getActivity()).addMainFragment(webViewFragment, WebViewFragment.class.getSimpleName(), true);
                break;
            }
            case R.id.callSupportButton: {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-800-555-0100"));
                // startActivity is called only when some app resolves ACTION_DIAL, which avoids
                // ActivityNotFoundException; otherwise an information dialog explains the failure.
                if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    DialogUtility.showInformationDialog(getActivity(), getString(R.string.ui_mt20w_commission_fail_dialog_title), getString(R.string.ui_mt20w_commission_fail_dialog_content), null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Load the device PDF links for Krill devices
        if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof KrillDevice) {
            // Only Krill devices load the links, so for other devices the list stays empty. Results
            // arrive on the main thread; a failure is only logged and the list is left unchanged.
            compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.DEVICE_PDF_URL)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lookUpModels -> mDevicePdfUrlsList = lookUpModels, throwable -> Timber.e(throwable, "Failed to get models from device url")));
        }
        moreButton.setOnClickListener(this);
        callSupportButton.setOnClickListener(this);
        // The factory must be set before any text is set, because it supplies the switcher's child
        // views.
        textSwitcher.setFactory(mFactory);
        // The listener is registered before the check below, so checking the default button fires
        // onCheckedChanged and loads answer one right away.
        radioGroupMt20wBeeps.setOnCheckedChangeListener(this);
        radioGroupMt20wBeeps.check(R.id.radioButtonOnce);
        // These fades play on setText calls, such as those made by loadInstructionData.
        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        loadInstructionData(checkedId);
    }

    /**
     * Any id other than radioButtonOnce, including -1 when nothing is checked, shows answer two.
     */
    public final void loadInstructionData(int id) {
        if (id == R.id.radioButtonOnce) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textSwitcher.setText(Html.fromHtml(getString(R.string.ui_mt20w_commission_fail_answer_one), Html.FROM_HTML_MODE_LEGACY));
            } else {
                textSwitcher.setText(Html.fromHtml(getString(R.string.ui_mt20w_commission_fail_answer_one)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textSwitcher.setText(Html.fromHtml(getString(R.string.ui_mt20w_commission_fail_answer_two), Html.FROM_HTML_MODE_LEGACY));
            } else {
                textSwitcher.setText(Html.fromHtml(getString(R.string.ui_mt20w_commission_fail_answer_two)));
            }
        }
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        // Stored so onResume can call refresh; it stays null until the wizard first displays this
        // page.
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the stored bundle so that returning to this page restores the title and text
        // chosen last.
        if (null != wizardRefreshHandler) {
            wizardRefreshHandler.refresh();
        }
        updateData(bundleArgs);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
