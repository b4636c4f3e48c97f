/*
 * Swaps two overlapping views with a card-flip effect: one view is shown and animated in while the
 * other is hidden and animated out, with the two animators loaded from resources and played
 * together. The extension functions do the work. The @JvmStatic wrappers give Java callers plain
 * static methods, and flipView chooses the direction from a boolean.
 */
package com.telmetia.stingray.common.ui

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import androidx.vectordrawable.graphics.drawable.AnimatorInflaterCompat
import com.telmetia.stingray.R

object FlipAnimator2 {

    /**
     * Flips from [backView] to this view, showing this view and hiding [backView].
     */
    fun View.flipToBack(backView: View) {
        val backTween = AnimatorInflaterCompat.loadAnimator(
            context,
            R.animator.img_flip_left_out
        )
        val backVisibleTween = AnimatorInflaterCompat.loadAnimator(
            context,
            R.animator.img_flip_right_in
        )
        backTween.setTarget(backView)
        backVisibleTween.setTarget(this)
        // The receiver is made visible and its Y rotation reset before the animation starts, so
        // the flip begins from an unrotated state even if an earlier flip left it turned.
        this.visibility = View.VISIBLE
        if (this.rotationY != 0.0f) this.rotationY = 0.0f
        // The outgoing view is hidden and made transparent at once, without waiting for its
        // animator to finish.
        backView.visibility = View.GONE
        backView.alpha = 0.0f
        val flipSet = AnimatorSet()
        flipSet.playTogether(backVisibleTween, backTween)
        flipSet.start()
    }

    fun View.flipToFront(frontView: View) {
        val frontVisibleTween = AnimatorInflaterCompat.loadAnimator(
            context,
            R.animator.img_flip_left_in
        )
        val backTween = AnimatorInflaterCompat.loadAnimator(
            context,
            R.animator.img_flip_right_out
        )
        frontVisibleTween.setTarget(this)
        backTween.setTarget(frontView)
        this.visibility = View.VISIBLE
        if (this.rotationY != 0.0f) this.rotationY = 0.0f
        frontView.visibility = View.GONE
        frontView.alpha = 0.0f
        val flipSet = AnimatorSet()
        // playTogether runs the out and in animators at the same time rather than one after the
        // other.
        flipSet.playTogether(backTween, frontVisibleTween)
        flipSet.start()
    }

    /**
     * Shows [view] and hides [frontView] with the left-in/right-out flip.
     */
    @JvmStatic
    @JvmName("flipToFrontOf")
    fun flipToFront(view: View, frontView: View) = view.flipToFront(frontView)

    /**
     * Java-facing static form of flipToBack, exported as flipToBackOf so it does not clash with
     * the extension's name.
     */
    @JvmStatic
    @JvmName("flipToBackOf")
    fun flipToBack(view: View, backView: View) = view.flipToBack(backView)

    /**
     * Flips a list row's icon: to [backView] (the selected mark) when [showBack], else to
     * [frontView].
     */
    @JvmStatic
    fun flipView(context: Context, backView: View, frontView: View, showBack: Boolean) {
        // With showBack true, backView becomes visible and frontView is hidden; with false, the
        // reverse happens. The context parameter is not read.
        if (showBack) backView.flipToBack(frontView) else frontView.flipToFront(backView)
    }
}
