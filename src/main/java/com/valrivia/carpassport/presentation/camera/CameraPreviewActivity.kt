/*
 * Gets a photo for its caller by starting one of two camera activities and passing their result
 * on. onCreate checks the CAMERA permission and camera hardware, then calls makePicture.
 * makePicture starts CameraNativeActivity when a camera app exists, and CameraCameraXActivity
 * otherwise. onActivityResult cancels when the child fails or the returned file is missing. A
 * native result is forwarded at once. A CameraX result is shown, correctly rotated, with accept
 * and retake buttons wired by fabInit. Accepting returns the path under "uri", and retaking
 * deletes the file and starts makePicture again.
 */
package com.valrivia.carpassport.presentation.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class CameraPreviewActivity : BaseActivity() {

    /**
     * The two request codes only need to differ. onActivityResult uses them to tell which child
     * activity answered.
     */
    private val cameraNativeRequestCode=31337;
    private val cameraCameraXRequestCode=31338;
    /**
     * This holds a plain file path parsed as a Uri. Because it has no scheme, photoPath.path gives
     * back the same path string.
     */
    private var photoPath : Uri?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_preview)

        Log.d(
            logTag,
            " CAMERA Permission is: ${permissionsHelper.checkPermission(this, Manifest.permission.CAMERA)}"
        )

        // Without the CAMERA permission, makePicture is stored in permissionLambda before the
        // request with code 102. The hardware check below is not made on this branch.
        if (!permissionsHelper.checkPermission(this, Manifest.permission.CAMERA)) {
            this.permissionLambda = {
                this.makePicture()
            }
            this.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                102
            );

        } else {
            // FEATURE_CAMERA refers to a rear-facing camera. A device without one gets an error
            // whose callback closes the activity.
            if(!checkCameraHardware(this)){
                Log.d(logTag, getString(R.string.camera_absent));
                showError(
                    getString(R.string.camera_absent)
                ) {
                    finish();
                }
            }
            else {
                makePicture()
            }
        }
    }



    private fun fabInit(){
        val fabSuccess : FloatingActionButton = findViewById(R.id.camera_camera_preview_fab_accept)
        fabSuccess.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("uri", photoPath.toString())
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }

        val fabRetake : FloatingActionButton = findViewById(R.id.camera_camera_preview_fab_remake)
        fabRetake.setOnClickListener {

            // The rejected shot is deleted before a new one is taken so it does not stay in the
            // pictures directory. A failed delete is only logged, and the retake still goes ahead.
            if (this.photoPath != null && this.photoPath?.path != null) {
                val filePath = this.photoPath!!.path.toString()
                var fDelete = File(filePath)
                if (fDelete.exists()) {
                    if (fDelete.delete()) {
                        Log.d(logTag, "file Deleted :" + filePath)
                    } else {
                        Log.d(logTag, "file not Deleted :" + filePath)
                    }
                }
            }

            makePicture();
        }
    }

    private fun checkCameraHardware(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    private fun makePicture() {

        Log.d(logTag,"makePicture");
        val intentObj=Intent (MediaStore.ACTION_IMAGE_CAPTURE)
        val resObject=intentObj.resolveActivity(getPackageManager())
        // The native camera app is preferred whenever one can handle ACTION_IMAGE_CAPTURE. CameraX
        // is used only when none can.
        if (resObject!=null){
            //Intent for native action
            Log.d(logTag,"makePicture -> Native Camera");
            val intentNative = Intent(this,  CameraNativeActivity::class.java);
            startActivityForResult(intentNative,  cameraNativeRequestCode);
        }else{
            //Intent for CameraX
            Log.d(logTag,"makePicture -> CameraX");
            val intentX = Intent(this,  CameraCameraXActivity::class.java);
            startActivityForResult(intentX,  cameraCameraXRequestCode);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(logTag,"onActivityResult (requestCode: ${requestCode}, resultCode: ${resultCode})");
        super.onActivityResult(requestCode, resultCode, data)
        var filePath : String? = null
        // Any result other than RESULT_OK, including the user backing out of the child activity,
        // cancels this activity as well. In that case the caller receives RESULT_CANCELED.
        if (resultCode!=Activity.RESULT_OK){
            Log.d(logTag, "onActivityResult->(code is not RESULT_OK): ${resultCode}");
            val intent = Intent()
            setResult(RESULT_CANCELED,intent);
            finish();
            return
        }
        filePath = data?.getStringExtra("uri")

        // A blank path, or a path with no file on disk, also cancels. This is how a native shot
        // the user discarded ends up as a cancellation.
        if (filePath.isNullOrBlank() || !File(filePath).exists()){
            Log.d(logTag, "onActivityResult->(code is not RESULT_OK): ${resultCode}");
            val intent = Intent()
            setResult(RESULT_CANCELED,intent);
            finish();
            return
        }
        //native camera is here
        if (requestCode==cameraNativeRequestCode){
            photoPath = Uri.parse(filePath)
            val intent = Intent()
            intent.putExtra("uri",  photoPath.toString())
            setResult(RESULT_OK, intent)

            finish()
        }

        //cameraX is here
        if (requestCode==cameraCameraXRequestCode) {

            Log.d(logTag, "onActivityResult (${requestCode})");
            findViewById<ImageView>(R.id.camera_camera_preview).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.camera_camera_preview_fab_accept).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.camera_camera_preview_fab_remake).visibility=View.VISIBLE

            photoPath = Uri.parse(filePath);
            Log.d(logTag, "URI: ${filePath}");
            fabInit();

            val preview :ImageView= findViewById<ImageView>(R.id.camera_camera_preview)

            try{

                val myBitmap: Bitmap? = BitmapFactory.decodeFile(filePath);
                val  ei :ExifInterface  = ExifInterface(filePath);
                val orientation=ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                Log.d(logTag, "${orientation}");

                // The matrix stays identity for every other EXIF orientation, including undefined
                // and flipped, so the bitmap is copied unrotated. For example,
                // ORIENTATION_ROTATE_90 on a 4000x3000 bitmap gives a 3000x4000 bitmap.
                var matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }

                // Passing true filters the pixels while rotating. When decodeFile returns null,
                // the ImageView is given null and shows no image.
                preview.setImageBitmap(myBitmap?.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true) });
            } catch (e : FileNotFoundException){
                Log.d(logTag, "FileNotFoundException");
                e.printStackTrace()
            } catch (e : IOException){
                Log.d(logTag, "IOException");
                e.printStackTrace()
            }
        }
    }
}
