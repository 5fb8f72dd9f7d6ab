/*
 * Drives the photo-taking flow under Robolectric: MediaGetSelectorActivity starts
 * CameraPreviewActivity, which starts CameraNativeActivity when an IMAGE_CAPTURE app resolves and
 * CameraCameraXActivity when none does. Robolectric only records started intents. Each test
 * therefore takes them with nextStartedActivity, builds the next screen from that intent, and
 * hands results back up the chain with receiveResult, passing the intent that started the child.
 * Every screen reports the photo as a file path in the "uri" extra. device() and the CAMERA grant
 * are set before a screen is built, because the preview screen checks them during its setup.
 */
package com.valrivia.carpassport

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.os.Environment
import android.provider.MediaStore
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import androidx.core.content.FileProvider
import com.valrivia.carpassport.presentation.camera.CameraCameraXActivity
import com.valrivia.carpassport.presentation.camera.CameraNativeActivity
import com.valrivia.carpassport.presentation.camera.CameraPreviewActivity
import com.valrivia.carpassport.presentation.camera.MediaGetSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics gives real bitmap pixels and sizes, so photo() writes decodable JPEGs and the
 * rotation check in the last test measures a real decoded bitmap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTest {
    /**
     * The screens under test see this application's shadow package manager, permissions and
     * content resolver.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps its folders per process; Robolectric gives each test new ones. */
    @Before
    fun forgetFileProviderFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** The device: a back camera, and (when asked) a camera app answering IMAGE_CAPTURE. */
    private fun device(cameraApp: Boolean) {
        // This sets only the camera feature flag; a test that never calls device() runs with no
        // camera, which is how withoutACameraTheScreenSaysSoAndCloses gets its dialog.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        // With cameraApp false nothing answers IMAGE_CAPTURE, so the preview screen turns to
        // CameraX, as the last test shows.
        if (!cameraApp) return
        // This component exists only in the shadow package manager and nothing runs it; the tests
        // play its part by writing to the output uri.
        val camera = ComponentName("org.example.camera", "org.example.camera.Shoot")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        // Activities receive implicit intents only through filters with CATEGORY_DEFAULT, so
        // without it the capture intent would not resolve to this activity.
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /**
     * Writes a blank width x height ARGB bitmap as a JPEG at quality 90; the pixels are never
     * read, only the dimensions.
     */
    private fun photo(path: String, width: Int, height: Int) {
        File(path).outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * Builds the preview screen without extras and runs it through setup, so whatever it starts on
     * the way is already queued.
     */
    private fun preview(): CameraPreviewActivity = Robolectric.buildActivity(CameraPreviewActivity::class.java).setup().get()

    /**
     * Keeps each screen next to the intent that launched it, since receiveResult must be given the
     * intent the parent started in order to route the result.
     */
    private class Chain(val selector: Activity, val previewIntent: Intent, val preview: Activity, val nativeIntent: Intent, val native: Activity)

    /** The media selector's camera button, through the preview screen, to the camera-app screen. */
    private fun openCameraApp(): Chain {
        // Granting up front lets the preview screen skip its permission request and start the
        // camera-app screen at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        device(cameraApp = true)
        val selector = Robolectric.buildActivity(MediaGetSelectorActivity::class.java).setup().get()
        selector.findViewById<View>(R.id.mediaget_btn_camera).performClick()
        // nextStartedActivity removes the intent from the queue, so a later read sees only what
        // was started after it.
        val previewIntent = shadowOf(selector).nextStartedActivity
        assertEquals(CameraPreviewActivity::class.java.name, previewIntent.component!!.className)
        // Building the preview from the selector's intent passes on any extras the selector set.
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, previewIntent).setup().get()
        // With permission, camera feature and capture app all present, the preview's setup alone
        // starts CameraNativeActivity.
        val nativeIntent = shadowOf(preview).nextStartedActivity
        assertEquals(CameraNativeActivity::class.java.name, nativeIntent.component!!.className)
        // The camera-app screen's own setup starts the capture intent, which tests then take from
        // shadowOf(c.native).
        return Chain(selector, previewIntent, preview, nativeIntent,
            Robolectric.buildActivity(CameraNativeActivity::class.java, nativeIntent).setup().get())
    }

    @Test
    fun cameraPathReturnsThePhotoTheCameraAppTook() {
        val c = openCameraApp()
        // the camera app's side: it writes the shot at the uri it was given
        val shoot = shadowOf(c.native).nextStartedActivity
        // Only this step of the chain is an implicit intent, and its action is what the camera app
        // registered in device() answers.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.action)
        @Suppress("DEPRECATION") val out = shoot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // substringBeforeLast('/') drops the file name, so only the authority and the "pictures"
        // folder are checked, whatever name the shot gets.
        assertEquals("content://com.valrivia.carpassport/pictures", out.toString().substringBeforeLast('/'))
        app.contentResolver.openOutputStream(out)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        // The data intent is null, so the screen can only learn of the shot from the file it
        // handed out.
        shadowOf(c.native).receiveResult(shoot, Activity.RESULT_OK, null)

        assertTrue(c.native.isFinishing)
        val path = shadowOf(c.native).resultIntent.getStringExtra("uri")!!
        // The content uri's "pictures" folder maps to the app's external Pictures directory, where
        // the returned path must sit.
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path, File(path).parent)
        assertEquals(3L, File(path).length())
        // The native screen's actual result code and intent are passed on unchanged, as the system
        // would deliver them.
        shadowOf(c.preview).receiveResult(c.nativeIntent, shadowOf(c.native).resultCode, shadowOf(c.native).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(c.preview).resultCode)
        shadowOf(c.selector).receiveResult(c.previewIntent, Activity.RESULT_OK, shadowOf(c.preview).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(c.selector).resultCode)
        // The same path travels unchanged from the camera-app screen through the preview to the
        // selector.
        assertEquals(path, shadowOf(c.selector).resultIntent.getStringExtra("uri"))
    }

    @Test
    fun cameraAppCancelledLeavesNoFileSoTheShotIsCancelled() {
        val c = openCameraApp()
        // The capture intent is taken straight from the queue because none of its extras are
        // needed here.
        shadowOf(c.native).receiveResult(shadowOf(c.native).nextStartedActivity, Activity.RESULT_CANCELED, null)
        // the camera app wrote nothing: RESULT_OK with a path to a missing file reads as a cancel
        assertEquals(Activity.RESULT_OK, shadowOf(c.native).resultCode)
        // The preview is fed RESULT_OK regardless, so its cancel below can only come from finding
        // no file at the returned path.
        shadowOf(c.preview).receiveResult(c.nativeIntent, Activity.RESULT_OK, shadowOf(c.native).resultIntent)
        assertTrue(c.preview.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.preview).resultCode)
        shadowOf(c.selector).receiveResult(c.previewIntent, Activity.RESULT_CANCELED, shadowOf(c.preview).resultIntent)
        assertEquals(app.getString(R.string.shoot_canceled), ShadowToast.getTextOfLatestToast())
        // The selector stays open after a cancel so the user can choose again.
        assertFalse(c.selector.isFinishing)
    }

    @Test
    fun cameraOkWithoutAPhotoKeepsTheSelectorOpen() {
        val selector = Robolectric.buildActivity(MediaGetSelectorActivity::class.java).setup().get()
        selector.findViewById<View>(R.id.mediaget_btn_camera).performClick()
        // Unlike the cancel case, this is RESULT_OK with an Intent holding no "uri" extra, which
        // the selector answers with image_not_selected rather than shoot_canceled.
        shadowOf(selector).receiveResult(shadowOf(selector).nextStartedActivity, Activity.RESULT_OK, Intent())
        assertEquals(app.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast())
        assertFalse(selector.isFinishing)
    }

    @Test
    fun recreatedCameraAppScreenWaitsForItsShot() {
        device(cameraApp = true)
        val screen = Robolectric.buildActivity(CameraNativeActivity::class.java).setup()
        val shoot = shadowOf(screen.get()).nextStartedActivity
        @Suppress("DEPRECATION") val out = shoot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // recreate() destroys the screen and builds a new instance from its saved state, as on
        // rotation.
        screen.recreate()
        // The new instance starts no second capture, so the pending shot and its output file must
        // survive in saved state.
        assertNull(shadowOf(screen.get()).nextStartedActivity)
        app.contentResolver.openOutputStream(out)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        // The result goes to the recreated instance with the first instance's intent; a length of
        // 3 shows it still knew the first output file.
        shadowOf(screen.get()).receiveResult(shoot, Activity.RESULT_OK, null)
        assertEquals(3L, File(shadowOf(screen.get()).resultIntent.getStringExtra("uri")!!).length())
    }

    @Test
    fun cameraPermissionAskedThenDeniedOrGranted() {
        device(cameraApp = true)
        val preview = preview()
        // Exactly one permission, CAMERA, is requested, under request code 102, which the two
        // calls below reuse.
        assertEquals(Manifest.permission.CAMERA, shadowOf(preview).lastRequestedPermission.requestedPermissions.single())
        assertEquals(102, shadowOf(preview).lastRequestedPermission.requestCode)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(preview).nextStartedActivity.action)
        preview.onRequestPermissionsResult(102, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial starts nothing.
        assertNull(shadowOf(preview).nextStartedActivity)

        // The shadow grant makes the permission state agree with the GRANTED result passed next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        preview.onRequestPermissionsResult(102, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(CameraNativeActivity::class.java.name, shadowOf(preview).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutACameraTheScreenSaysSoAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val preview = preview()
        // With no device() call there is no camera feature, so nothing is started and a dialog
        // appears instead.
        assertNull(shadowOf(preview).nextStartedActivity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.camera_absent), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running the main looper lets the button's dismissal and the finish it triggers go
        // through before isFinishing is read.
        ShadowLooper.idleMainLooper()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun cameraXScreenOpensButFindsNoCameraDeviceHere() {
        // Only create() is run, which is enough to inflate the layout and check its views.
        val cameraX = Robolectric.buildActivity(CameraCameraXActivity::class.java).create().get()
        assertNotNull(cameraX.findViewById<PreviewView>(R.id.camera_camerax_previewView))
        assertNotNull(cameraX.findViewById<View>(R.id.camera_camerax_btn_shoot))
        // once the provider is ready (off the main thread), binding the back camera is where this machine stops
        val noCamera = assertThrows(IllegalArgumentException::class.java) { waitFor("the camera provider") { false } }
        // Only the word "camera" is checked in the message.
        assertTrue(noCamera.message!!.contains("camera"))
    }

    @Test
    fun withoutACameraAppCameraXShotIsShownTurnedThenRetakenOrAccepted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The device has a camera but no capture app, so the preview must go to CameraX.
        device(cameraApp = false)
        val preview = preview()
        val cameraXIntent = shadowOf(preview).nextStartedActivity
        assertEquals(CameraCameraXActivity::class.java.name, cameraXIntent.component!!.className)

        // a shot 40x20 whose EXIF says "turn by 90" is shown 20x40
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }
        // The shot sits in the external Pictures directory, where the camera screens put theirs.
        val first = File(dir, "IMG_first.jpg").path
        photo(first, 40, 20)
        // The EXIF orientation is written into the file after the JPEG, so the preview must read
        // it from the file itself to turn the image.
        ExifInterface(first).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}"); saveAttributes() }
        // CameraX's result is handed in the same way as the native screen's: RESULT_OK with the
        // path in "uri".
        shadowOf(preview).receiveResult(cameraXIntent, Activity.RESULT_OK, Intent().putExtra("uri", first))
        val shown = preview.findViewById<ImageView>(R.id.camera_camera_preview)
        assertEquals(View.VISIBLE, shown.visibility)
        val bitmap = (shown.drawable as BitmapDrawable).bitmap
        // A 90-degree turn swaps the sides: stored 40x20 becomes 20 wide and 40 high on screen.
        assertEquals(20 to 40, bitmap.width to bitmap.height)

        // retake deletes the shot and opens the camera again
        preview.findViewById<View>(R.id.camera_camera_preview_fab_remake).performClick()
        // Retaking deletes the rejected file before asking for a new one.
        assertFalse(File(first).exists())
        val again = shadowOf(preview).nextStartedActivity
        assertEquals(CameraCameraXActivity::class.java.name, again.component!!.className)
        val second = File(dir, "IMG_second.jpg").path
        photo(second, 40, 20)
        shadowOf(preview).receiveResult(again, Activity.RESULT_OK, Intent().putExtra("uri", second))
        // The second shot has no EXIF orientation, so the same ImageView now holds an unturned
        // bitmap, 40 wide.
        assertEquals(40, (shown.drawable as BitmapDrawable).bitmap.width)
        preview.findViewById<View>(R.id.camera_camera_preview_fab_accept).performClick()
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        // Accepting returns the path of the shot shown last, not the deleted first one.
        assertEquals(second, shadowOf(preview).resultIntent.getStringExtra("uri"))
    }
}
