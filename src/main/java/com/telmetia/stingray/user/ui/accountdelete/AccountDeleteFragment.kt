package com.telmetia.stingray.user.ui.accountdelete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.databinding.AccountDeleteFragmentBinding
import com.telmetia.stingray.user.MyAccountWebActivity

import org.koin.android.ext.android.inject

/**
 * A simple [Fragment] subclass.
 * Use the [AccountDeleteFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class AccountDeleteFragment : BaseFragment(),View.OnClickListener {

    private lateinit var deleteButton: Button
    private lateinit var cancelButton: Button

    private val viewModel: AccountDeleteViewModel by inject()


    /**
     *
     * Handles clicks on the delete and cancel buttons
     *
     */
    override fun onClick(v: View?) {
        // This listener is only set on the two buttons below, so v is not null here.
        when (v!!.id) {
            deleteButton.id -> {
                viewModel.deleteAccount()
            }
            cancelButton.id -> {
                requireActivity().onBackPressed()
            }
        }

    }

    /**
     *
     * This method will be called when a fragment is instantiated and its user interface is to be created
     *
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layoutAccountFragBinding = AccountDeleteFragmentBinding.inflate(inflater)

        layoutAccountFragBinding.viewmodel = viewModel
        // Lets binding expressions that read viewmodel LiveData update with this fragment's
        // lifecycle.
        layoutAccountFragBinding.lifecycleOwner = this

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not stack duplicates.
        viewModel.getDeleteAccountProgressLVData().observe(viewLifecycleOwner, { progressState ->
            if (progressState == true) setProgress() else dismissProgress()
        })

        // A null value means the deletion completed, reported to the host as the ACCOUNT_DELETED
        // fragment result. Any Throwable is the failure and is shown instead.
        viewModel.getDeleteAccountResultLVData().observe(viewLifecycleOwner, { deleteResponseError ->
            if (deleteResponseError == null) {
                parentFragmentManager.setFragmentResult(MyAccountWebActivity.ACCOUNT_DELETED, Bundle())
            } else {
                showError(deleteResponseError)
            }
        })

        // Kept so onClick can tell the two buttons apart by id.
        deleteButton = layoutAccountFragBinding.run {deleteAccountBttn}
        cancelButton = layoutAccountFragBinding.run {cancelButton}

        deleteButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        return layoutAccountFragBinding.root
    }

    companion object {
        /**
         *
         * Use this factory method to create a new instance of this fragment
         *
         * @return A new instance of fragment AccountDeleteFragment.
         */
        @JvmStatic
        fun newInstance() = AccountDeleteFragment()
    }
}
