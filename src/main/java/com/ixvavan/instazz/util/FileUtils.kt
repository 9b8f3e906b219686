package com.ixvavan.instazz.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.widget.FrameLayout
import com.ixvavan.instazz.interfaces.Callback
import com.ixvavan.instazz.utilities.Constant
import java.io.File
import java.io.FileOutputStream

/** Saving the editors' drawing area as a picture. */
object FileUtils {
    /** A new, unused picture file in the public folder folderName. */
    @JvmStatic
    fun getNewFile(context: Context?, folderName: String): File {
        val dir = File(Environment.getExternalStorageDirectory(), folderName)
        dir.mkdirs()
        var file: File
        var n = System.currentTimeMillis()
        do {
            file = File(dir, "IMG_" + n++ + Constant.JPEG)
        } while (file.exists())
        return file
    }

    /** Draws frame into dest as a JPEG at quality, then calls back before returning. */
    @JvmStatic
    fun savePuzzleFrame(frame: FrameLayout, dest: File, quality: Int, callback: Callback) {
        try {
            val bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
            frame.draw(Canvas(bitmap))
            FileOutputStream(dest).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            callback.onSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailed()
        }
    }

    /** Saves bitmap as a new JPEG in Constant.FOLDERNAME; its path, or null when it can't be written. */
    @JvmStatic
    fun saveBitmapToLocal(bitmap: Bitmap, context: Context?): String? = try {
        val file = getNewFile(context, Constant.FOLDERNAME)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        file.absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
