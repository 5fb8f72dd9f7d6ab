/*
 * Splash view contract adding animateLogo, which the presenter's permission callback invokes.
 */
package com.valrivia.carpassport.presentation.splash

import com.valrivia.carpassport.presentation.base.BaseView

interface SplashView : BaseView {
    fun animateLogo()
}
