/*
 * Shows a web page whose URL comes from EulaViewModel and reports the user's agree or decline
 * choice to the host activity through OnEULAListener. The view model's LiveData streams are
 * handled by shared observer classes keyed by a class id, and these reach back into this
 * fragment's binding and listener, so onCreateView must have run before any value is handled. The
 * arguments choose between a mode with agree and disagree buttons and a read-only mode with a
 * close control. On resume, a host MainActivity in NotSignupState is replaced by a fresh
 * MainActivity task.
 */
package com.telmetia.stingray.auth.ui.signup.eula

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.telmetia.logging.AlLog
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.databinding.WebviewEulaBinding
import com.telmetia.stingray.device.ui.AllDevicesObserver0
import org.koin.android.ext.android.inject

class EulaFragment : BaseFragment() {

    /**
     * Set from the host activity in onAttach. It stays null if the activity does not implement
     * OnEULAListener, and FragmentObserverB's safe calls then drop agree and decline events.
     */
    var mEulaSelectedListener: OnEULAListener? = null
    val viewModel: EulaViewModel by inject()

    /**
     * Created in onCreateView and read with !! here and by the observers, so it must not be used
     * before the view exists.
     */
    var _binding: WebviewEulaBinding? = null

    /**
     * Reads the view lifecycle, which is only available while the fragment has a view. The
     * observers use it so that they act only while the screen is in the foreground.
     */
    fun isCurrentStateResumed(): Boolean =
        viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED

    interface OnEULAListener {
        fun onAgreeSelected()
        fun onDeclineSelected()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast throws ClassCastException when the activity does not implement the
            // interface. The catch logs the failure and leaves the listener unset.
            mEulaSelectedListener = activity as OnEULAListener?
        } catch (e: ClassCastException) {
            AlLog.wtf("Class cast exception on activity to OnEULAListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        _binding = WebviewEulaBinding.inflate(inflater, container, false)

        _binding!!.viewmodel = viewModel
        _binding!!.lifecycleOwner = this
        return _binding!!.root
    }

    override fun onResume() {
        super.onResume()
        if (isAdded && activity is MainActivity) {
            val activity = activity as MainActivity?
            if (activity!!.currentState == MainActivity.LoginState.NotSignupState) {
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                val mainActivityIntent = Intent(activity, MainActivity::class.java)
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(mainActivityIntent)
                requireActivity().finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed.
        // Class id 0 selects the EulaFragment branch of each shared observer;
        // AllDevicesObserver0 uses its own id 1.
        viewModel.getEulaUrlLvData().observe(viewLifecycleOwner, FragmentObserverA(this, 0))
        viewModel.getEulaHeaderLvData().observe(viewLifecycleOwner, FragmentObserverD(this, 0))
        viewModel.getEulaAcceptedLvData().observe(viewLifecycleOwner, FragmentObserverB(this, 0))
        viewModel.getHideActionBar().observe(viewLifecycleOwner, AllDevicesObserver0(this, 1))
        viewModel.getHideKeyBoard().observe(viewLifecycleOwner, FragmentObserverC(this, 0))


        viewModel.setUp()

        // Arguments that include TERMSANDCONDITIONS give a read-only page with no agree or
        // disagree, only a close control. Arguments without that key change no visibility at all.
        // With no arguments, agree and disagree are shown and close is hidden.
        if (arguments != null) {
            if (arguments?.get(TERMSANDCONDITIONS) != null) {
                _binding!!.agree.visibility = View.GONE
                _binding!!.disagree.visibility = View.GONE
                _binding!!.eulaTitle.visibility = View.VISIBLE
                _binding!!.close.visibility = View.VISIBLE
            }
        } else {
            _binding!!.agree.visibility = View.VISIBLE
            _binding!!.disagree.visibility = View.VISIBLE
            _binding!!.eulaTitle.visibility = View.VISIBLE
            _binding!!.close.visibility = View.GONE

        }
    }

    companion object {
        const val USERID = "UserId"
        const val TERMSANDCONDITIONS = "TermsAndCondition"

    }
}
