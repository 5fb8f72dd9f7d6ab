package com.valrivia.carpassport.presentation.caradd.quiz.use_frequency

import com.valrivia.carpassport.presentation.base.BaseView

/**
 * Declares nothing beyond BaseView, so the presenter calls only base methods.
 */
interface UseFreqView : BaseView{

}
