/*
 * Hosts the team screens inside a drawer layout, starting with the list fragment and pushing
 * detail fragments through newFragmentHandler. While the activity is started, local broadcasts
 * drive it: they change the title, or open a detail screen for an operator, an invite or a new
 * user. A back press pops the top fragment, but opens the drawer when only one back-stack entry
 * remains.
 */
package com.telmetia.stingray.myteam

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.BaseDrawerActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.databinding.GeneralActivityBinding
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment2
import com.telmetia.stingray.myteam.ui.MyTeamListFragment2
import com.google.gson.Gson

class MyTeamWebActivity2 : BaseDrawerActivity() {

    /**
     * Detail extras arrive as JSON and are rebuilt with Gson. OPERATOR_EXTRA is checked first, so
     * it wins when both extras are present. A details event with neither extra does nothing.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action) {
                CHANGE_TITLE_EVENT -> {
                    supportActionBar?.title = getString(R.string.ui_roleDescriptions)
                }
                NAVIGATE_TO_DETAILS_EVENT -> {
                    if (intent.hasExtra(OPERATOR_EXTRA)) {
                        val operatorJson = intent.getStringExtra(OPERATOR_EXTRA)
                        val operator = Gson().fromJson(operatorJson, Operator::class.java)
                        newFragmentHandler.push(
                            this@MyTeamWebActivity2,
                            MyTeamDetailFragment2.newInstance(newFragmentHandler, operator),
                            FragmentTransition.appear()
                        )
                    } else if (intent.hasExtra(INVITED_EXTRA)) {
                        val inviteJson = intent.getStringExtra(INVITED_EXTRA)
                        val invite = Gson().fromJson(inviteJson, Invite::class.java)
                        newFragmentHandler.push(
                            this@MyTeamWebActivity2,
                            MyTeamDetailFragment2.newInstance(newFragmentHandler, invite),
                            FragmentTransition.appear()
                        )
                    }
                }
                // With no operator or invite passed, the detail fragment is created empty, for
                // adding a user.
                NEW_USER -> {
                    newFragmentHandler.push(
                        this@MyTeamWebActivity2,
                        MyTeamDetailFragment2.newInstance(newFragmentHandler),
                        FragmentTransition.appear()
                    )
                }
            }
        }
    }


    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount;
        AlLog.d("backStackEntryCount = %d", count)
        // One entry is the list fragment pushed in onCreate, so back opens the drawer instead of
        // popping that entry.
        if (count == 1) {
            openDrawer()
        } else {
            newFragmentHandler.pop(this);
        }
    }

    /**
     * Left empty because the receiver is registered in onStart and removed in onStop.
     */
    override fun registerForBroadcast() {}

    override fun unregisterReceivers() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = GeneralActivityBinding.inflate(layoutInflater)
        // The drawer layout is assigned before setupDrawer() is called below.
        mDrawerLayout = binding.drawerLayout
        setContentView(binding.root)

        setupDrawer()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // After recreation the fragment manager restores the back stack, so pushing again would
        // stack a second list fragment.
        if (savedInstanceState == null) {
            newFragmentHandler.push(this, MyTeamListFragment2.newInstance(newFragmentHandler), FragmentTransition.appear())
        }
    }

    override fun onStart() {
        super.onStart()

        val filter = IntentFilter().apply {
            addAction(CHANGE_TITLE_EVENT)
            addAction(NAVIGATE_TO_DETAILS_EVENT)
            addAction(NEW_USER)
        }

        // Registered only between onStart and onStop, so broadcasts sent while the activity is
        // stopped are not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)

    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }


    /**
     * Senders must use these exact action and extra strings to reach the receiver.
     */
    companion object {
        const val CHANGE_TITLE_EVENT = "team.change.title.event"
        const val NAVIGATE_TO_DETAILS_EVENT = "team.navigate.to.details"
        const val OPERATOR_EXTRA = "team.extra.operator"
        const val NEW_USER = "team.new.user"
        const val INVITED_EXTRA = "team.extra.INVITED"
    }

    /**
     * Starts a fresh instance of this activity and finishes the current one, leaving only a new
     * list fragment.
     */
    override fun popToMainFragment() {
        val intent = Intent(this, MyTeamWebActivity2::class.java)
        startActivity(intent)
        finish()
    }
}
