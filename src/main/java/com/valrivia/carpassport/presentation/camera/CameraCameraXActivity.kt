/*
 * Captures one photo with CameraX and hands its file path back to the activity that started this
 * one. Once the ProcessCameraProvider future completes on the main thread, the back camera is
 * bound to this activity's lifecycle with a preview and an ImageCapture use case. Pressing the
 * shoot button gets a target file from CameraUtils and asks imageCapture to write the JPEG there.
 * The save callback then finishes the activity with the path. imageCapture is assigned only inside
 * the provider listener, so makeShoot must not run before that listener has finished.
 */
package com.valrivia.carpassport.presentation.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.valrivia.carpassport.R
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraCameraXActivity : AppCompatActivity() {

    private lateinit var imageCapture: ImageCapture
    private val logTag = "*** CameraCameraXActivity"
    private var currentPhotoPath : String? = null
    private val cameraUtils=CameraUtils();
    /**
     * Every capture callback runs on this one background thread, so onError and onImageSaved are
     * never called from the main thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var currentRotation :Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_camerax)

        title = "CameraX"

        // attach listener to Camera button (take a shoot)
        val btnShoot: Button = findViewById(R.id.camera_camerax_btn_shoot)
        btnShoot.setOnClickListener { _ ->
            makeShoot()
        }

        // CameraX add
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, which is needed because it calls findViewById
        // and binds the use cases to this activity's lifecycle.
        cameraProviderFuture.addListener(Runnable  {
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder().build()
            val viewFinder :PreviewView= findViewById(R.id.camera_camerax_previewView)

            // ImageCapture
            imageCapture = ImageCapture.Builder()    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()

            // Select back camera as a default
            val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

            // Bind use cases to camera
            val camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture)

            camera.cameraControl.setZoomRatio(0.0F)

            currentRotation = camera.cameraInfo.sensorRotationDegrees

            preview.setSurfaceProvider(viewFinder.surfaceProvider)

        }, ContextCompat.getMainExecutor(this))
    }

    override fun onDestroy() {
        // shutdown() lets any queued callback still finish but refuses new tasks, so no capture
        // may start after this point.
        executor.shutdown()
        super.onDestroy()
    }

    private fun closeAndReturn(){
        val resultIntent = Intent()
        // The "uri" extra holds a plain file path, not a content URI. CameraPreviewActivity reads
        // it back with getStringExtra("uri") and checks that the file exists.
        resultIntent.putExtra("uri", currentPhotoPath)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun makeShoot(){
        val photoFile = cameraUtils.getOutputMediaFile(this,MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
        // getOutputMediaFile returns null when the pictures directory cannot be created. In that
        // case the press does nothing and no capture starts.
        if (photoFile != null){
            currentPhotoPath=photoFile.path
            val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
            imageCapture.takePicture(outputFileOptions, executor, object : ImageCapture.OnImageSavedCallback {
                // A failed capture is only logged. The activity stays open with no result set, so
                // the user can press the button again.
                override fun onError(exception: ImageCaptureException) {
                    Log.d(logTag, "makeShoot->imageCapture.takePicture->OnImageSavedCallback->onError: ${exception.imageCaptureError}")
                }
                // This is called only after the JPEG has been written to photoFile, so the path
                // returned by closeAndReturn points to an existing file.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    Log.d(logTag, "makeShoot->imageCapture.takePicture->OnImageSavedCallback->onImageSaved->path: ${photoFile.path}")
                    closeAndReturn()
                }
            })
        }
    }
}
