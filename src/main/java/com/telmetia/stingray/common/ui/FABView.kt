/*
 * Wraps a floating action button and its CoordinatorLayout container, both looked up once in the
 * given view, so callers can set the button's enabled look, show or hide it, and attach a click
 * callback; every later call acts on those same two references.
 */
package com.telmetia.stingray.common.ui

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FABView(private var context: Context, v: View) {

    /**
     * The !! makes construction throw if the passed view lacks fab_container or fab, so v must
     * already hold the inflated layout.
     */
    var fabContainer: CoordinatorLayout = v.findViewById<CoordinatorLayout>(R.id.fab_container)!!
    private var fab: FloatingActionButton = v.findViewById<FloatingActionButton>(R.id.fab)!!

    fun getParentView(): View {
        return fabContainer
    }

    fun setEnabled(isEnabled: Boolean, showRefreshSymbol: Boolean) {
        fab.isEnabled = isEnabled

        if (isEnabled) {
            fab.alpha = 1.0f
            fab.clearAnimation()
        } else {
            // When disabled, the button is dimmed to a quarter opacity, and a rotation that is
            // already running keeps going until it is enabled again.
            fab.alpha = 0.25f
            if (showRefreshSymbol) {
                val fabRefreshAnimation: Animation =
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.rotate
                    )
                // INFINITE keeps the rotation repeating until the clearAnimation call in the
                // enabled branch stops it.
                fabRefreshAnimation.repeatCount = Animation.INFINITE
                fab.startAnimation(fabRefreshAnimation)
            }
        }
    }

    fun setOnButtonClickListener(listener: onFABClickListener) {
        // Each click is logged and then handed to the listener with the clicked view.
        fab.setOnClickListener { v ->
            AlLog.d("Floating Action button Click")
            listener.onFABClick(v)
        }
    }

    fun setVisibility(shouldShow: Boolean) {
        if (shouldShow)
            fabContainer.visibility = View.VISIBLE
        else
            fabContainer.visibility = View.GONE
    }

    fun interface onFABClickListener {
        fun onFABClick(view: View?)
    }
}
