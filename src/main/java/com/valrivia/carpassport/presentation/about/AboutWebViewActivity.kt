/*
 * Opens the link passed in the "pageURL" extra in a full-screen WebView with JavaScript on. Before
 * loading, it gathers the OS version, build, device name and connection type and URL-encodes them.
 * It substitutes them for the {VERSION}, {BUILD}, {MODEL} and {CONNECTIONTYPE} placeholders in the
 * link and also sends them as extra HTTP headers. WebViewClientExtended loads the links the page
 * navigates to with the same headers.
 */
package com.valrivia.carpassport.presentation.about

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity

import java.net.URLEncoder
import java.util.Locale

class AboutWebViewActivity : BaseActivity(), AboutWebViewView {

    /**
     * Overwritten in onCreate with the extra, so it becomes null when the extra is absent.
     */
    private var pageURL: String? = "about:blank"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_webview)
        pageURL = intent.getStringExtra("pageURL")
        Log.d(logTag,"Intent with extra data 'pageURL': $pageURL")
        // finish() only schedules closing and onCreate keeps running. The let below is what skips
        // building the WebView for a null value.
        if(pageURL.isNullOrEmpty()){
            finish()
        }
        // version and build start with empty values, so their !! lookups below always find a key.
        val headers: MutableMap<String, String> = mutableMapOf(
            "version" to "",
            "build" to ""
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            val codeName = Build.VERSION.CODENAME
            val build = Build.VERSION.INCREMENTAL
            val release = Build.VERSION.RELEASE
            val sdk_int = Build.VERSION.SDK_INT
            // Encoded because the values are spliced into the link's query text. For example "REL:
            // 13 (SDK: 33)" becomes "REL%3A+13+%28SDK%3A+33%29".
            headers["version"] = URLEncoder.encode("$codeName: $release (SDK: $sdk_int)", "utf-8")
            headers["build"] = URLEncoder.encode("$build", "utf-8")
            headers["model"] = URLEncoder.encode("${getDeviceName()}", "utf-8")
            headers["connectiontype"] = URLEncoder.encode("${getConnectionTypeString()}", "utf-8")
        }

        this.pageURL?.let {
            val myWebView = WebView(this)

            // The client keeps this same map, so pages opened from links in the page also carry
            // the headers.
            myWebView.webViewClient = WebViewClientExtended(headers)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of web content is switched on only when the app is built
                // debuggable.
                if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                    WebView.setWebContentsDebuggingEnabled(true)
                }
            }
            myWebView.settings.javaScriptEnabled = true
            setContentView(myWebView)
            // Each placeholder is replaced with its encoded value. A link that lacks a placeholder
            // passes through that step unchanged.
            var preFilledUrl = it.replace("{VERSION}", headers["version"]!!)
            preFilledUrl = preFilledUrl.replace("{BUILD}", headers["build"]!!)
            preFilledUrl = preFilledUrl.replace("{MODEL}", headers["model"]!!)
            preFilledUrl = preFilledUrl.replace("{CONNECTIONTYPE}", headers["connectiontype"]!!)
            Log.d(logTag,"Call Google Form with: $preFilledUrl")

            // The map's entries go out as additional HTTP request headers, holding the URL-encoded
            // values.
            myWebView.loadUrl(preFilledUrl, headers)
        }

    }

    /**
     * Turns the code from getConnectionType into the label used for {CONNECTIONTYPE}. Any code not
     * listed gives "Error recognition".
     */
    private fun getConnectionTypeString(): String {
        return when(getConnectionType(this)) {
            1 -> "Cellular"
            2 -> "WiFi"
            0 -> "No network"
            3 -> "VPN"
            else -> "Error recognition"
        }
    }

    /**
     * On API 23 and later it reads the capabilities of the active network; older versions use the
     * NetworkInfo type. WiFi is checked before cellular, and cellular before VPN. No active
     * network, or another transport, leaves 0.
     */
    private fun getConnectionType(context: Context): Int {
        var result = 0 // Returns connection type. 0: none; 1: mobile data; 2: wifi; 3: vpn
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cm?.run {
                cm.getNetworkCapabilities(cm.activeNetwork)?.run {
                    if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        result = 2
                    } else if (hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        result = 1
                    } else if (hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        result = 3
                    }
                }
            }
        } else {
            cm?.run {
                cm.activeNetworkInfo?.run {
                    when (type) {
                        ConnectivityManager.TYPE_WIFI -> {
                            result = 2
                        }
                        ConnectivityManager.TYPE_MOBILE -> {
                            result = 1
                        }
                        ConnectivityManager.TYPE_VPN -> {
                            result = 3
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Avoids repeating the maker when the model already starts with it, ignoring case. Maker
     * "acme" with model "Acme X1" gives "Acme X1". Maker "acme" with model "X1" gives "Acme" + " "
     * + "X1".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as is. Null or empty input gives "",
     * and a string that already starts uppercase comes back unchanged.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            first.uppercaseChar().toString() + s.substring(1)
        }
    }

    /**
     * As a nested class that is not inner, it holds no reference to the activity, only the header
     * map it reuses on every load.
     */
    class WebViewClientExtended constructor(private val headers: Map<String, String>) :
        WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            view.loadUrl(url!!, headers)
            // The link is loaded above, so the view must not load it again without the headers.
            return true
        }
    }
}
