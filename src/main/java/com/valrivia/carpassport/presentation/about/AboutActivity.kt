/*
 * Shows the About screen. On creation it binds itself to its presenter and wires the screen's
 * buttons. The Telegram button opens the channel link through an ACTION_VIEW intent, steered to
 * the Telegram app when that package is installed. The other four buttons each start
 * AboutWebViewActivity with a different link in the "pageURL" extra, through the resultLauncher
 * inherited from BaseActivity.
 */
package com.valrivia.carpassport.presentation.about

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity

class AboutActivity : BaseActivity(), AboutView {

    private val presenterAbout = AboutPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // The presenter gets this activity as its view before any button can be pressed.
        presenterAbout.setView(this)

        telegramChanelClick()
    }

    /**
     * Wires all five About buttons, not only Telegram. Each web button builds its own intent
     * because the link in the extra differs.
     */
    private fun telegramChanelClick(){
        // The link is read once here and the click handler only captures the string.
        val telegramChannelLink = resources.getString(R.string.telegram_channel_link)
        this.findViewById<TextView>(R.id.aboutTelegramChannelBtn).setOnClickListener {
            clickGoTelegram(telegramChannelLink)
        }
        this.findViewById<TextView>(R.id.aboutPrivacyPolicyBtn).setOnClickListener {
            val intent = Intent(this, AboutWebViewActivity::class.java)
            // AboutWebViewActivity reads this "pageURL" extra and calls finish() when it is null
            // or empty.
            intent.putExtra("pageURL", this.getString(R.string.privacy_policy_link))
            // The screen is started through BaseActivity's result launcher rather than
            // startActivity.
            this.resultLauncher.launch(intent)
        }

        this.findViewById<TextView>(R.id.aboutLicenseAgreementBtn).setOnClickListener {
            val intent = Intent(this, AboutWebViewActivity::class.java)
            intent.putExtra("pageURL", this.getString(R.string.license_agreement_link))
            this.resultLauncher.launch(intent)
        }

        this.findViewById<TextView>(R.id.aboutBecomePartnerBtn).setOnClickListener {
            val intent = Intent(this, AboutWebViewActivity::class.java)
            intent.putExtra("pageURL", this.getString(R.string.become_a_partner_link))
            this.resultLauncher.launch(intent)
        }

        this.findViewById<TextView>(R.id.aboutTermsOfUseBtn).setOnClickListener {
            val intent = Intent(this, AboutWebViewActivity::class.java)
            intent.putExtra("pageURL", this.getString(R.string.terms_of_use_link))
            this.resultLauncher.launch(intent)
        }

        this.findViewById<TextView>(R.id.aboutBugReportBtn).setOnClickListener {
            val intent = Intent(this, AboutWebViewActivity::class.java)
            intent.putExtra("pageURL", this.getString(R.string.bug_report_link))
            this.resultLauncher.launch(intent)
        }
    }

    /**
     * Runs the base handling of the ActivityResult, then only logs.
     */
    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)
        Log.d(logTag, "onActivityGoesOn -> WE ARE BACK!!!")
    }

    /**
     * Builds and posts a notification that dismisses itself when tapped. A later call with the
     * same NOTIFICATION_ID replaces the one shown.
     */
    private fun showNotify(
        NOTIFICATION_ID: Int,
        CHANNEL_ID: String,
        CHANNEL_NAME: String,
        CHANNEL_DESCRIPTION: String,
        title: String,
        message: String
    ) {
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // From Android 8.0, a notification on a channel that does not exist is not shown, so the
        // channel is created first. Creating one whose id already exists does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                description = CHANNEL_DESCRIPTION
            }
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        with(NotificationManagerCompat.from(this)) {
            notify(NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see, so reaching the
     * next line means the package is present. On Android 11 and later the package must also be
     * visible to this app under the package-visibility rules, or it reads as absent.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun clickGoTelegram(url: String) {
        val telegram = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Pins the intent to the Telegram app when it is present. Otherwise the system picks any
        // handler for the link, such as a browser.
        if (isPackageInstalled("org.telegram.messenger", packageManager)) {
            telegram.setPackage("org.telegram.messenger")
        }
        this.startActivity(telegram)
    }
}
