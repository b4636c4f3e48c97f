/*
 * Shows audits in two tabs, each backed by its own child list fragment, and passes the view
 * model's events on to those children and to snackbars. The binding is inflated in onCreateView,
 * and the children and pager adapter are built in onViewCreated. Only after that does
 * onActivityCreated subscribe to the view model and call its onActivityCreated, so the observers
 * that use the children find both already created. onResume, onPause and onDestroy are forwarded
 * to the view model after the superclass call. Requests for more audits go to whichever list the
 * pager currently shows.
 */
package com.telmetia.stingray.audit.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.audit.domain.AuditsViewModel
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.common.ui.ViewPagerAdapter
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentAuditListBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import kotlin.jvm.JvmStatic

/**
 * This fragment is the container of the Audit (Access Activities and Diagnostics) list. It hosts one child
 * fragment per tab and forwards the view model's events to them.
 */
class AuditListFragment : BaseDialogFragment() {
    /**
     * Set from the binding in onCreateView and linked to the pager as the last step of
     * onViewCreated.
     */
    private var tabLayout: TabLayout? = null
    /**
     * Page 0 holds the activities child and page 1 the diagnostics child, following the order they
     * are added to the adapter.
     */
    private var viewPager: ViewPager? = null

    // Member variables so that the list of audits can be set on each of them when the data are received
    private var auditActivitiesFragment: AuditListChildFragment? = null
    private var auditDiagnosticsFragment: AuditListChildFragment? = null

    /**
     * Resolved lazily through Koin on first use, so it is shared with whatever scope the Koin
     * module gives it.
     */
    private val viewModel: AuditsViewModel by inject()

    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Register observables
        viewModel.showSnackBarStrRes.observe(viewLifecycleOwner,
            Observer { resId ->
                SnackbarUtility.showMessage(context, view, -1,
                    resources.getString(resId), BaseTransientBottomBar.LENGTH_INDEFINITE)
            })
        // Unlike the observer above, this snackbar gets a Dismiss action that pops the top entry
        // of the activity's fragment back stack.
        viewModel.showSnackBarStrResWithDismissBttn.observe(viewLifecycleOwner,
            Observer { resId ->
                val message = resources.getString(resId)
                SnackbarUtility.showMessage(context, view, -1,
                    message, BaseTransientBottomBar.LENGTH_INDEFINITE,
                    getString(R.string.ui_dismiss),
                    View.OnClickListener {
                        // The click can come after the fragment has been detached, when
                        // requireActivity would throw, so the pop only runs while the fragment is
                        // added and has an activity.
                        if (isAdded && activity != null) {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    })
            })
        viewModel.showSnackBarStrValWithDismissBttn.observe(viewLifecycleOwner,
            Observer { msg ->
                SnackbarUtility.showMessage(context, view, -1,
                    msg, BaseTransientBottomBar.LENGTH_INDEFINITE,
                    getString(R.string.ui_dismiss),
                    View.OnClickListener {
                        if (isAdded && activity != null) {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    })
            })
        // The pair's first and second values are passed unchanged to setAuditList; their meaning
        // is set by the child fragment.
        viewModel.setActivityChildFrgData.observe(viewLifecycleOwner,
            Observer { audits ->
                auditActivitiesFragment!!.setAuditList(audits.first, audits.second)
            })
        viewModel.updateActivityChildFrgViews.observe(viewLifecycleOwner,
            Observer { auditActivitiesFragment!!.updateView() })
        viewModel.setDiagnosticsChildFrgData.observe(viewLifecycleOwner,
            Observer { audits ->
                auditDiagnosticsFragment!!.setAuditList(audits.first, audits.second)
            })
        viewModel.updateDiagnosticsChildFrgViews.observe(viewLifecycleOwner,
            Observer { auditDiagnosticsFragment!!.updateView() })
        viewModel.dismissSnackBar.observe(viewLifecycleOwner,
            Observer { SnackbarUtility.dismiss() })
        // The Dismiss listener here is empty, so unlike the two variants above, pressing it does
        // not touch the back stack.
        viewModel.showSnackBarStrValWithNoActionDismissBttn.observe(viewLifecycleOwner,
            Observer { msg ->
                SnackbarUtility.showMessage(context, view, -1,
                    msg, BaseTransientBottomBar.LENGTH_INDEFINITE,
                    getString(R.string.ui_dismiss),
                    View.OnClickListener { })
            })
        // The event carries no payload, so the target list is chosen from the visible page:
        // currentItem 0 calls loadMoreActivities, and 1 or any other value calls
        // loadMoreDiagnostics.
        viewModel.loadMoreAudits.observe(viewLifecycleOwner,
            Observer {
                if (viewPager!!.currentItem == 0) {
                    viewModel.loadMoreActivities()
                } else {
                    viewModel.loadMoreDiagnostics()
                }
            })
        viewModel.snackbarDisconnected.observe(viewLifecycleOwner,
            Observer { SnackbarUtility.disconnectMessage(context, view) })

        // Called only after every observer above is registered, so events the view model posts in
        // response already have a receiver.
        viewModel.onActivityCreated()
    }

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        val viewBinding = FragmentAuditListBinding.inflate(inflater, container, false)
        tabLayout = viewBinding.tabs
        viewPager = viewBinding.viewpager
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        val actionBar = (activity as BaseActivity?)!!.supportActionBar
        actionBar!!.title = getString(R.string.ui_audits)

        // Both children get the same listener object from the view model.
        this.auditDiagnosticsFragment = AuditListChildFragment.getInstance(viewModel.loadMoreAuditsListener)
        this.auditActivitiesFragment = AuditListChildFragment.getInstance(viewModel.loadMoreAuditsListener)
        // childFragmentManager makes the two pages children of this fragment rather than of the
        // activity.
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(auditActivitiesFragment, "Activities")
        adapter.addFragment(auditDiagnosticsFragment, "Diagnostics")
        viewPager!!.adapter = adapter

        // Viewpager default page
        if (viewModel.isUserAccessSupported()) {
            viewPager!!.currentItem = 0
        } else {
            // Without user access support the pager opens on Diagnostics; the Activities tab is
            // still present and can be selected.
            viewPager!!.currentItem = 1
        }
        // Runs after the adapter is set, so the tabs are built from the adapter's titles,
        // "Activities" then "Diagnostics".
        tabLayout!!.setupWithViewPager(viewPager)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write AuditListFragment.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): AuditListFragment {
            return AuditListFragment()
        }
    }
}
