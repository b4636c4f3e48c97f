/*
 * Shows a static HTML description of team roles in a WebView. When the fragment starts without a
 * profile, it shows an error dialog whose button pops the back stack. When its view is created, it
 * loads the text from a string resource and sends a local broadcast with the action
 * "team.change.title.event". Any registered receiver can then react, for example by updating the
 * title.
 */
package com.telmetia.stingray.myteam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.DialogUtility;

@Deprecated(forRemoval = true)
public class TeamRolesDetailFragment extends BaseFragment
{
    public static TeamRolesDetailFragment newInstance() {
        return new TeamRolesDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_roles_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (EngageApplication.getProfile() == null) {
            // The dialog button returns to the previous screen, since the description is shown
            // only to users with a profile.
            DialogUtility.showError(getContext(), getString(R.string.generic_error),
                    getString(R.string.ui_permission_error), (dialog, which) -> getFragmentManager().popBackStack());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        final WebView webView = view.findViewById(R.id.rolesDescription);
        // A null encoding argument leaves the WebView's default encoding in use.
        webView.loadData(getString(R.string.ui_teamRolesDescription), "text/html", null);
        // Local broadcast, so only receivers registered with this app's LocalBroadcastManager get
        // the event.
        LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(new Intent("team.change.title.event"));
    }
}
