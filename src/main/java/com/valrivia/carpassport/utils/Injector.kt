package com.valrivia.carpassport.utils

import com.valrivia.carpassport.presentation.base.BaseActivity

import dagger.Component

/**
 * No modules are listed, and each inject fills the members of the given object.
 */
@Component()
interface Injector {
  fun inject(activity: BaseActivity)
  fun inject(serviceRange: CalculateServiceRange)
}
