/*
 * Shows the signed-in user's profile and a menu of settings and links, and routes each menu tap to
 * another screen, a preference write or a share or email intent. Sign-in state comes from the JSON
 * saved under the "userData" preference: when it is present, the name, coin balance and photo are
 * filled in, otherwise the edit label becomes Sign in and the coin row is hidden. Image quality
 * and auto-save are read from and written back to SharePref. Between onResume and onPause the
 * fragment is registered on the EventBus, so a BuyPro event can re-run updatePro and the coin
 * balance is re-read each time the screen resumes.
 */
package com.ixvavan.instazz.fragment.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.ixvavan.instazz.InstazzApplication
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.EditProfileActivity
import com.ixvavan.instazz.activities.general.SignInActivity
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.opensource.OpenSourceActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.activities.reward.RewardActivity
import com.ixvavan.instazz.eventbus.BuyPro
import com.ixvavan.instazz.interfaces.onItemClickRecycle
import com.ixvavan.instazz.sheet.SelectQualityBottomSheet
import com.ixvavan.instazz.util.AppUtils
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImageProfile
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.utilities.SharePref

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.fragment_profile.view.*

class ProfileFragment : BaseFragment() {
    private var mActivity: Activity? = null
    private var mContex: Context? = null
    // Parsed copy of the stored user record. It stays null when no user is stored, and updateCoin
    // uses that to skip refreshing.
    private var userData: Register? = null
    // Assigned only in the branch where userData was parsed as non-null, so a non-null userData
    // means this is set.
    private var textCoin: TextView? = null
    // Root view kept for updatePro, which takes no view argument because it is also called from
    // the event handler.
    private var viewMain: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    // Binds all views and listeners in one pass. viewMain must be set before updatePro runs near
    // the end.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewMain = view;
        mContex = activity
        mActivity = activity


        // An empty "userData" string means signed out, and that case sets the edit label to Sign
        // in.
        if (SharedPrefHelper.get("userData", "").isNotEmpty()) {
            var gson: Gson = Gson()
            userData =
                    gson.fromJson(
                            SharedPrefHelper.get(
                                    "userData", ""
                            ), Register::class.java
                    )
            if (userData != null) {
                view.tvUserName.text = userData!!.result.userName

                textCoin = view.findViewById(R.id.tvEarningCoin)
                // The coin balance goes through isEmptyString before display, the same as in
                // updateCoin.
                textCoin!!.text = isEmptyString(userData!!.result.coinBalance)
                loadImageProfile(
                        activity!!, userData!!.result.userProfilePhoto.isEmptyString(), view.ivProfileImage
                )

            }
        } else {
            view.tvEditProfile.text = getString(R.string.sign_in)
            view.lnCoin.visibility = View.GONE
        }

        if ("indigrid".equals("pro", true)) {
            view.lnCoin.visibility = View.GONE
        }

        // This label also holds the sign-in state. Its text equals sign_in only when onViewCreated
        // found no stored user, so the click opens sign-in in that case and profile editing
        // otherwise.
        setOnSafeClickListener(view.tvEditProfile) {
            if (view.tvEditProfile.text == getString(R.string.sign_in)) {
                val currentActivity = activity!!
                // A negative request code means no result is returned to onActivityResult. The
                // coin balance is refreshed in onResume instead.
                currentActivity.startActivityForResult(Intent(currentActivity, SignInActivity::class.java).apply {
                }, -1, null)
            } else {
                val currentActivity = activity!!
                currentActivity.startActivityForResult(Intent(currentActivity, EditProfileActivity::class.java), -1, null)

            }
        }
        setOnSafeClickListener(view.lnCoin) {
            val currentActivity = activity!!
            currentActivity.startActivityForResult(Intent(currentActivity, RewardActivity::class.java).apply {
            }, -1, null)
        }

        setOnSafeClickListener(view.lnImageQuality) {
            export(view)
        }
        setOnSafeClickListener(view.lnPro) {
            val currentActivity = activity!!
            currentActivity.startActivityForResult(Intent(currentActivity, ProActivity::class.java).apply {
            }, -1, null)
        }
        setOnSafeClickListener(view.lnInviteFreind) {
            share()
        }
        setOnSafeClickListener(view.lnRate) {
            AppUtils.openAppInGooglePlay(activity)
        }

        setOnSafeClickListener(view.lnFeedBack) {
            emaiUs()
        }

        setOnSafeClickListener(view.lnShare) {
            share()
        }

        setOnSafeClickListener(view.lnPrivacy) {
            AppUtils.openBrowser(
                activity!!,
                "https://policy.example/web/privacypolicy.html"
            )
        }
        setOnSafeClickListener(view.lnCredits) {
            val currentActivity = activity!!
            currentActivity.startActivityForResult(Intent(currentActivity, OpenSourceActivity::class.java).apply {
            }, -1, null)
        }
        setOnSafeClickListener(view.lnVersion) {

        }
        setVersion(view);
        updatePro()
        setQualitytitle(view)
        setSwitch(view)
    }

    // Shows the stored auto-save flag, then saves every later toggle. The listener is attached
    // after isChecked is set, so setting the initial state does not write it back.
    private fun setSwitch(view: View) {
        var instance = SharePref.getInstance(activity)
        var autoSave = instance.autoSave
        view.switch_button.isChecked = autoSave

        view.switch_button.setOnCheckedChangeListener { buttonView, isChecked ->
            SharePref.getInstance(activity).setAutosave(isChecked)

        }
    }

    // Opens the quality picker as a child fragment. The chosen type is stored as the image
    // quality, and the label is redrawn from the stored value.
    private fun export(view: View) {
        val selectQualityBottomSheet = SelectQualityBottomSheet()
        val fragmentManager = childFragmentManager
        selectQualityBottomSheet.show(fragmentManager, "")
        selectQualityBottomSheet.setListner(object : onItemClickRecycle {
            override fun click(type: Int) {

                val instance = SharePref.getInstance(activity)
                instance.setImagequality(type)
                setQualitytitle(view)
            }
        })

    }

    // Maps the stored quality number to a label. For example, 75 gives small, 80 gives medium, and
    // any other value, such as 90, gives standard.
    private fun setQualitytitle(view: View) {
        val instance = SharePref.getInstance(activity)
        var type = instance.imageQuality
        if (type == 75) {
            view.tvQuality.text = activity!!.getResources().getString(R.string.small);

        } else if (type == 80) {
            view.tvQuality.text = activity!!.getResources().getString(R.string.medium);

        } else view.tvQuality.text =
            activity!!.getResources().getString(R.string.standard);

    }

    // Decides whether the Pro row is visible. Where the fixed checks do not hide it, it stays
    // visible only while the stored purchase flag is false.
    private fun updatePro() {


        if ("indigrid".equals("pro", true)) {

            viewMain!!.lnPro.visibility = View.GONE
        } else if ("indigrid".equals("indigrid", true)) {
            viewMain!!.lnPro.visibility = View.GONE

        } else {
            if (InstazzApplication.getPurchasePreference(mActivity)) {
                viewMain!!.lnPro.visibility = View.GONE

            } else {
                view!!.lnPro.visibility = View.VISIBLE

            }
        }
    }

    // registerSticky also delivers the latest sticky BuyPro right away, so a purchase posted while
    // this screen was paused is applied on return.
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().registerSticky(this);
        updateCoin()
    }

    // Re-reads the stored record so a balance changed on another screen, such as rewards, shows
    // up. The userData null check keeps this from touching textCoin when no user was loaded at
    // view creation.
    fun updateCoin() {

        if (userData != null && SharedPrefHelper.get("userData", "").isNotEmpty()) {
            var gson: Gson = Gson()
            userData =
                    gson.fromJson(
                            SharedPrefHelper.get(
                                    "userData", ""
                            ), Register::class.java
                    )
            if (userData != null) {

                textCoin!!.text = isEmptyString(userData!!.result.coinBalance)

            }
        }
    }

    // Builds a support email whose body lists SDK, device, model, product and app version. A
    // mailto ACTION_SENDTO intent is matched only by apps that handle mailto. If no app can take
    // it, startActivity throws, and the catch shows the message.
    private fun emaiUs() {
        try {
            var sub = "PICFY-Android Support "
            if ("indigrid".equals("pro", true)) {
                sub = "PICFY-Android Support (PRO) "
            } else if ("indigrid".equals("indigrid", true)) {
                sub = "IndiGrid-Android Support"
            }

            val sdk = Build.VERSION.SDK
            val deviceName = Build.DEVICE
            val model = Build.MODEL
            val product = Build.PRODUCT
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:support@mail.example")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub)
            // Flag 0 asks only for basic package data, which is enough for versionName and
            // versionCode.
            val pInfo: PackageInfo =
                activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                ("-: Device Information :-"
                        + "\n(1) SDK:" + sdk + " \n"
                        + "(2) DEVICE:" + deviceName + "\n"
                        + "(3) MODEL:" + model + "\n"
                        + "(4) PRODUCT:" + product + "\n"
                        + "(5)APP VERSION:" + pInfo.versionName + "\n"
                        + "(6) APP VERSION CODE:" + pInfo.versionCode)
            )
            startActivity(emailIntent)

        } catch (e: Exception) {
            setMessage("No Email Configured")
        }
    }

    // The greenrobot EventBus picks this up by its onEventMainThread name and calls it on the UI
    // thread, so updatePro can change views directly.
    fun onEventMainThread(buyPro: BuyPro?) {
        if (buyPro != null) {
            updatePro()

        }
    }

    // Shares a store link as plain text through a system chooser. Any failure is printed and
    // otherwise ignored.
    private fun share() {
        try {
            var link = ""
            var title = ""

            if ("indigrid".equals("pro", true)) {
                link = "https://play.google.com/store/apps/details?id=" + "com.picfy.pro"
                title = "Picfy Pro"
            } else if ("indigrid".equals("indigrid", true)) {
                link = "https://play.google.com/store/apps/details?id=" + "com.picfy.indigrid"
                title = "IndiGrid"
            } else {
                link = "https://play.google.com/store/apps/details?id=" + "com.ixvavan.instazz"

                title = "Picfy"
            }

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"

            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            var shareMessage: String =
                    ("\nLet me recommend you this application\n\n")
            shareMessage = shareMessage + link

            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(intent, "choose one"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Looks up this app's own package for its version name. A NameNotFoundException leaves the
    // version label unchanged.
    private fun setVersion(view: View) {
        val pInfo: PackageInfo
        try {
            pInfo = activity!!.packageManager.getPackageInfo(
                activity!!.packageName, 0
            )

            val version = pInfo.versionName
            view.tvVersion.text = "Version $version"

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    // Matches the registration in onResume, so events arrive only while the fragment is resumed. A
    // sticky event posted while paused waits for the next resume.
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this);

    }

}
