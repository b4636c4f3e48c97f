/*
 * Runs a multi-step wizard in a pager that cannot be swiped, with back and next buttons; the
 * button clicks and the activity's back press all go to a WizardBuilder built over the fragment
 * list given to newInstance. The builder is created in onViewCreated, and onResume rebuilds it
 * when no profile exists and the host is in the non-sign-up state. onResume and onStop swap the
 * builder's foreground and background timers. While it exists, the fragment registers itself as a
 * handler with a BaseActivity host, and it shapes the host's action bar from the title it was
 * created with.
 */
package com.telmetia.stingray.common.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BaseDrawerActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.utility.CustomViewPager
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.databinding.WizardHolderBinding

@ExcludeAnalytics
class WizardContainerFragment : BaseFragment(), IFragmentHandler {
    /**
     * These three views are assigned only in onCreateView, so nothing may touch them before the
     * view is inflated.
     */
    private lateinit var backButton: AppCompatButton
    private lateinit var nextButton: AppCompatButton
    private lateinit var pager: CustomViewPager
    /**
     * Assigned in onViewCreated; the click listeners, onResume and onStop all call it and so
     * depend on that having run.
     */
    private lateinit var mWizardBuilder: WizardBuilder
    private var mWizardActionBarTitle: String? = null
    private var wizardType: WizardBuilder.WizardType? = null
    /**
     * The same list object passed to newInstance, handed to each builder and returned by
     * getFragmentArrayList.
     */
    private var fragmentArrayList = ArrayList<Fragment>()

    private val backButtonListener = View.OnClickListener {
        hideKeyboard()
        mWizardBuilder.onLeftButtonClicked()
    }

    private val nextButtonListener = View.OnClickListener {
        hideKeyboard()
        mWizardBuilder.onRightButtonClicked()
    }

    fun getFragmentArrayList(): List<Fragment> {
        return fragmentArrayList
    }

    fun getWizardType(): WizardBuilder.WizardType? {
        return wizardType
    }

    /**
     * Uses the builder's onBackPressed rather than onLeftButtonClicked, so a system back press and
     * the back button can behave differently.
     */
    fun handleBackPress() {
        hideKeyboard()
        mWizardBuilder.onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // ADJUST_PAN shifts the window to keep the focused field visible instead of resizing the
        // layout around the keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onBackPressed(): Boolean {
        handleBackPress()
        // Returns true unconditionally after forwarding the press to the builder.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so the host holds this handler only
        // between those two callbacks.
        if (activity is BaseActivity) {
            (activity as BaseActivity).registerFragmentHandler(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WizardHolderBinding.inflate(inflater)
        backButton = binding.leftButton
        nextButton = binding.rightButton
        pager = binding.pager
        return  binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity is BaseActivity) {
            (activity as BaseActivity).unregisterFragmentHandler(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The reverse of onStop, so only one of the builder's two timers runs at a time.
        mWizardBuilder.stopBackgroundTimer()
        mWizardBuilder.startForegroundTimer()
        //Handle a missing profile.
        if (EngageApplication.getProfile() == null) {
            if (activity is MainActivity) {
                val mainActivity = activity as MainActivity
                // With no state yet, or in the sign-up state, the wizard is left as it is.
                if (mainActivity.currentState == null || mainActivity.currentState === MainActivity.LoginState.SignupState) {
                    //Stay in the sign-up flow
                    return
                } else if (mainActivity.currentState == null || mainActivity.currentState === MainActivity.LoginState.NotSignupState) {
                    //Rebuild the wizard
                    mWizardBuilder = WizardBuilder(childFragmentManager, pager, backButton, nextButton, activity,
                            wizardType)
                    // The rebuild reuses the same pager, buttons and fragment list, so the wizard
                    // starts over on the existing views.
                    mWizardBuilder.setWizardFragments(fragmentArrayList)
                    return
                }
            }
            // Reached when the host is not MainActivity or its state matches neither branch;
            // confirming the dialog restarts the app.
            DialogUtility.showError(activity, getString(R.string.generic_error),
                    getString(R.string.ui_permission_error), { _, _ ->
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                val intent = Intent(activity, MainActivity::class.java)
                // CLEAR_TASK with NEW_TASK discards the current task, so MainActivity becomes the
                // root of a fresh one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                activity!!.finish()
            })
        }
    }

    override fun onStop() {
        super.onStop()
        mWizardBuilder.stopForegroundTimer()
        mWizardBuilder.startBackgroundTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton.setOnClickListener(backButtonListener)
        nextButton.setOnClickListener(nextButtonListener)
        // With swiping off, pages change only through the builder.
        pager.setSwipingEnabled(false)
        mWizardBuilder = WizardBuilder(childFragmentManager, pager, backButton, nextButton, activity,
                wizardType)
        mWizardBuilder.setWizardFragments(fragmentArrayList)
        // Only the account-creation wizard makes its top layout background transparent.
        if (wizardType === WizardBuilder.WizardType.CREATE_ACCOUNT) {
            view.findViewById<View>(R.id.topLayout)
                    ?.setBackgroundColor(ContextCompat.getColor(context!!, android.R.color.transparent))
        }
        setupActionBar()
    }

    fun setBackButtonEnabled(isEnabled: Boolean) {
        // Returns without effect when the fragment is detached, because the colour lookup below
        // needs a context.
        if (context == null || !isAdded) {
            return
        }
        // The text colour and the enabled flag change together: the theme colour when enabled,
        // gray when not.
        if (isEnabled) {
            backButton.setTextColor(ContextCompat.getColor(context!!, R.color.apptheme_color))
        } else {
            backButton.setTextColor(Color.GRAY)
        }
        backButton.isEnabled = isEnabled
    }

    fun setNextButtonEnabled(isEnabled: Boolean) {
        if (context == null || !isAdded) {
            return
        }
        if (isEnabled) {
            nextButton.setTextColor(ContextCompat.getColor(context!!, R.color.apptheme_color))
        } else {
            nextButton.setTextColor(Color.GRAY)
        }
        nextButton.isEnabled = isEnabled
    }

    fun setupActionBar() {
        // Requires a BaseActivity host, because any other host makes this cast throw.
        val actionBar = (activity as BaseActivity).supportActionBar
        if (actionBar != null) {
            // There are three cases: a null title hides the bar, the SHOW_ACTIONBAR value in any
            // case (for example "actionbar") leaves the bar untouched, and any other text becomes
            // the title with the up arrow and drawer indicator turned off.
            if (mWizardActionBarTitle != null) {
                //No need to change anything
                if (mWizardActionBarTitle.equals(SHOW_ACTIONBAR, ignoreCase = true)) {
                    return
                }
                actionBar.title = mWizardActionBarTitle
                actionBar.setDisplayHomeAsUpEnabled(false)
                if (activity is BaseDrawerActivity) {
                    (activity as BaseDrawerActivity).setDrawerIndicator(false)
                }
            } else {
                actionBar.hide()
            }
        }
    }

    companion object {
        /**
         * Sentinel title telling setupActionBar to keep the host's action bar as it is.
         */
        const val SHOW_ACTIONBAR = "ACTIONBAR"

        @JvmStatic
        fun newInstance(fragments: ArrayList<Fragment>, actionBarTitle: String?,
                        wizardType: WizardBuilder.WizardType?): WizardContainerFragment {
            val fragment = WizardContainerFragment()
            // The caller's list is stored itself, not a copy, so changes the caller makes later
            // reach the builder.
            fragment.fragmentArrayList = fragments
            fragment.mWizardActionBarTitle = actionBarTitle
            fragment.wizardType = wizardType
            return fragment
        }
    }
}
