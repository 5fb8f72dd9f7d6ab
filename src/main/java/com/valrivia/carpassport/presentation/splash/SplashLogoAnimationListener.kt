/*
 * When an animation ends, this listener clears the animation from the stored view and then runs
 * the stored callback; if no view was set, nothing runs.
 */
package com.valrivia.carpassport.presentation.splash

import android.view.View
import android.view.animation.Animation

class SplashLogoAnimationListener : Animation.AnimationListener {
    private var aView: View? = null
    private var lambda: (() -> Unit)? = null


    fun setView(view: View) {
        aView = view
    }

    fun setLambda(lambdaArg: (() -> Unit)?) {
        // A null argument keeps the earlier callback.
        lambdaArg?.let { lambda = it }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        aView?.let {
            it.clearAnimation()
            lambda?.invoke()
        }
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
