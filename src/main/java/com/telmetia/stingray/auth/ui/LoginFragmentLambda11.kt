/*
 * Handles a click by classId: 0 invokes a stored (View) -> Unit, 1 posts the model's current
 * device paired with null to _getSelectedItems, and any other value passes the holder's adapter
 * position to onItemClick.
 */
package com.telmetia.stingray.auth.ui

import android.view.View

import com.telmetia.stingray.device.schedule.ScheduleViewModel
import com.telmetia.stingray.user.ui.HelpAdapter

import kotlin.Pair

// Click listener shared by several owners; classId selects how the click is handled.
class LoginFragmentLambda11(val target: Any, val classId: Int) : View.OnClickListener {

	override fun onClick(view: View) {
		when(classId) {
			0 -> { val function = target as (View) -> Unit
				function.invoke(view) }
			1 -> { val model = target as ScheduleViewModel
				model._getSelectedItems.postValue(Pair(model.currWebDevice, null)) }
			else -> { val holder = target as HelpAdapter.HelpViewHolder
				// The position can be NO_POSITION (-1) when the holder is unbound.
				holder.onItemClick.invoke(holder.getBindingAdapterPosition())
				return }
		}
	}
}
