package com.valrivia.carpassport.presentation.camera

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraUtils{

    private var logTag = "*** CameraUtils";
    /**
     * Returns a File in the app's external pictures directory without creating the file itself.
     * Null if the directory cannot be made or type is not MEDIA_TYPE_IMAGE.
     */
    fun getOutputMediaFile(ctx:Context, type:  Int):File?{
        val mediaStorageDir = File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"")

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d(logTag, "failed to create directory")
                return null
            }
        }
        // Create a media file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        var mediaFile: File? = null
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE){
            mediaFile = File("" +mediaStorageDir.path + File.separator+"IMG_" + timeStamp + ".jpg")
        }
        return mediaFile
    }

    /**
     * Returns null when decoding throws IOException. Other exceptions propagate to the caller.
     */
    fun bitmapDecoder(contentResolver: ContentResolver, imageUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        // ImageDecoder is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val source: ImageDecoder.Source = ImageDecoder.createSource(contentResolver, imageUri)
            try {
                bitmap = ImageDecoder.decodeBitmap(source)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }
}
