/*
 * A wizard page that lists auxiliary component types from the ACTIVATE_AUX_RELAY lookup and moves
 * the wizard forward when a row is picked. The layout is bound in onCreateView, and onViewCreated
 * attaches the adapter, which must exist before onResume starts the lookup. Results fill both the
 * adapter and auxType, so a click position maps to a lookup key and to the localized row label in
 * listRows. The chosen key goes to the CommissionController singleton. The wizard is told to go on
 * with a COMPONENT/VALUE bundle, or null, through the handler stored in onPageDisplayed.
 */
package com.telmetia.stingray.common.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.adapters.CommissionComponentsAdapter
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.domain.ICommissionInterface
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.WizardAuxFragmentBinding
import com.telmetia.stingray.lookup.data.LookupManager
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

@ExcludeAnalytics
class WizardAuxFragment : BaseFragment(), IWizardPage, ICommissionInterface,
    ListSelectAdapter.onListItemClickListener {

    /**
     * Holds every lookup subscription made in onResume; all of them are disposed together in
     * onDestroy.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Latest lookup result; stays unset until the first success or error, and an error replaces it
     * with an empty list.
     */
    private val auxType: AtomicReference<List<LookupModel>> = AtomicReference()
    private lateinit var recyclerView: RecyclerView
    /**
     * Localized row labels, indexed by the same position as auxType, so the two must share order.
     */
    private lateinit var listRows: Array<String>
    private lateinit var commissionComponentsAdapter: CommissionComponentsAdapter

    var wizardRefreshHandler: WizardRefreshHandler? = null
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    companion object {
        @JvmStatic
        fun getNewInstance(): WizardAuxFragment {
            return WizardAuxFragment()
        }
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler) {
        // Nothing has to be saved before going back, so the page goes back at once with no data.
        handler.onWorkDoneGoBack(null)
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler) {

    }

    override fun leftButtonTitle(): String? {
        // getString needs the fragment attached to a context, so a detached fragment returns null
        // instead.
        return if (isAdded) {
            getString(R.string.ui_wizardBack)
        } else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: WizardAuxFragmentBinding = WizardAuxFragmentBinding.inflate(inflater)
        recyclerView = binding.listComponentTypes
        mSwipeRefreshLayout = binding.swiperefresh
        listRows = resources.getStringArray(R.array.ui_aux_components)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    override fun onDisconnected(ex: Exception, step: CommissionStep) {
        // The dialog's button unregisters the commissioning receivers and then pops this page off
        // the back stack.
        DialogUtility.showError(
            activity,
            ex
        ) { _: DialogInterface?, _: Int ->
            CommissionController.getInstance().unregisterReceivers()
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun onItemClicked(pos: Int) {
        var bundle: Bundle?
        val key = auxType.get()[pos].key
        // The relay key is stored even for the auto-opener row, whose sub-options are handled by
        // onExpandedCellClick instead of here.
        CommissionController.getInstance().setAuxRelay(key)

        // The auto-opener row does not move the wizard on; only the other rows reach
        // onWorkDoneGoNext.
        if (!listRows[pos].equals(
                resources.getString(R.string.ui_CTE_aux_auto_opener)
            )
        ) {
            bundle = Bundle()

            if (listRows[pos].equals(
                    resources.getString(R.string.ui_CTE_aux_monitoring_system_card)
                )
            ) {
                bundle.putString("COMPONENT", "monitoringsystem")
                bundle.putString("VALUE", "")
            } else if (listRows[pos].equals(resources.getString(R.string.ui_CTE_other))) {
                bundle.putString("COMPONENT", "otheraux")
                bundle.putString("VALUE", "")
            } else {
                //no selection, user has to just hit next
                bundle = null
            }
            // A safe call, so a click before onPageDisplayed has stored a handler does nothing.
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
    }

    override fun onItemLongClicked(pos: Int): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Each resume adds another lookup subscription to the shared composite, and the adapter is
        // refilled when it completes.
        wizardRefreshHandler?.refresh()
        LookupManager.getInstance().getLookups(LookUpType.ACTIVATE_AUX_RELAY).subscribe(object :
            SingleObserver<List<LookupModel>> {
            override fun onSubscribe(d: Disposable) {
                disposable.add(d)
            }
            @SuppressLint("NotifyDataSetChanged")
            override fun onError(e: Throwable) {
                AlLog.e(
                    "Error while fetching Strike select lookup values",
                    e
                )
                // On failure both the adapter and the list are emptied.
                commissionComponentsAdapter.setLookupList(ArrayList())
                commissionComponentsAdapter.notifyDataSetChanged()
                auxType.set(ArrayList())
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(models: List<LookupModel>) {
                commissionComponentsAdapter.setLookupList(models)
                commissionComponentsAdapter.notifyDataSetChanged()
                auxType.set(models)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is turned off; this page reloads only in onResume.
        mSwipeRefreshLayout.isEnabled = false
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        commissionComponentsAdapter =
            CommissionComponentsAdapter(context, null, this, onExpandedCellClick)
        recyclerView.adapter = commissionComponentsAdapter
    }

    override fun onCaptureStepsCompleted() {

    }

    override fun onCommissionFailed(ex: Exception, showDialog: Boolean, step: CommissionStep) {

    }

    override fun onCommissionStepUpdated(step: CommissionStep) {

    }

    override fun onCommissionSuccess() {

    }

    override fun onIconClicked(pos: Int) {

    }

    override fun onWifiTestFailure(errorMessage: String) {

    }

    override fun updateData(data: Bundle) {

    }

    override fun onPageDisplayed(handler: WizardRefreshHandler?) {
        wizardRefreshHandler = handler
    }

    override fun rightButtonTitle(): String? {
        return null
    }

    override fun validate(): Boolean {
        return true
    }

    /**
     * Listener if a user expands on the autooperator cell and selected a sub option.
     */
    private var onExpandedCellClick = View.OnClickListener { view ->
        val bundle: Bundle?

        val model = auxType.get()[1]
        // Uses the second lookup entry as the auto-opener key, so the list needs at least two
        // items.
        val key = model.key!!
        var auxRelay = "autoOp"
        // When the key does not match "autoOp" ignoring case, an error is logged and "autoOp" is
        // kept. A key such as "AUTOOP" matches and is used as it is.
        if (!key.equals("autoOp", ignoreCase = true)) {
            AlLog.e(getString(R.string.aux_relay_lookup_changes))
        } else {
            auxRelay = model.key
        }
        CommissionController.getInstance().setAuxRelay(auxRelay)
        // The right sub-button sends VALUE "ada", the left sends "all", and any other view sends a
        // null bundle.
        if (view.id == R.id.right_button) {
            bundle = Bundle()
            bundle.putString("COMPONENT", "autooperator")
            bundle.putString("VALUE", "ada")
        } else if (view.id == R.id.left_button) {
            bundle = Bundle()
            bundle.putString("COMPONENT", "autooperator")
            bundle.putString("VALUE", "all")
        } else {
            bundle = null
        }

        wizardRefreshHandler?.onWorkDoneGoNext(bundle)
    }
}
