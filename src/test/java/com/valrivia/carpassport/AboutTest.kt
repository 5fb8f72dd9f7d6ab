/*
 * Robolectric tests of the About screen and four account screens. The channel button must send a
 * VIEW intent, pinned to the messenger package only once that package is installed. Each page
 * button must open the web view screen, which fills the URL placeholders from the headers it
 * sends. Each account screen must show its title as the first view of its layout.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.presentation.about.AboutActivity
import com.valrivia.carpassport.presentation.about.AboutWebViewActivity
import com.valrivia.carpassport.presentation.add_new_phone.AddNewPhoneActivity
import com.valrivia.carpassport.presentation.auth_code.AuthCodeActivity
import com.valrivia.carpassport.presentation.change_phone.ChangePhoneActivity
import com.valrivia.carpassport.presentation.signin.SigninActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @After
    fun tearDown() = closeDb()

    /**
     * setup() takes a new activity through create, start, resume and visible, so its click
     * listeners are set before performClick.
     */
    private fun about() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun telegramLinkOpensViewIntentPinnedToTelegramWhenInstalled() {
        val link = Uri.parse("https://api.vehicle-records.example/channel")
        var activity = about()
        activity.findViewById<TextView>(R.id.aboutTelegramChannelBtn).performClick()
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(link, started.data)
        // With no app installed for the channel, the intent names no package.
        assertNull(started.`package`)

        // After the package is registered with the shadow package manager, the click is repeated
        // on a fresh activity, whose intent must then target that package.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        activity = about()
        activity.findViewById<TextView>(R.id.aboutTelegramChannelBtn).performClick()
        started = shadowOf(activity).nextStartedActivity
        assertEquals(link, started.data)
        assertEquals("org.telegram.messenger", started.`package`)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageLinksOpenWebViewWithPlaceholdersFilled() {
        val buttons = mapOf(
            R.id.aboutPrivacyPolicyBtn to "privacy-policy", R.id.aboutLicenseAgreementBtn to "license-agreement",
            R.id.aboutBecomePartnerBtn to "partners", R.id.aboutTermsOfUseBtn to "terms-of-use",
            R.id.aboutBugReportBtn to "bug-report")
        val activity = about()
        // nextStartedActivity removes the intent it returns, so each button's click is checked on
        // its own.
        buttons.forEach { (id, page) ->
            activity.findViewById<TextView>(id).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(AboutWebViewActivity::class.java.name, started.component?.className)
            val pageURL = started.getStringExtra("pageURL")!!
            // The extra still holds the literal {MODEL} placeholder, and the web view screen must
            // fill it in.
            assertTrue(pageURL.startsWith("https://api.vehicle-records.example/$page?") && pageURL.contains("{MODEL}"))

            val web = Robolectric.buildActivity(AboutWebViewActivity::class.java, started).setup().get()
            // The WebView is expected to be the content view's first child.
            val webView = web.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            val loaded = shadowOf(webView).lastLoadedUrl
            assertFalse(loaded, loaded.contains("{") || loaded.contains("}"))
            val headers = shadowOf(webView).lastAdditionalHttpHeaders
            // Each query value must equal the header of the same name sent with the load, with
            // connection matched against the connectiontype header.
            assertTrue(loaded, loaded.contains("version=${headers["version"]}&build=${headers["build"]}&model=${headers["model"]}&connection=${headers["connectiontype"]}"))
            assertTrue(headers["connectiontype"]!!.isNotEmpty() && headers["model"]!!.isNotEmpty())
        }
    }

    @Test
    fun signinAuthCodeAndPhoneScreensOpenOnTheirLayouts() {
        mapOf(SigninActivity::class.java to R.string.signin_title, AuthCodeActivity::class.java to R.string.auth_code_title,
            ChangePhoneActivity::class.java to R.string.change_phone_title, AddNewPhoneActivity::class.java to R.string.add_new_phone_title)
            .forEach { (cls, title) ->
                val activity: Activity = Robolectric.buildActivity(cls).setup().get()
                // The layout root is the content view's first child, and that root's first child
                // must be a TextView holding the screen's title string.
                val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
                assertEquals(activity.getString(title), (root.getChildAt(0) as TextView).text.toString())
            }
    }
}
