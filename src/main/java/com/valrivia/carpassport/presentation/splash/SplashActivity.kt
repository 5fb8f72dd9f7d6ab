/*
 * Runs the splash screen: it hides the logo, has the presenter run its startup checks, pings the
 * remote database and seeds the local one. Once the presenter calls animateLogo, the logo fades in
 * and slides away. The stored cars then decide whether the garage or the first car's screen opens.
 */
package com.valrivia.carpassport.presentation.splash

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClass_String
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.car_unit.CarUnitActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity

class SplashActivity : BaseActivity(), SplashView {

    private val presenterSplash = SplashPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Hidden until animateLogo restores alpha 1 and fades it in.
        findViewById<ImageView>(R.id.splash_image_logo).alpha = 0f
        // Must come before checkAll, which casts the view to Context.
        presenterSplash.setView(this)
        presenterSplash.checkAll()

        // The success lambda logs the reply and returns whether msg is "pong"; errors are only
        // logged together with the request.
        remoteDB.ping({ showPong(it); it?.msg == "pong" }, { error, request -> Log.d(logTag, "${error.message}$request") })
        localDB.initPredefinedDBItems(applicationContext)
    }

    private fun showPong(res: DataClass_String?) {
        Log.d(logTag, res.toString())
    }

    override fun animateLogo() {
        Log.d(logTag, "animateLogo")
        val car = findViewById<ImageView>(R.id.splash_image_logo)
        car.alpha = 1f
        val fadeIn: Animation = AlphaAnimation(0f, 1f).apply {
            duration = 500
            startOffset = 0
            fillAfter = true
        }
        car.startAnimation(fadeIn)
        // Index 0 is the slide duration and index 1 the slide's delay, so navigation fires at 500
        // + 700 = 1200 ms, just as the slide ends.
        val animTimers = listOf<Long>(500, 700)
        val animMove = TranslateAnimation(
            0f, 3000f,  // fromXDelta,toXDelta
            0f, 0f
        ).apply {
            duration = animTimers[0]
            fillAfter = false
        }
        car.postDelayed({ car.startAnimation(animMove) }, animTimers[1])
        car.postDelayed({
            car.visibility = View.GONE
            // With no cars the garage opens flagged fromSplash; otherwise the first car's id is
            // passed to CarUnitActivity.
            localDB.getCars(this) { it ->
                if (it.isNullOrEmpty()) {
                    Log.d(logTag, "No cars... Lets start CarAddActivity!")
                    switchActivity(GarageActivity::class.java, listOf(listOf("fromSplash", "1")))
                    finish()
                } else {
                    Log.d(logTag, "${it.size} car(s) found! Lets start CarUnitActivity!")
                    switchActivity(CarUnitActivity::class.java, listOf(listOf("carID", it[0].id.toString())))
                    finish()
                }
            }
        }, animTimers[0] + animTimers[1])
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, so both navigation branches get this transition.
        overridePendingTransition(R.anim.activity_end_front, R.anim.activity_start_back)
    }
}
