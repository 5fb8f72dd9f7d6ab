package com.valrivia.carpassport.presentation.base

import android.app.AlertDialog
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.data.remoteDB.RemoteDB
import com.valrivia.carpassport.presentation.photos.GlideApp
import com.valrivia.carpassport.utils.DaggerInjector
import com.valrivia.carpassport.utils.PermissionsHelper
import com.valrivia.carpassport.utils.addTextListener
import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * Shared base for screens: injection, portrait lock, transition animations, dialogs and activity
 * switching with a double-start guard.
 */
open class BaseActivity: AppCompatActivity(), BaseView {
    /*** Entities ***/
    @Inject
    override lateinit var localDB: LocalDB
    @Inject
    override lateinit var remoteDB: RemoteDB

    /*** Helpers ***/
    val permissionsHelper: PermissionsHelper = PermissionsHelper()
    /**
     * Passed to permissionsHelper on every permission result; null passes no callback.
     */
    var permissionLambda: (() -> Unit)? = null

    /*** Components ***/
    open val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // This lambda code runs when the result returned.
        isActivitySwitching = false
        // The launcher is registered at construction, before the activity starts. The guard is
        // cleared first, so an override here may switch again.
        onActivityGoesOn(it)
    }

    /**
     * Empty by default, so returned results are ignored unless a subclass overrides this.
     */
    open fun onActivityGoesOn(result: ActivityResult) {}

    /*** Status variables ***/
    var isActivitySwitching: Boolean = false
    /**
     * Uses the runtime subclass name, e.g. "*** AuthCodeActivity".
     */
    val logTag = "*** " + this::class.simpleName



    override fun onCreate(savedInstanceState: Bundle?) {
        isActivitySwitching = false
        Log.d(logTag, "isActivitySwitching: $isActivitySwitching")
        
        // localDB and remoteDB are injected below, after super.onCreate; reading them earlier
        // throws UninitializedPropertyAccessException.
        super.onCreate(savedInstanceState)
        Log.d(logTag, "CREATE")

        // INJECTION
        DaggerInjector.create().inject(this)

        // SCREEN PROPERTY
        requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // ANIMATION
        overridePendingTransition(R.anim.activity_start_front, R.anim.activity_start_back)
    }

    /**
     * The user is back on this screen, so it may switch again.
     */
    override fun onRestart() {
        super.onRestart()
        isActivitySwitching = false
    }

    override fun onDestroy() {
        remoteDB.destroyObserver()
        super.onDestroy()
    }

    /**
     * Closes the activity with the closing animation.
     */
    override fun finish() {
        super.finish()
        // Must follow super.finish() to replace the closing transition.
        overridePendingTransition(R.anim.activity_end_front, R.anim.activity_end_back)
    }

    /**
     * Use this function in order to show a toast message.
     */
    private fun showToast(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Use this function in order to show the custom snackbar.
     */
    private fun showSnack(msg: String, lambda: (() -> Unit)? = null) {
        // Anchored to the window content view, so it does not depend on the subclass layout.
        val snackbar = Snackbar.make(
            window.decorView.findViewById(android.R.id.content),
            msg,
            Snackbar.LENGTH_LONG
        )
        val view = snackbar.view
        // The cast requires FrameLayout params; any other params type throws ClassCastException.
        val params = view.layoutParams as FrameLayout.LayoutParams

        // SNACKBAR STYLING
        snackbar.view.setBackgroundColor(resources.getColor(R.color.grey_background, applicationContext.theme))
        val text = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        text.setTextColor(resources.getColor(R.color.blue_text_little_80, applicationContext.theme))
        snackbar.setActionTextColor(resources.getColor(R.color.fox_radio_button, applicationContext.theme))



        // INITIALIZATION OF THE ACTION BUTTON (LAMBDA)
        if (lambda != null) {
            // The action button appears only when a lambda is given, and tapping it runs the
            // lambda.
            snackbar.setAction("Ok") { lambda() }
        }

        params.gravity = Gravity.BOTTOM
        // The params are written back so the new gravity takes effect.
        view.layoutParams = params

        snackbar.show()
    }

    /**
     * Use this function in order
     * to show a toast/snack with a message
     */
    override fun showMessage(msg: String, isToast: Boolean, lambda: (() -> Unit)?) {
        // Either way, the lambda runs right after showing, not on dismissal. The snackbar gets no
        // action button because the lambda is not passed on.
        if (isToast) {
            showToast(msg)
            lambda?.invoke()
        } else {
            showSnack(msg)
            lambda?.invoke()
        }
    }

    /**
     * Use this function in order to create
     * a simple alert dialog.
     * Message (String) type.
     * Callback after press "OK" - lambda.
     */
    override fun showError(message: String, lambda: (() -> Unit)?) {
        // The lambda runs only on OK; cancelling with back or an outside tap skips it.
        Log.d(logTag, "BaseActivity -> showError")
        AlertDialog
            .Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.btn_text_ok) { dialog, _ ->
                lambda?.invoke()
                dialog.dismiss()
            }.show()
    }

    /**
     * Use this function in order to create an alert dialog with confirmation.
     * Title (String) type.
     * lambdaPos - lambda after confirmation.
     * lambdaNeg - lambda after denial.
     */
    override fun showConfirm(
        title: String,
        message: String,
        lambdaPos: (() -> Unit)?,
        lambdaNeg: (() -> Unit)?
    ) {
        // Cancelling without pressing a button calls neither lambda.
        Log.d(logTag, "BaseActivity -> showConfirm")
        AlertDialog.Builder(this).setMessage(message).setTitle(title)
            .setPositiveButton(R.string.btn_text_ok)
            { dialog, _ ->
                lambdaPos?.invoke()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.btn_text_no)
            { dialog, _ ->
                lambdaNeg?.invoke()
                dialog.dismiss()
            }.show()
    }

    /**
     * Use this function in order to create
     * alert dialog with EditText view for data input.
     */
    fun showPrompt(title: String, message: String, lambdaPos: ((String) -> Unit)?, lambdaNeg: (() -> Unit)?, predefinedText: String? = null, filters: Array<InputFilter>? = null, allowedChars: String? = null) {
        // Order matters: restrictions, filters and the counter watcher are set before the text, so
        // predefined text is filtered and counted.
        val dialog = AlertDialog.Builder(this)
        val inflater = layoutInflater
        dialog.setTitle(title)
        dialog.setMessage(message)
        val dialogLayout = inflater.inflate(R.layout.alert_dialog_with_edittext,null)
        val editText  = dialogLayout.findViewById<EditText>(R.id.alert_dialog_with_edittext_editText)
        val charCounter = dialogLayout.findViewById<TextView>(R.id.alert_dialog_with_edittext_charCounter)

        if (!allowedChars.isNullOrEmpty()) {
            addTextListener(editText, allowedChars)
        }
        // TextUtils.isDigitsOnly("") is true, so an empty allowedChars gives a numeric keyboard
        // with no character listener.
        if (allowedChars != null && TextUtils.isDigitsOnly(allowedChars)) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }

        if (filters != null) {
            // Replaces the EditText's filters entirely.
            editText.filters = filters
            // Only the first LengthFilter's max is shown; e.g. 3 chars with max 20 reads "3/20".
            val lengthFilters: Array<LengthFilter> = filters.filterIsInstance<LengthFilter>().toTypedArray()
            if (lengthFilters.isNotEmpty()) {
                Log.d(logTag, "showPrompt: filter is LengthFilter")
                charCounter.visibility = View.VISIBLE
                charCounter.text = "${editText.text.length}/${lengthFilters[0].max}"

                val charCounterWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        charCounter.text = "${editText.text.length}/${lengthFilters[0].max}"
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}
                }

                editText.addTextChangedListener(charCounterWatcher)
            } else {
                // With filters null this is skipped and the counter keeps its layout visibility.
                charCounter.visibility = View.INVISIBLE
                Log.d(logTag, "showPrompt: filter is NOT LengthFilter")
            }
        }

        dialog.setView(dialogLayout)
        // setText applies the filters, so over-long text is cut to the max; null gives an empty
        // field.
        editText.setText(predefinedText)
        dialog.setPositiveButton(getString(R.string.btn_text_ok))
        { dialogInterface, which ->
            lambdaPos?.invoke(editText.text.toString())
            dialogInterface.dismiss()
        }
        dialog.setNegativeButton(getString(R.string.btn_text_cancel))
        { dialogInterface, which ->
            lambdaNeg?.invoke()
            dialogInterface.dismiss()
        }

        dialog.show()
        // Requested after show() so focus lands in the displayed dialog.
        editText.requestFocus()
    }

    /**
     * Use this function to request all necessary app permissions for the app to work.
     */
    override fun requestAppPermission(lambda: (() -> Unit)?) {
        // Kept for the result path too, which runs permissionLambda after the system dialog.
        permissionLambda = lambda
        permissionsHelper.requestAppPermission(this, {
            lambda?.invoke()
        })
    }

    /**
     * Use this function as a callback function of permissions processing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionLambda)
    }

    /**
     * Use this function to link to the string resource name.
     */
    override fun getStringResourceByName(aString: String): String {
        val resId = resources.getIdentifier(aString, "string", packageName)
        // An unknown name is returned unchanged, e.g. "no_such_key" gives "no_such_key".
        return if (resId != 0) { getString(resId) } else { aString }
    }

    /**
     * Use this function to link to the id resource name.
     */
    override fun getIDResourceByName(aString: String): Int? {
        // Returns 0, never null, when no id has that name.
        return resources.getIdentifier(aString, "id", packageName)
    }



    /**
     * Please use this function to start this application's activity.
     */
    override fun switchActivity(
        activity: Class<*>,
        data: List<List<String>>?
    ) {
        // Further calls are ignored until the guard clears: onCreate, onRestart (the user comes
        // back) and the result callback clear it.
        if (isActivitySwitching) return
        isActivitySwitching = true
        val mIntent = Intent(this, activity)
        if (data != null) {
            data.forEach {
                // Each inner list needs at least two strings, key then value; extra entries are
                // ignored and a shorter list throws IndexOutOfBoundsException.
                mIntent.putExtra(it[0], it[1])
                Log.d(logTag, "switchActivity->putExtra: ${it[0]}:${it[1]}")
            }
        }
        startActivity(mIntent)
    }

    /**
     * Please use this function to start activity which you don't want to immediately forget!
     */
    override fun switchActivityNew(
        activity: Class<*>,
        data: List<List<String>>?
    ) {
        if (isActivitySwitching) return
        isActivitySwitching = true
        val mIntent = Intent(this, activity)
        if (data != null) {
            data.forEach {
                mIntent.putExtra(it[0], it[1])
                Log.d(logTag, "switchActivity->putExtra: ${it[0]}:${it[1]}")
            }
        }
        // Uses resultLauncher so the result reaches onActivityGoesOn.
        resultLauncher.launch(mIntent)
    }

    /**
     * Use this function to return data from
     * the activityResultLauncher which was used to open the current activity and call finish() to close the current activity.
     * data should be double-leveled to 2 String variables key-value.
     */
    override fun closeActivity(requestCode: Int, data: List<List<String>>?) {
        // requestCode is sent as the result code, e.g. Activity.RESULT_OK, read by the caller as
        // ActivityResult.resultCode.
        val mIntent = Intent()
        if (data != null) {
            data.forEach {
                mIntent.putExtra(it[0], it[1])
                Log.d(logTag, "closeActivity->putExtra: ${it[0]}:${it[1]}")
            }
        }
        // RETURN RESULT OF THE ACTIVITY TO LAUNCHER
        this.setResult(requestCode, mIntent)
        finish()
    }

    /**
     * Use this function in order to get the number of pixels in dp.
     */
    override fun dpToPx(dp: Int, context: Context): Int {
        // e.g. 16dp at density 2.75 gives 44px.
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Overriding this method to trim (clear) excessive
     * Glide memory usage
     */
    override fun onTrimMemory(level: Int) {
        // Glide is trimmed at the moderate level, whatever level the system reports.
        GlideApp.with(this.applicationContext).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE)
        super.onTrimMemory(level)
    }

    override fun showKeyboard(view: View) {
        // Nothing happens if the view cannot take focus.
        if (view.requestFocus()) {
            view.isFocusableInTouchMode = true
            // This mode shows the keyboard whenever this window gains focus, not only now.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
