package com.telmetia.stingray.common

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.StingrayConstants
import com.google.android.material.snackbar.Snackbar

/**
 * Hides a view if it is visible.
 *
 * @param view The view to be hidden.
 */
fun hideView(view: View?) {
    // A null view, or one already INVISIBLE or GONE, is left untouched; only VISIBLE becomes GONE,
    // so INVISIBLE views keep their layout space.
    if (view?.visibility == View.VISIBLE) {
        view.visibility = View.GONE
    }
}

/**
 * Returns a trimmed string of the text in this [EditText]
 */
fun EditText.content() = this.text.toString().trim()

/**
 * Sets a listener on this [AdapterView] that reports the selected position
 */
inline fun <T : Adapter> AdapterView<T>.onItemSelected(
    crossinline onItemSelected: (position: Int) -> Unit) {
    // Assigning replaces any listener set earlier, and clearing the selection is ignored.
    this.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {}

        override fun onItemSelected(parent: AdapterView<*>, child: View?, position: Int, id: Long) {
            onItemSelected(position)
        }
    }
}

/**
 * Generates a [TextWatcher] and adds it to this [EditText]
 */
inline fun EditText.onTextChanged(
    crossinline onTextChanged: (text: String) -> Unit) {
    this.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(text: Editable?) {
            // The Editable may be null, and Kotlin's nullable toString() then passes the literal
            // text "null".
            onTextChanged(text.toString())
        }
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * Displays a [Snackbar] with the provided message
 */
fun Fragment.snack(@StringRes messageRes: Int, length: Int = Snackbar.LENGTH_LONG, backgroundColor: Int = StingrayConstants.TYPE_DEFAULT) {
    // requireContext() throws if the fragment is not attached; view is null before onCreateView or
    // after the view is destroyed.
    SnackbarUtility.showMessage(requireContext(), view, backgroundColor, messageRes, length)
}

fun Fragment.viewSwitcherFactory() : ViewSwitcher.ViewFactory {
    //factory simply generates a new TextView for our custom transition switcher
    return ViewSwitcher.ViewFactory {
        // This runs each time the switcher asks for a view, so it throws if the fragment is
        // detached by then.
        val context = requireActivity()
        val textView = TextView(context).apply {
            this.gravity = Gravity.FILL or Gravity.START

            TextViewCompat.setTextAppearance(this, android.R.style.TextAppearance_Small)
        }
        return@ViewFactory textView
    }
}
