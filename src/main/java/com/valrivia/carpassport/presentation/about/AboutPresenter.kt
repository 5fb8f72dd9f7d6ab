/*
 * Presenter for the About screen, typed to AboutView, with no members of its own.
 */
package com.valrivia.carpassport.presentation.about

import com.valrivia.carpassport.presentation.base.BasePresenter

class AboutPresenter: BasePresenter<AboutView>() {}
