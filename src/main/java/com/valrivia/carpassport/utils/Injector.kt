package com.valrivia.carpassport.utils

import com.valrivia.carpassport.presentation.base.BaseActivity

import dagger.Component

/**
 * No modules are listed, and poke and ekop inject members into the given objects.
 */
@Component()
interface Injector {
  fun poke(app: BaseActivity)
  fun ekop(app: CalculateServiceRange)
}
