/*
 * A modal dialog runs fingerprint authentication through AlFingerprintUtility and reports the
 * outcome to its target fragment. onViewCreated creates the utility and registers this fragment as
 * its callback. onResume starts listening, and onPause stops listening and cancels any pending
 * view update. Each callback sets the label text and icon tint, records authenticationState and
 * may schedule runnable, which acts on whatever state is current when it fires.
 */
package com.telmetia.stingray.auth.ui

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.data.AlFingerprintAuthenticationState
import com.telmetia.stingray.auth.data.AlFingerprintAuthenticationState.STATE_AUTHENTICATED
import com.telmetia.stingray.auth.data.AlFingerprintAuthenticationState.STATE_ERROR
import com.telmetia.stingray.auth.data.AlFingerprintAuthenticationState.STATE_FAILED
import com.telmetia.stingray.auth.data.AlFingerprintAuthenticationState.STATE_READY
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.auth.utility.IAlFingerprintAuthCallback
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.databinding.CustomDialogUseFingerprintBinding

class FingerprintDialogFragment : BaseDialogFragment(), IAlFingerprintAuthCallback {
    private var fingerprintUtility: AlFingerprintUtility? = null
    private lateinit var binding: CustomDialogUseFingerprintBinding
    var authenticationState = STATE_READY
        private set

    private var handler: Handler? = null
    private var runnable: Runnable? = null
    private var fingerprintValidationListener: OnFingerprintValidationListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The nullable cast gives a null listener when there is no target fragment, and the later
        // !! calls would then throw. A target that does not implement the interface throws
        // ClassCastException here.
        fingerprintValidationListener = targetFragment as OnFingerprintValidationListener?
        handler = Handler()
        // The lambda reads authenticationState when it runs, not when it is created, so a delayed
        // post applies the latest recorded state.
        runnable = Runnable { updateViews(authenticationState) }
    }

    override fun onAuthenticated() {
        AlLog.i("Fingerprint Authentication success")
        binding.labelDescription.text = resources.getString(R.string.ui_fingerprintAuthSuccess)
        DrawableCompat.setTint(
            binding.labelDescription.compoundDrawables[0], ContextCompat.getColor(requireActivity(), R.color.green)
        )
        binding.cancelButton.visibility = View.INVISIBLE
        authenticationState = STATE_AUTHENTICATED
        // The delay keeps the green success message on screen before updateViews dismisses the
        // dialog.
        handler!!.postDelayed(
            runnable!!, resources.getInteger(R.integer.default_fingerprint_state_update_delay).toLong()
        )
        // The listener is told about success right away, before the delayed dismiss runs.
        fingerprintValidationListener!!.onFingerprintValidated(true)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        AlLog.w("Fingerprint Authentication Error")
        authenticationState = STATE_ERROR
        // For a lockout error, the app's retry-after-lockout text replaces the system's errString.
        val message = if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            // The sensor is temporarily locked out
            getString(R.string.error_retry_after_lockout_period)
        } else {
            errString
        }

        binding.labelDescription.text = message
        DrawableCompat.setTint(
            binding.labelDescription.compoundDrawables[0],
            ContextCompat.getColor(requireActivity(), android.R.color.holo_red_light)
        )
        // No delayed update is posted here, and updateViews ignores STATE_ERROR. The red error
        // stays on screen until the user taps cancel.
        fingerprintValidationListener!!.onFingerprintValidated(false)
    }

    override fun onAuthenticationFailed(errorCode: Int, errString: CharSequence) {
        AlLog.w("Fingerprint Authentication Failed")
        // An empty errString falls back to the app's generic failure text.
        binding.labelDescription.text =
            if (TextUtils.isEmpty(errString)) resources.getString(R.string.ui_fingerprintAuthFail) else errString
        DrawableCompat.setTint(
            binding.labelDescription.compoundDrawables[0],
            ContextCompat.getColor(requireActivity(), android.R.color.holo_red_light)
        )
        authenticationState = STATE_FAILED
        // After the delay, updateViews restores the gray hint, unless a later callback has changed
        // the state by then.
        handler!!.postDelayed(
            runnable!!, resources.getInteger(R.integer.default_fingerprint_state_update_delay).toLong()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CustomDialogUseFingerprintBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        fingerprintUtility?.stopListening()
        // This keeps a delayed update from dismissing the dialog or touching views while it is
        // paused. runnable is non-null here because onAttach sets it before any pause.
        handler?.removeCallbacks(runnable!!)
    }

    override fun onResume() {
        super.onResume()
        fingerprintUtility?.startListening(requireContext())
        // Re-applies the recorded state. If onPause cancelled a pending dismissal after success,
        // the dialog is dismissed now.
        if (isAdded && isVisible) {
            updateViews(authenticationState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setTitle(getString(R.string.dialog_fingerprintEnableTitle))
        // Back presses and outside touches do nothing, so the cancel button or a successful scan
        // is what closes the dialog.
        isCancelable = false

        fingerprintUtility = AlFingerprintUtility()
        fingerprintUtility?.setBiometricListener(this)
        // Each new view starts in the ready state, whatever a previous view recorded.
        authenticationState = STATE_READY

        binding.cancelButton.setOnClickListener {
            fingerprintValidationListener!!.onFingerprintValidated(false)
            dismiss()
        }
    }

    /**
     * Only AUTHENTICATED and FAILED change anything. READY and ERROR leave the views as they are.
     */
    private fun updateViews(state: AlFingerprintAuthenticationState) {
        if (state == STATE_AUTHENTICATED) {
            dismiss()
        } else if (state == STATE_FAILED) {
            DrawableCompat.setTint(
                binding.labelDescription.compoundDrawables[0],
                ContextCompat.getColor(requireActivity(), R.color.lightgray)
            )
            binding.labelDescription.setText(R.string.ui_fingerprintHint)
        }
    }

    fun interface OnFingerprintValidationListener {
        fun onFingerprintValidated(success: Boolean)
    }
}
