package com.telmetia.stingray

import android.content.Intent
import android.os.Bundle

import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.databinding.GeneralActivityBinding
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2

/**
 * The drawer's "Sites Home": the list of the profile's sites (accounts), fetched again from the
 * server on open. The site screens (details, default device settings, reader settings, host
 * configuration, new site wizard) are pushed on top of it; the site callbacks of
 * BaseDrawerActivity rebroadcast the results to the list.
 */
class SitesHomeActivity : BaseDrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = GeneralActivityBinding.inflate(layoutInflater)
        mDrawerLayout = binding.drawerLayout
        setContentView(binding.root)

        setupDrawer()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // The list is the root and stays off the back stack, so Back on it opens the drawer.
        if (savedInstanceState == null) {
            addMainFragment(
                MyAccountWebListFragment2.newInstance(true),
                FragmentTags.ACCOUNT_LIST.toString(),
                false
            )
        }
    }

    override fun registerForBroadcast() {}

    override fun unregisterReceivers() {}

    override fun popToMainFragment() {
        startActivity(Intent(this, SitesHomeActivity::class.java))
        finish()
    }
}
