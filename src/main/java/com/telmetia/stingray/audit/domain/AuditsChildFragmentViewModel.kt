/*
 * Keeps one tab's audit list and paging info for a child list screen, and turns scroll positions
 * into requests for the next page. The parent hands in data through setAuditList. onViewCreated
 * then posts that list to populateView. When onScrolled sees the bottom reached, it sets
 * loadingMoreAudits, shows the progress bar and calls the listener. updateViews clears the flag
 * and reposts the list. setAuditList must come before a qualifying scroll, because onScrolled
 * dereferences pageInfo with !!.
 */
package com.telmetia.stingray.audit.domain

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.orcalib.audit.data.Audit
import com.telmetia.orcalib.common.data.PageInfo
import com.telmetia.stingray.common.utility.FormatUtility
import org.koin.core.component.KoinComponent

class AuditsChildFragmentViewModel(application: Application): AndroidViewModel(application),
                                                             KoinComponent {

    var auditArrayList: List<Audit> = ArrayList()
    var pageInfo: PageInfo? = null
    var loadingMoreAudits = false
    var loadMoreAuditsListener: AuditsViewModel.LoadMoreAuditsListener? = null
    private val _populateView = MutableLiveData<List<Audit>>()
    private val _updateViews = MutableLiveData<List<Audit>>()
    private val _showProgressBar = MutableLiveData<Boolean>()

    val populateView: LiveData<List<Audit>>
        get() = _populateView

    val showProgressBar: LiveData<Boolean>
        get() = _showProgressBar

    val updateViews: LiveData<List<Audit>>
        get() = _updateViews

    /**
     * The data is populated into list view.
     */
    fun onViewCreated() {
        _populateView.postValue(auditArrayList)
    }

    fun onScrolled(totalItemCount: Int, firstVisibleItem: Int, visibleItemCount: Int) {
        // Example: itemsPerPage 20, totalItems 45, 20 items loaded, first visible 12, 8 visible.
        // Then 8+12 >= 20, 20 >= 20 and 20 < 45, so the next page is requested. The flag blocks
        // repeat requests until updateViews runs. Through short-circuiting, pageInfo is only read
        // once the first two checks pass.
        if (!loadingMoreAudits &&
            ((visibleItemCount + firstVisibleItem) >= totalItemCount) &&
            (totalItemCount >= FormatUtility.tryParseInt(pageInfo!!.itemsPerPage)) &&
            (totalItemCount < FormatUtility.tryParseInt(pageInfo!!.totalItems))) {
            loadingMoreAudits = true
            _showProgressBar.postValue(true)
            loadMoreAuditsListener?.loadMoreAudits()
        }
    }

    /**
     * Populate data into audit list.
     * @param data List of audit activity data.
     * @param pageInfo Pagination information.
     */
    fun setAuditList(data: List<Audit>, pageInfo: PageInfo?) {
        auditArrayList = data
        this.pageInfo = pageInfo
    }

    fun setListener(loadMoreAuditsListener: AuditsViewModel.LoadMoreAuditsListener) {
        this.loadMoreAuditsListener = loadMoreAuditsListener
    }

    fun updateViews() {
        // Clearing the flag here is the only thing in this class that lets a later scroll to the
        // bottom request another page.
        loadingMoreAudits = false
        _updateViews.postValue(auditArrayList)
    }
}
