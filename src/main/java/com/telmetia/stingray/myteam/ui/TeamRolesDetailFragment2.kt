/*
 * Shows the team roles description by loading an HTML string resource into the rolesDescription
 * view. Once its view is created, it sends a local broadcast asking for a title change. Whenever
 * it starts with no profile loaded, it shows a permission error, and the dialog's button finishes
 * the host activity.
 */
package com.telmetia.stingray.myteam.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.FragmentTeamRolesDetailBinding

class TeamRolesDetailFragment2 : BaseFragment() {

    /**
     * Assigned in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: FragmentTeamRolesDetailBinding

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTeamRolesDetailBinding.inflate( inflater, container, false)
        return binding.root
    }


    override fun onStart() {
        super.onStart()
        // Placed in onStart, so the check runs again each time the fragment becomes visible.
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError( context, getString( R.string.generic_error)   ,getString( R.string.ui_permission_error)) { dialog: DialogInterface?, which: Int -> requireActivity().finish() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val htmlString = getString( R.string.ui_teamRolesDescription)
        binding.rolesDescription.loadData( htmlString, "text/html", null)
        // Sent only after the view exists; the intent carries just the action name and no extras.
        LocalBroadcastManager.getInstance( requireContext()).sendBroadcast( Intent( "team.change.title.event"))
    }


    companion object {
        /**
         * Takes no arguments, so the fragment gets no arguments bundle.
         */
        fun newInstance( ): Fragment {
            return TeamRolesDetailFragment2()
        }
    }

}
