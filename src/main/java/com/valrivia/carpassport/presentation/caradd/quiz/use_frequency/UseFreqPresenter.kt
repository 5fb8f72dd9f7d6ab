package com.valrivia.carpassport.presentation.caradd.quiz.use_frequency

import com.valrivia.carpassport.presentation.base.BasePresenter

/**
 * Adds nothing to BasePresenter; any screen logic would live here.
 */
class UseFreqPresenter : BasePresenter<UseFreqView>(){

}
