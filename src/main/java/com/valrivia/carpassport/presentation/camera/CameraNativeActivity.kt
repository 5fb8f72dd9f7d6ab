/*
 * Takes a photo with the device's own camera app through the TakePicture contract and returns the
 * file path to its caller. On first creation, makeShoot picks a file from CameraUtils and turns it
 * into a FileProvider content URI for the camera app to write into. It then launches the contract
 * with that URI. When the camera app returns, resultHandlercameraNative finishes with RESULT_OK
 * and the stored path. currentPhotoPath is saved in the instance state so a recreated activity can
 * still return it.
 */
package com.valrivia.carpassport.presentation.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity
import java.io.File
import java.io.IOException

class CameraNativeActivity : BaseActivity() {

    /**
     * Registration happens in init, before the activity is started, because the Activity Result
     * API only accepts registration before the STARTED state.
     */
    private var getCameraNativeAction: ActivityResultLauncher<Uri>? = null
    private var currentPhotoPath: String? = null
    private val cameraUtils: CameraUtils =CameraUtils();

    init {
        getCameraNativeAction = registerForActivityResult(ActivityResultContracts.TakePicture()) { resultHandlercameraNative(it) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_native)
        title = "Native Camera"
        Log.d(logTag,"Started");
        // A recreated screen keeps waiting for the camera app it already opened.
        currentPhotoPath = savedInstanceState?.getString("currentPhotoPath")
        if (savedInstanceState == null) makeShoot();
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentPhotoPath", currentPhotoPath)
    }

    /**
     * The success flag is not read, so the result is always RESULT_OK with the path.
     * CameraPreviewActivity decides whether a photo was kept by cancelling when no file exists at
     * that path.
     */
    private fun resultHandlercameraNative(success: Boolean) {
        Log.d(logTag,"resultHandlercameraNative->all ok, check!");
        closeAndReturn();
    }
    private fun makeShoot() {
        val TAG="makeShoot"
        Log.d(logTag,"${TAG}");
        val intentObj=Intent (MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE. In that
        // case a message is shown instead of launching anything.
        if (intentObj.resolveActivity(getPackageManager()) != null) {
            Log.d(logTag,"${TAG}->resObject!=null");
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                photoFile = cameraUtils.getOutputMediaFile(this,MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                currentPhotoPath=photoFile?.absolutePath;
            } catch (ex: IOException) {
                Log.d(logTag,"${TAG}->IOException: ${ex.localizedMessage}");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Log.d(logTag,"${TAG}->resObject!=null->photoFile");
                // Using packageName as the authority means a FileProvider must be declared with
                // exactly that authority. The URI gives the camera app write access to photoFile
                // without exposing the raw path.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    this.packageName,
                    photoFile
                )
                Log.d(logTag, "${TAG}: ${photoURI.path}");
                getCameraNativeAction?.launch(photoURI)
            }
        }else{
            Log.d(logTag,"${TAG}->resObject==null");
            showMessage(getString(R.string.camera_absent), true, null);
        }
    }

    private fun closeAndReturn(){
        val resultIntent = Intent()
        resultIntent.putExtra("uri", currentPhotoPath)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
