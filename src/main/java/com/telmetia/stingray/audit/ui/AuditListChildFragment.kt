/*
 * Shows a scrolling list of audits for a parent screen, while the list, the page info and the
 * paging decisions live in an injected view model. The fragment inflates its views and subscribes
 * to three LiveData streams, then calls viewModel.onViewCreated. populateView sets up the
 * RecyclerView, adapter and scroll listener. refreshViewData swaps in each new list and reads
 * layoutManager, so it relies on populateView having run first. Parents pass data through
 * getInstance, setAuditList and setListener, which forward to the view model, so these calls do
 * not need the views to exist.
 */
package com.telmetia.stingray.audit.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.audit.data.Audit
import com.telmetia.orcalib.common.data.PageInfo
import com.telmetia.stingray.R
import com.telmetia.stingray.audit.domain.AuditsChildFragmentViewModel
import com.telmetia.stingray.audit.domain.AuditsViewModel
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.databinding.AuditFragmentBinding
import org.koin.android.ext.android.inject

class AuditListChildFragment : BaseFragment() {

    /**
     * These view references are set in onCreateView; the non-null assertions below assume they are
     * only used while that view exists.
     */
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var emptyText: TextView? = null
    @JvmField var initialProgressBar: ProgressBar? = null
    @JvmField var loadMoreProgressBar: ProgressBar? = null

    var layoutManager: LinearLayoutManager? = null
    private var auditListItemAdapter: AuditListItemAdapter? = null
    /**
     * The lazy Koin delegate gives this fragment one view model instance, so data and listener
     * passed in before the view exists are still there when the observers attach.
     */
    val viewModel: AuditsChildFragmentViewModel by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AuditFragmentBinding.inflate(inflater, container, false)

        recyclerView = binding.recyclerView
        emptyText = binding.empty
        initialProgressBar = binding.initialProgressBar
        loadMoreProgressBar = binding.loadMoreProgressBar

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not collect duplicates.
        viewModel.populateView.observe(viewLifecycleOwner, {
            populateView(it)
        })

        viewModel.updateViews.observe(viewLifecycleOwner, {
            refreshViewData(it)
        })

        viewModel.showProgressBar.observe(viewLifecycleOwner, {
            if (it) {
                loadMoreProgressBar!!.visibility = View.VISIBLE
            } else {
                loadMoreProgressBar!!.visibility = View.GONE
            }
        })

        viewModel.onViewCreated()
    }

    private fun populateView(list: List<Audit>) {
        // This bar stays visible until the first updateViews emission reaches refreshViewData,
        // which hides it.
        initialProgressBar!!.visibility = View.VISIBLE

        layoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager

        recyclerView!!.addItemDecoration(
            DividerItemDecoration(
                activity,
                R.drawable.divider_wizard_list
            )
        )

        // Lets the view model decide when to load the next page
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The total item count, the visible row count and the first visible position let
                // the view model tell how close the list is to its end; for example, 20, 8 and 12
                // mean the last row is on screen, since 12 + 8 = 20.
                viewModel.onScrolled(
                    layoutManager!!.itemCount,
                    layoutManager!!.childCount,
                    layoutManager!!.findFirstVisibleItemPosition()
                )
            }
        })

        // The adapter outlives view recreation, so a rebuilt view reuses it with its current list;
        // the list argument only seeds it the first time.
        if(auditListItemAdapter == null) {
            auditListItemAdapter = AuditListItemAdapter(activity, list )
        }

        recyclerView!!.adapter = auditListItemAdapter
    }

    private fun refreshViewData(list: List<Audit>) {
        initialProgressBar!!.visibility = View.GONE
        loadMoreProgressBar!!.visibility = View.GONE

        // On an empty list the adapter is cleared and the empty text is shown; the text is hidden
        // again once audits come.
        if (list.isEmpty()) {
            auditListItemAdapter?.updateList(list)
            emptyText!!.visibility = View.VISIBLE
            emptyText!!.setText(R.string.ui_EmptyListAuditString)
        } else {
            emptyText!!.visibility = View.GONE
            auditListItemAdapter!!.updateList(list)
            // After the data changes, this keeps the list at the row that was already first on
            // screen instead of letting it jump.
            recyclerView!!.scrollToPosition(layoutManager!!.findFirstVisibleItemPosition())
        }
    }

    companion object {
        /**
         * The listener is handed to the view model at creation, before the fragment has a view.
         */
        fun getInstance(listener: AuditsViewModel.LoadMoreAuditsListener): AuditListChildFragment {
            val fragment = AuditListChildFragment()
            fragment.setListener(listener)
            return fragment
        }
    }

    /**
     * The view model keeps the list and page info, then updateViews asks it to emit;
     * refreshViewData only runs while a view is observing.
     */
    fun setAuditList(list: List<Audit>, info : PageInfo?) {
        viewModel.setAuditList(list, info)
        updateView()
    }

    fun setListener(listener: AuditsViewModel.LoadMoreAuditsListener) {
        viewModel.setListener(listener)
    }

    fun updateView() {
        viewModel.updateViews()
    }

}
