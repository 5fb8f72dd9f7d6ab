/*
 * Lets the user get one image from the camera screen or a content picker and returns it to the
 * caller as a "uri" string extra with RESULT_OK. The buttons set up in onCreate fire launchers
 * registered in onStart, and until then the launchers are null, so a click does nothing. A picked
 * image is copied into a file from CameraUtils and the copy's path is returned, while a camera
 * result brings its own "uri" extra. Both routes end in handleResultData, which either finishes
 * the activity or shows a message and keeps it open.
 */
package com.valrivia.carpassport.presentation.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class MediaGetSelectorActivity : BaseActivity() {
    private val cameraUtils = CameraUtils()
    private var getContentForImages: ActivityResultLauncher<String>? = null // дл извлечения контента
    private var getCameraPreview : ActivityResultLauncher<Intent>? = null // открываем экран камеры

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_get_selector)

        // кнопка запуска камеры
        val btnMakePicture: Button = findViewById(R.id.mediaget_btn_camera)
        btnMakePicture.setOnClickListener {
            // launch camera
            makePicture()
        }

        // кнопка выбора фото
        val btnChoosePicture: Button = findViewById(R.id.mediaget_btn_library)
        btnChoosePicture.setOnClickListener {
            choosePicture()
        }
    }
    /**
     * Keeps the Uri's string form, so a plain file path such as /files/img.jpg parses to a
     * scheme-less Uri whose toString is the same path, and the caller reads that path back from
     * "uri".
     */
    private fun handleResultData(filePath: Uri?) {
        Log.d(logTag, "handleResultData: " + "$filePath")
        // No file to hand back: the user stays here and may pick or shoot again.
        if (filePath == null) {
            showMessage(getString(R.string.image_not_selected), true, null)
            return
        }
        val data = Intent()
        data.putExtra("uri", "$filePath")
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Registered on the first start only; the registrations last until destroy.
        if (getContentForImages != null) return
        getContentForImages = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri ->
            if (uri == null) {
                showMessage(getString(R.string.image_not_selected),true,null)
            }
            if (uri != null) {

                Log.d(logTag, uri.normalizeScheme().toString())

                // получаем нормализованный путь к изображению из InputStream
                val newPath = getPathFromInputStreamUri(this, uri.normalizeScheme())
                Log.d(logTag, "getContentForImages->newPath: $newPath")
                handleResultData(newPath?.let { Uri.parse(it) })
            }
        }

        getCameraPreview = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val resultCode = result.resultCode
            val data = result.data

            // An OK result without a "uri" extra also ends in the not-selected message. Any other
            // code, including backing out of the camera screen, shows shoot_canceled.
            if (Activity.RESULT_OK == resultCode) {
            handleResultData(data?.getStringExtra("uri")?.let { Uri.parse(it) })
            } else {
            showMessage (getString(R.string.shoot_canceled),true,null)
            }
        }
    }

    // выбрать фото
    private fun choosePicture() {
        Log.d(logTag, "choosePicture")
        getContentForImages?.launch("image/*")
    }

    // запустить камеру
    private fun makePicture() {
        Log.d(logTag, "makePicture")
        getCameraPreview?.launch(Intent(this, CameraPreviewActivity::class.java))
    }

    /**
     * Only uris with an authority are read, and others return null. Open and copy errors are
     * printed and also give null, so callers see one failure value.
     */
    private fun getPathFromInputStreamUri(context: Context, uri: Uri): String? {
        var filePath: String? = null
        if(uri.authority != null) {
            Log.d(logTag, "getPathFromInputStreamUri->uri.authority not Null" )
            try {
                val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
                inputStream.use { photoInputStream ->
                    // Создаем временный файл и переносим в него из inputStream фото

                    // создание временного файла на основе потока входящих данных
                    val photoFile: File? = createTemporalFileFrom(photoInputStream)

                    // получаем полный путь к фото
                    filePath = photoFile?.path
                    Log.d(logTag, "getPathFromInputStreamUri->uri.authority->filePath: $filePath" )
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return filePath
    }

    // создание временного файла на основе потока входящих данных
    private fun createTemporalFileFrom(inputStream: InputStream?): File? {
        var targetFile: File? = null
        if (inputStream != null) {
            var read: Int
            val buffer = ByteArray(8 * 1024)
            targetFile = cameraUtils.getOutputMediaFile(this, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            FileOutputStream(targetFile).use { outputStream ->
                while (inputStream.read(buffer).also { read = it } != -1) {
                    outputStream.write(buffer, 0, read)
                }
                outputStream.flush()
            }
        }
        return targetFile
    }
}
