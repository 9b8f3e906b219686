package com.ixvavan.instazz.activities.photoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.collage.FileUtils
import com.ixvavan.instazz.activities.share.ShareImageActivity
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.custom.TouchImageView
import com.ixvavan.instazz.draft.ImageEditor
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.frame.FrameHelper
import com.ixvavan.instazz.interfaces.Callback
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.model.Dimension
import com.ixvavan.instazz.nudge.ImageNudgeAdapter
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.SharePref
import com.ixvavan.instazz.utilities.Utils
import de.greenrobot.event.EventBus
import java.io.File

class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface, MainMenuClickInterface, View.OnClickListener,
        BubbleInputDialog.CompleteCallBack {

    private var mInterstitialAdBack: InterstitialAd? = null
    var mContext: Context? = null
    private var helper: SQLiteHelper? = null
    private var db: SQLiteDatabase? = null
    private var click = false
    private var screenWidth = 0
    private var screenHeight = 0
    private var frameHelper: FrameHelper? = null
    private var imageNudgeAdapter: ImageNudgeAdapter? = null
    private var imageEditor: ImageEditor? = null
    private var superWidth = 0
    private var superHeight = 0
    private val increment = 0
    private var from = false
    private var itemPos = 0

    private fun startShare() {
        // Stickers are updated before flMainDrawingView is written, so the save captures the view
        // after that update.
        updateSticker()
        val photoFile: File = FileUtils.getNewFile(mContext, Constant.FOLDERNAME)
        val mSharePref = SharePref.getInstance(mContext)
        val quality = mSharePref.imageQuality
        val builder = findViewById<View>(com.picfy.indigrid.R.id.flMainDrawingView) as FrameLayout
        // The whole drawing frame is written to photoFile at the stored image quality. Failure
        // only shows a message and leaves the screen open.
        FileUtils.savePuzzleFrame(builder, photoFile, quality, object : Callback {
            override fun onSuccess() {
                val path = photoFile.absolutePath
                // If the path is empty, neither the share screen nor a result is sent.
                if (path.isNotEmpty()) {
                    // from picks the outcome. False opens the share screen. True returns path and
                    // itemPos to the caller with RESULT_OK and closes this screen.
                    if (!from) {
                        mContext!!.startActivity(
                                Intent(mContext, ShareImageActivity::class.java).putExtra(
                                        ConstantUtil.INTENT_PIC_PATH, path))
                    } else {
                        val returnIntent = Intent()
                        returnIntent.putExtra(Constant.PATH, path)
                        returnIntent.putExtra(Constant.POS, itemPos)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
            }

            override fun onFailed() {
                setMessage(resources.getString(R.string.prompt_save_failed))
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Each resume resets the save controls: the spinner is hidden and the share button is
        // shown.
        val progressBar = findViewById<ProgressBar>(R.id.progressBarDialog)
        progressBar.visibility = View.GONE
        val ivshare = findViewById<View>(R.id.imageButton_share) as AppCompatTextView
        ivshare.visibility = View.VISIBLE

        // On registration, registerSticky delivers the most recent sticky events at once. This
        // runs on every resume.
        EventBus.getDefault().registerSticky(this)
    }

    private fun initAddsfullBack() {
        if (ConstantUtil.isInAppPurchesed) {
            MobileAds.initialize(this, resources.getString(R.string.mobilesdk_ad_id))
            mInterstitialAdBack = InterstitialAd(this)
            mInterstitialAdBack!!.adUnitId = resources.getString(R.string.ads_full_screen_id)
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build()
            mInterstitialAdBack!!.loadAd(adRequest)
            mInterstitialAdBack!!.adListener = object : AdListener() {
                // The retry uses a plain request with no test device added.
                override fun onAdFailedToLoad(i: Int) {
                    // retry only when no request is pending and nothing is loaded yet
                    if (!mInterstitialAdBack!!.isLoading && !mInterstitialAdBack!!.isLoaded) {
                        val adRequest = AdRequest.Builder().build()
                        mInterstitialAdBack!!.loadAd(adRequest)
                    }
                }

                override fun onAdLoaded() {

                }

                override fun onAdOpened() {

                }

                override fun onAdLeftApplication() {

                }

                // Sharing starts only after the interstitial is dismissed. click is set first, so
                // it is already true when startShare runs.
                override fun onAdClosed() {
                    click = true
                    startShare()
                }
            }
        }
    }

    private fun setImageNudgeAdapter() {
        val list: MutableList<Nudge> = ArrayList()
        // The second value is the position handled in the when below: 0 up, 1 down, 2 center, 3
        // left, 4 right.
        list.add(Nudge(R.drawable.ic_nudge_up, 0))
        list.add(Nudge(R.drawable.ic_nudge_down, 1))
        list.add(Nudge(R.drawable.ic_nudge_center, 2))
        list.add(Nudge(R.drawable.ic_nudge_left, 3))
        list.add(Nudge(R.drawable.ic_nudge_right, 4))
        imageNudgeAdapter = ImageNudgeAdapter(mContext, list, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
            override fun onMainMenuItemClick(position: Int) {
                if (imageNudgeAdapter?.itemCount!! > 0) {
                    when (position) {
                        0 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x
                            // Screen y grows downward, so moving up subtracts increment and moving
                            // down adds it.
                            findViewById<TouchImageView>(R.id.ivImageBackground).y = findViewById<TouchImageView>(R.id.ivImageBackground).y - (increment)
                        }
                        1 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x
                            findViewById<TouchImageView>(R.id.ivImageBackground).y = findViewById<TouchImageView>(R.id.ivImageBackground).y + (increment)
                        }
                        2 -> {
                            // Center snaps ivImageBackground back onto ivBlur's coordinates
                            // instead of stepping.
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<AppCompatImageView>(R.id.ivBlur).x
                            findViewById<TouchImageView>(R.id.ivImageBackground).y = findViewById<AppCompatImageView>(R.id.ivBlur).y
                        }
                        3 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x - (increment)
                        }
                        4 -> {
                            findViewById<TouchImageView>(R.id.ivImageBackground).x = findViewById<TouchImageView>(R.id.ivImageBackground).x + (increment)
                        }
                    }
                }
            }
        })
        // The cast to SimpleItemAnimator holds because DefaultItemAnimator extends it.
        findViewById<RecyclerView>(R.id.rvScaleType).itemAnimator = DefaultItemAnimator()
        (findViewById<View>(R.id.rvScaleType) as RecyclerView).itemAnimator.apply {
            (this as SimpleItemAnimator).supportsChangeAnimations = true
        }
        findViewById<RecyclerView>(R.id.rvScaleType).adapter = imageNudgeAdapter
    }

    private fun setToolbar() {
        // mContext is assigned here, and later code dereferences it with !!, so this must run
        // before those methods.
        mContext = this@PhotoEditingKotlinActivity
        helper = SQLiteHelper(this)
        // writableDatabase opens the database, creating it if needed.
        db = helper?.writableDatabase
        findViewById<View>(R.id.rvCenter).visibility = View.INVISIBLE
    }


    private fun initFrames() {
        // superWidth and superHeight are copied now. calculateScreenResolution must run first, or
        // the frame helper gets 0 x 0.
        frameHelper = FrameHelper(mContext, findViewById(R.id.Main))
        frameHelper!!.superWidth = superWidth
        frameHelper!!.superHeight = superHeight
        frameHelper!!.setFrameInterface(object : FrameHelper.FrameInterface {
            override fun onFrameClickListener(i: Int) {
                imageEditor!!.framePos = i
                // Frame 0 means no frame: the overlay is hidden and the plain image is restored.
                // Any other i indexes FRAME_IMAGES_.
                if (i == 0) {
                    findViewById<View>(R.id.imgeframe1).visibility = View.INVISIBLE
                    setImageView()
                } else {
                    findViewById<View>(R.id.imgeframe1).visibility = View.VISIBLE
                    setFrame(i)
                }
            }
        })
    }

    private fun setFrame(i: Int) {
        // thumbnail(0.1f) shows a 10% scale preview while the full frame loads.
        Glide.with(mContext!!).load(Constant.FRAME_IMAGES_[i]).thumbnail(0.1f).into(findViewById<View>(R.id.imgeframe1) as AppCompatImageView)
    }

    /**
     * Fits the bitmap into superWidth x superHeight via getScaledDimension. On any exception the
     * original bitmap is returned unscaled.
     */
    private fun resize(bitmap: Bitmap): Bitmap? {
        val result: Bitmap?
        try {
            val newSize = Utils.getScaledDimension(Dimension(bitmap.width, bitmap.height), Dimension(superWidth, superHeight))
            result = Bitmap.createScaledBitmap(bitmap, newSize.width, newSize.height, true)
        } catch (e: Exception) {
            e.printStackTrace()
            return bitmap
        }
        return result
    }


    private fun calculateScreenResolution() {
        val display = (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // This width is stored globally in Constant as well as on this screen.
        Constant.screen_width = outMetrics.widthPixels
        superWidth = Constant.screen_width
        // The editing area is square. On a 1080 x 2340 display, super size is 1080 x 1080, while
        // screenHeight keeps 2340.
        superHeight = superWidth
        screenWidth = outMetrics.widthPixels
        screenHeight = outMetrics.heightPixels
    }


}
