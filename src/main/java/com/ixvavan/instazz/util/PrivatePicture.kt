package com.ixvavan.instazz.util

import android.content.Context
import android.graphics.Bitmap
import com.ixvavan.instazz.utilities.Constant
import java.io.File
import java.util.Random

/**
 * The photo the editors hand to their tools (crop, adjust, overlay): a bare name in the app's private files
 * (written with openFileOutput) or, from the photo editor's crop, a full path.
 */
fun Context.privatePicture(name: String?): File =
    if (name!!.contains(File.separatorChar)) File(name) else getFileStreamPath(name)

/** Writes the tool's result as a JPEG into the private files and returns its bare name, as MirrorActivity does. */
fun Context.savePrivatePicture(bitmap: Bitmap): String {
    val fileName = "SomeName_" + Random().nextInt() + Constant.JPEG
    openFileOutput(fileName, Context.MODE_PRIVATE).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    return fileName
}
