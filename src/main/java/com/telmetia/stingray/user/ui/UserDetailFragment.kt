/*
 * Runs a screen for creating or editing a user. It builds an AddEditUserViewModel from an optional
 * User passed in the arguments, binds the edit fields, and copies each view model subject into its
 * view. Clicks on the credential row, lock list row and date fields go through onClick to the view
 * model or the hosting UserActivity. The save menu item reads the current field values and passes
 * them to saveUser. The views exist only after onCreateView, so onViewCreated can subscribe to
 * them; every subscription here is added to compositeDisposable.
 */
package com.telmetia.stingray.user.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.databinding.UserEditFragmentBinding
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel
import com.telmetia.stingray.user.UserActivity
import com.telmetia.stingray.user.domain.UserRepository
import io.reactivex.functions.Consumer

@Deprecated("Scheduled for removal")
class UserDetailFragment : BaseMvvmFragment(), View.OnClickListener {

	/**
	 * Created in onCreate. onClick, the save action and every subscription read it, so touching it
	 * before onCreate throws UninitializedPropertyAccessException.
	 */
	lateinit var addEditUserViewModel: AddEditUserViewModel

	/**
	 * These view fields are assigned from the binding in onCreateView, and onViewCreated, onClick
	 * and onOptionsItemSelected rely on that.
	 */
	lateinit var editFirstName: EditText
	lateinit var editLastName: EditText
	lateinit var editEmail: EditText
	lateinit var textActivation: TextView
	lateinit var textExpiration: TextView
	lateinit var switchAdaEnabled: SwitchCompat
	lateinit var credentialPendingAlertImage: ImageView
	lateinit var layoutUserCredentialList: RelativeLayout
	lateinit var layoutUserLockList: RelativeLayout
	lateinit var progressBarParent: LinearLayout

	companion object {

		/**
		 * Arguments key under which the User parcelable is stored and then read back in onCreate.
		 */
		const val USER = "user"

		@JvmStatic
		fun newInstance(handler: FragmentHandler): UserDetailFragment {
			return UserDetailFragment().apply {
				setFragmentHandler(handler)
				arguments = Bundle()
			}
		}

		@JvmStatic
		fun newInstance(handler: FragmentHandler, user: User?): UserDetailFragment {
			return UserDetailFragment().apply {
				setFragmentHandler(handler)
				val args = Bundle().apply { putParcelable(USER, user) }
				arguments = args
			}
		}
	}

	@SuppressLint("NonConstantResourceId")
	override fun onClick(v: View) {
		// The keyboard is hidden before any click is dispatched, whichever view was tapped.
		hideKeyboard()
		when (v.id) {
			R.id.layoutUserCredentials -> addEditUserViewModel.onCredentialClicked()
			R.id.layoutUserLockList -> {
				// The lock list opens only when the user has a non-empty "self" link and the host
				// is a UserActivity. With no user or no link, a snackbar asks the person to save
				// first. With a link but a different host, nothing happens.
				if (addEditUserViewModel.user != null && !TextUtils.isEmpty(addEditUserViewModel.user?.getLinkURL("self"))) {
					// go to lock list
					if (activity is UserActivity) {
						(activity as UserActivity).onUserLockListSelected(addEditUserViewModel.user)
					}
				} else {
					showSnackbar(R.string.dialog_msg_save_user_to_add_locks)
				}
			}
			// The date text exactly as shown is passed, so the view model parses the displayed
			// format.
			R.id.textUserActivationDate -> addEditUserViewModel.onActivationDateClicked(textActivation.text.toString())
			R.id.textUserExpirationDate -> addEditUserViewModel.onExpirationDateClicked(textExpiration.text.toString())
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Three cases give a user: missing arguments give null and log a warning, arguments
		// without USER give null, and otherwise the stored parcelable (possibly null) is used.
		val user: User? = if (arguments == null) {
			AlLog.w("Bundle is null")
			null
		} else if (arguments!!.containsKey(USER)) {
			arguments!!.getParcelable(USER)
		} else {
			null
		}

		// requireContext is safe here because onCreate runs only while the fragment is attached.
		addEditUserViewModel = AddEditUserViewModel(UserRepository(requireContext()),
				ResourceProvider(requireContext()), user, fragmentHandler)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// showMenu, from the base fragment, picks between the save menu and an empty menu.
		if (showMenu) {
			inflater.inflate(R.menu.general_save_actions, menu)
		} else {
			inflater.inflate(R.menu.general_empty_actions, menu)
		}
		super.onCreateOptionsMenu(menu, inflater)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		// inflate our layout
		val binding = UserEditFragmentBinding.inflate(inflater)
		// Only the individual views are kept; the binding object itself is not stored.
		editFirstName = binding.editUserFirstName
		editLastName = binding.editUserLastName
		editEmail = binding.editUserEmail
		textActivation = binding.textUserActivationDate
		textExpiration = binding.textUserExpirationDate
		switchAdaEnabled = binding.userADAEnabled
		credentialPendingAlertImage = binding.imageUpdate
		layoutUserCredentialList = binding.layoutUserCredentials
		layoutUserLockList = binding.layoutUserLockList
		progressBarParent = binding.progressBarLayout.progressBarParent
		return binding.root
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == R.id.menuItemSave) {
			// be sure to hide keyboard first
			hideKeyboard()
			// The six values are captured at the moment of the tap. Success does nothing, errors
			// are logged, and the disposable joins the others so it is cleared with them.
			compositeDisposable.add(addEditUserViewModel.saveUser(editFirstName.text.toString(), editLastName.text.toString(), editEmail.text.toString(),
					switchAdaEnabled.isChecked, textActivation.text.toString(), textExpiration.text.toString())
					.subscribe({ },
							AlLog::e))
			// true marks the save item as handled; any other item falls through to super.
			true
		} else super.onOptionsItemSelected(item)
	}

	// watch first and last name on page load for feedback
	override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Without this call, onCreateOptionsMenu is not invoked and no save item appears.
		setHasOptionsMenu(true)

		// let view model control text edit boxes
		compositeDisposable.add(addEditUserViewModel.firstNameSubject.subscribe(Consumer { firstName: String? -> editFirstName.setText(firstName) }, AlLog::e))
		// Setting a null error message removes the field's error indicator, so the view model can
		// clear errors by emitting null.
		compositeDisposable.add(addEditUserViewModel.firstNameErrorSubject.subscribe(Consumer { errorMessage: String? -> editFirstName.error = errorMessage }, AlLog::e))
		compositeDisposable.add(addEditUserViewModel.lastNameSubject.subscribe(Consumer { lastName: String? -> editLastName.setText(lastName) }, AlLog::e))
		compositeDisposable.add(addEditUserViewModel.lastNameErrorSubject.subscribe(Consumer { errorMessage: String? -> editLastName.error = errorMessage }, AlLog::e))
		compositeDisposable.add(addEditUserViewModel.emailSubject.subscribe(Consumer { email: String? -> editEmail.setText(email) }, AlLog::e))
		compositeDisposable.add(addEditUserViewModel.adaEnabledSubject.subscribe(Consumer { enabled: Boolean -> switchAdaEnabled.isChecked = enabled }, AlLog::e))
		// INVISIBLE keeps the alert image's space in the layout, so the row does not shift when it
		// toggles.
		compositeDisposable.add(addEditUserViewModel.pendingIndicatorSubject.subscribe(Consumer { pending: Boolean -> credentialPendingAlertImage.visibility = if (pending) View.VISIBLE else View.INVISIBLE }, AlLog::e))
		compositeDisposable.add(addEditUserViewModel.activationDateSubject.subscribe(Consumer { activation: String? -> textActivation.text = activation }, AlLog::e))
		compositeDisposable.add(addEditUserViewModel.expirationDateSubject.subscribe(Consumer { expiration: String? -> textExpiration.text = expiration }, AlLog::e))

		// set the date picker
		compositeDisposable.add(addEditUserViewModel.datePickerSubject.subscribe(Consumer { datePicker: StringResource? ->
			textActivation.isEnabled = false
			textExpiration.isEnabled = false
			// Both date fields stay disabled while the picker is shown and are re-enabled only in
			// its callback. The callback requires non-null on, off and type, and passes them to
			// onDateSelected.
			fragmentHandler?.replaceFragment(wrapInFragment(datePicker!!) { on: String?, off: String?, type: StringResource? ->
				// re-enable the text view
				textActivation.isEnabled = true
				textExpiration.isEnabled = true
				addEditUserViewModel.onDateSelected(on!!, off!!, type!!)
			})
		}, AlLog::e))
		// subscribe to progress bar indicator
		compositeDisposable.add(addEditUserViewModel.customProgressSubject.subscribe(Consumer { active: Boolean ->
			if (active) {
				// The progress bar is given this fragment's own view model.
				showProgressBar(viewModel())
			} else {
				hideProgressBar()
			}
		}, AlLog::e))

		// route clicks through onClick
		layoutUserCredentialList.setOnClickListener(this)
		// These four views share this fragment as their listener, and onClick tells them apart by
		// view id.
		layoutUserLockList.setOnClickListener(this)
		textActivation.setOnClickListener(this)
		textExpiration.setOnClickListener(this)
		// keep the user detail stream subscribed
		compositeDisposable.add(addEditUserViewModel.userDetail.subscribe({ }, AlLog::e))
	}

	/**
	 * Gives the base fragment and showProgressBar the add/edit view model as this screen's view
	 * model.
	 */
	override fun viewModel(): BaseViewModel? {
		return addEditUserViewModel
	}
}
