/*
 * Hosts the help screen in a drawer activity and opens the terms screen on request; declining the
 * terms returns from it by popping the back stack.
 */
package com.telmetia.stingray;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telmetia.stingray.auth.ui.signup.eula.EulaFragment;
import com.telmetia.stingray.databinding.GeneralActivityBinding;
import com.telmetia.stingray.user.domain.HelpActionManager;
import com.telmetia.stingray.user.ui.HelpFragment;

public class HelpActivity  extends BaseDrawerActivity
        implements HelpActionManager.EulaListener, EulaFragment.OnEULAListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The drawer field is set from the binding, and the content view is installed, before
        // setupDrawer() and the action bar calls run.
        GeneralActivityBinding binding = GeneralActivityBinding.inflate(getLayoutInflater());
        mDrawerLayout = binding.drawerLayout;
        setContentView(binding.getRoot());
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        addMainFragment(new HelpFragment(), "aboutFragment", false);
    }

    @Override
    public void onTermsAndConditionsClicked() {
        Fragment eulaFragment = new EulaFragment();
        Bundle args = new Bundle();
        args.putString("TermsAndCondition", "TermsAndCondition");
        eulaFragment.setArguments(args);

        addMainFragment(eulaFragment, "eulaFragment", true);
    }

    @Override
    public void onAgreeSelected() {

    }

    @Override
    public void onDeclineSelected() {
        // popBackStackImmediate runs the pop synchronously; if the back stack is empty it returns
        // false and nothing changes.
        getSupportFragmentManager().popBackStackImmediate();

    }

    /**
     * No receivers are registered, so both hooks are empty.
     */
    @Override
    public void registerForBroadcast() {
    }

    @Override
    public void unregisterReceivers() {
    }
}
