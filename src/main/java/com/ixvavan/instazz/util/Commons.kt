/*
 * Extension and top-level helpers used across screens: view visibility, short toasts and
 * snackbars, a one-at-a-time alert dialog, email and phone checks, a connectivity check, typed
 * activity launches, and Glide loaders that differ by placeholder, transform and target view.
 * Dialog display is gated by the shared BaseActivity.dialogShowing flag, which showDialog sets and
 * its buttons clear. The @JvmName functions at the end give Java callers plain static entry points
 * that forward to the extensions.
 */
package com.ixvavan.instazz.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.utilities.Constant
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
    show()
}

fun View.snackbar(message: CharSequence): Snackbar =
        Snackbar.make(this, message, Snackbar.LENGTH_SHORT).apply { show() }

fun Context.showDialog(title: String? = "App", msg: String,
                        positiveText: String? = "OK", positiveListener: DialogInterface.OnClickListener? = null,
                        negativeText: String? = "Cancel", negativeListener: DialogInterface.OnClickListener? = null,
                        icon: Int? = null) {

    // A call made while the flag is still set, because an earlier dialog's button has not been
    // pressed, is dropped silently.
    if (BaseActivity.dialogShowing) return

    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(msg)
    // Not cancelable, so the dialog can only close through a button, and the buttons are where the
    // flag is reset.
    builder.setCancelable(false)
    // The flag is cleared before the caller's listener runs, so that listener can open another
    // dialog.
    builder.setPositiveButton(positiveText, { di, i ->
        BaseActivity.dialogShowing = false
        positiveListener?.onClick(di, i)
    })

    // The negative button is added only when a listener is passed; negativeText alone does not add
    // it.
    if (negativeListener != null)
        builder.setNegativeButton(negativeText, { di, i ->
            BaseActivity.dialogShowing = false
            negativeListener.onClick(di, i)
        })

    icon?.let { builder.setIcon(it) }

    builder.create().show()
    // Set after show(), so it stays true until a button is pressed.
    BaseActivity.dialogShowing = true
}

/**
 * Empty text fails before the pattern runs; matches() needs the whole string to fit the pattern.
 */
fun String.isValidEmail(): Boolean =
        !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.isValidPhone(): Boolean =
        !TextUtils.isEmpty(this) && Patterns.PHONE.matcher(this).matches()

fun Context.isNetworkAvailable(): Boolean {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
    // A null active network gives null here, and comparing to true turns that into false.
    return activeNetwork?.isConnected == true
}

infix fun String.shouldBeSame(other: String): Boolean = this == other

/**
 * The target class comes from the reified type argument. The default requestCode of -1 means no
 * result is returned, and init runs on the intent before launch, so extras belong there.
 */
inline fun <reified T> Activity.launchActivity(requestCode: Int = -1, options: Bundle? = null,
                                               init: Intent.() -> Unit = {}) {
    val intent = newIntent<T>(this)
    intent.init()
    startActivityForResult(intent, requestCode, options)
}

inline fun <reified T> Context.launchActivity(options: Bundle? = null, init: Intent.() -> Unit = {}) {
    val intent = newIntent<T>(this)
    intent.init()
    startActivity(intent, options)
}

inline fun <reified T> newIntent(context: Context): Intent = Intent(context, T::class.java)

fun Context.loadImage(imagePath: String, imageView: RoundedImageView) {
    val options = RequestOptions()
            .placeholder(ColorDrawable(ContextCompat.getColor(this, R.color.place_holder_black)))
            .dontTransform()

    // thumbnail(0.1f) shows a copy at a tenth of the size while the full image loads;
    // dontTransform keeps Glide from applying any transformation.
    Glide.with(this)
            .setDefaultRequestOptions(options)
            .load(imagePath)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(0.1f)
            .into(imageView)

}

fun Context.loadImageNormal(imagePath: Int, imageView: ImageView) {
    Glide.with(this)
        .load(imagePath)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}

fun Context.loadImageProfile(imagePath: String, imageView: CircleImageView) {
    val options = RequestOptions()
        .placeholder(R.drawable.ic_profile)

    Glide.with(this)
        .setDefaultRequestOptions(options)
        .load(imagePath)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}

fun Context.loadImageProfileDark(imagePath: String, imageView: CircleImageView) {
    val options = RequestOptions()
        .placeholder(R.drawable.ic_profile_dashboard)

    Glide.with(this)
        .setDefaultRequestOptions(options)
        .load(imagePath)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}


fun Context.loadRoundedCornerImage(imagePath: String, imageView: AppCompatImageView) {
    val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)

    // Center-crops first, then rounds the corners with a 100-pixel radius, and cross-fades the
    // image in at high load priority.
    Glide.with(this)
            .setDefaultRequestOptions(options)
            .load(imagePath)
            .transform(CenterCrop(), RoundedCorners(100))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
}

fun Context.loadImage(imagePath: String, imageView: ImageView){
    val options = RequestOptions()
        .placeholder(ColorDrawable(Color.parseColor(Constant.PLACEHOLDERCOLOR)))
    Glide.with(this)
        .setDefaultRequestOptions(options)
        .load(imagePath)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .thumbnail(0.1f)
        .into(imageView)
}

fun Context.loadImageFlat(imagePath: String, imageView: ImageView){
    val options = RequestOptions()
        .placeholder(ColorDrawable(Color.parseColor("#424242")))
    Glide.with(this)
        .setDefaultRequestOptions(options)
        .load(imagePath)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .thumbnail(0.1f)
        .into(imageView)
}


fun pathFromResources(resourceId: Int): String = "android.resource://com.picfy.indigrid/" + resourceId

// Returns "" for null, blank or "null" text, otherwise the text itself
fun isEmptyString(text: String?): String {

    // The trim drops every char at or below space, so " null " and a lone tab both give "", while
    // " a " is returned untrimmed.
    if (text != null && text.trim { it <= ' ' } != "null" && text.trim { it <= ' ' }.isNotEmpty()) {
        return text
    } else
        return ""
}

// Generates Random Value between range [min, max]
fun randomInt(min: Int, max: Int): Int {
    // Math.random is in [0,1). For min=3 and max=5 the product is in [0,3), toInt gives 0, 1 or 2,
    // and adding 3 gives 3 to 5.
    return (Math.random() * ((max - min) + 1)).toInt() + min
}

/**
 * A separate JVM name is needed because this extension and isEmptyString(String?) would otherwise
 * share one static signature taking a String.
 */
@JvmName("isEmptyStringOf")
fun String?.isEmptyString(): String = isEmptyString(this)

/**
 * Avoids the same signature clash with the Context.loadImage(String, ImageView) extension.
 */
@JvmName("loadImageWith")
fun loadImage(context: Context, imagePath: String, imageView: ImageView) = context.loadImage(imagePath, imageView)

/**
 * A null imagePath throws at the !! before Glide is reached.
 */
@JvmName("loadImageFlatWith")
fun loadImageFlat(context: Context, imagePath: String?, imageView: ImageView) =
        context.loadImageFlat(imagePath!!, imageView)

@JvmName("loadImageProfileWith")
fun loadImageProfile(context: Context, imagePath: String, imageView: CircleImageView) =
        context.loadImageProfile(imagePath, imageView)

@JvmName("showDialogWith")
fun showDialog(context: Context, tittle: String?, message: String,
               positiveBtnName: String?, onPositiveClick: DialogInterface.OnClickListener?,
               negativeBtnName: String?, onNegativeClick: DialogInterface.OnClickListener?, icon: Int? = null) =
        context.showDialog(tittle, message, positiveBtnName, onPositiveClick, negativeBtnName, onNegativeClick, icon)
