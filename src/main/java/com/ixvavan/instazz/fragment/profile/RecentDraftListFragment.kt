/*
 * Shows the drafts saved in the local SQLite Draft table in a two-column staggered grid, or an
 * empty-state layout when there are none. On view creation it loads the drafts and fills the user
 * name and profile photo from JSON kept in shared preferences. A long-press remembers the draft in
 * draftTemp and opens a confirmation sheet; a later Discard event with isDiscard 0 deletes that
 * row and reloads the list. A tap opens the draft editor with the draft's path and id. EventBus
 * delivery runs only between onResume and onPause, so sticky DraftEvent and Discard events posted
 * earlier arrive on resume.
 */
package com.ixvavan.instazz.fragment.profile

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.google.gson.Gson
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.general.register.Register
import com.ixvavan.instazz.activities.photoeditor.DraftPhotoEditingKotlinActivity
import com.ixvavan.instazz.draft.Draft
import com.ixvavan.instazz.draft.DraftAdapter
import com.ixvavan.instazz.eventbus.Discard
import com.ixvavan.instazz.eventbus.DraftEvent
import com.ixvavan.instazz.eventbus.ViewPos
import com.ixvavan.instazz.interfaces.onItemRecent
import com.ixvavan.instazz.sheet.DeleteItemBottomSheet
import com.ixvavan.instazz.util.SharedPrefHelper
import com.ixvavan.instazz.util.isEmptyString
import com.ixvavan.instazz.util.loadImageProfile
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.SQLiteHelper
import com.ixvavan.instazz.utilities.Utils
import de.greenrobot.event.EventBus
import de.hdodenhof.circleimageview.CircleImageView

class RecentDraftListFragment : BaseFragment(), onItemRecent {
    private var userData: Register? = null

    /**
     * Both are replaced with a fresh helper and connection on every load or delete, because
     * localManage closes the connection when it finishes.
     */
    private var helper: SQLiteHelper? = null
    private var db: SQLiteDatabase? = null
    private var mBinding: View? = null
    private var mContext:Context?=null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recent_project, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view lookup goes through this root, so the methods below assume onViewCreated has
        // already run.
        mBinding=view
        mContext=context

        // Any exception while loading falls back to the empty state and stops the shimmer
        // placeholder.
        try {
            localManage()
        }catch (ex: java.lang.Exception){
            ex.message
            mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem)
                .hideShimmerAdapter()
            mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem)
                .visibility = View.GONE
            mBinding!!.findViewById<LinearLayout>(R.id.lnNoDataFound)
                .visibility = View.VISIBLE
        }

        // The stored JSON is parsed only when the string is non-empty; otherwise the name and
        // photo keep their layout defaults.
        if(SharedPrefHelper.get(
                "userData",
                "").length > 0) {
            userData = Gson().fromJson(
                SharedPrefHelper.get(
                    "userData",
                    ""
                ), Register::class.java
            )
            userData?.let { userDataInfo ->
                mBinding!!.findViewById<AppCompatTextView>(R.id.tvUserName).text =
                    userDataInfo.result.userName.isEmptyString() + "!"
                val imageUrl = userDataInfo.result.userProfilePhoto

                if (imageUrl != null) {
                    loadImageProfile(mContext!!, imageUrl, mBinding!!.findViewById<CircleImageView>(R.id.ivProfileImageRecent)!!)
                }
            }
        }
        // Tapping the profile image asks the host to switch to the profile page
        mBinding!!.findViewById<CircleImageView>(R.id.ivProfileImageRecent)
            .setOnSafeClickListener {
                EventBus.getDefault().postSticky(ViewPos(3));
            }
    }

    /**
     * This list is rebuilt from scratch on each load, so the adapter never sees stale rows.
     */
    private var draftList: MutableList<Draft>? = null


    /**
     * Reads every Draft row, newest draftDate first, into draftList and then chooses the visible
     * layout: for example, two rows show the grid with two items, and zero rows show the no-data
     * layout.
     */
    private fun localManage() {
        draftList =
            ArrayList<Draft>().toMutableList()
        helper = SQLiteHelper(mContext)
        db = helper?.writableDatabase
        val cursor = db!!.rawQuery("select * from Draft order by draftDate DESC;", null)
        // The count check and moveToFirst keep the do-while from reading a row when the cursor is
        // empty.
        if (cursor.count > 0 && cursor.moveToFirst()) {
            do {
                val draft = Draft()
                draft.id = cursor.getInt(cursor.getColumnIndex("id"))
                draft.draftName = cursor.getString(cursor.getColumnIndex("draftName"))
                draft.draftDate = (cursor.getString(cursor.getColumnIndex("draftDate")))
                draft.draftPath = (cursor.getString(cursor.getColumnIndex("draftPath")))
                draft.draftThumbPath =
                    (cursor.getString(cursor.getColumnIndex("draftThumbPath")))
                draft.draftType =
                    (cursor.getInt(cursor.getColumnIndex("draftType")))
                draftList!!.add(draft)
            } while (cursor.moveToNext())
        }
        cursor.close()
        // The connection is closed here, so any later database work must open a new one.
        db!!.close()
        Utils.Log("SQL", draftList.toString())
        if(draftList!!.size > 0) {
            mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem)
                .visibility = View.VISIBLE
            mBinding!!.findViewById<LinearLayout>(R.id.lnNoDataFound)
                .visibility = View.GONE
            setAdapterRecent(draftList!!)
        }
        else
        {
            mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem)
                .visibility = View.GONE
            mBinding!!.findViewById<LinearLayout>(R.id.lnNoDataFound)
                .visibility = View.VISIBLE
        }
    }

    /**
     * Each call builds a new adapter and layout manager, and hiding the shimmer adapter swaps the
     * placeholder for the real items.
     */
    private fun setAdapterRecent(list: List<Draft>) {

        val adapterRecent =
            DraftAdapter(mContext!!, list, this@RecentDraftListFragment)
        val staggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem).layoutManager = (staggeredGridLayoutManager)
        mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem)
                .adapter = (adapterRecent)
        mBinding!!.findViewById<ShimmerRecyclerView>(R.id.tepmlateitem).hideShimmerAdapter()
    }

    private var draftTemp:Draft? = null

    /**
     * Nothing is deleted here; the draft is only stored until the confirmation sheet answers
     * through a Discard event.
     */
    private fun deleteRecord(pos: Int, list: Draft) {
        draftTemp = list
        val bundle = Bundle()
        val args = DeleteItemBottomSheet()
        bundle.putString(Constant.KEY1, Constant.YES)
        bundle.putString(Constant.KEY2, Constant.NO)
        bundle.putInt(Constant.KEY3, 1)
        args.arguments = bundle
        args.show(childFragmentManager, args.tag)
    }

    /**
     * delete returns the number of rows removed. A matching id gives 1 and returns true; an
     * unknown id gives 0 and returns false.
     */
    fun removeRecentById(db: SQLiteDatabase, Id: String): Boolean {
        return(db.delete("Draft", "id=?", arrayOf(Id))) > 0
    }

    override fun onPause() {
        super.onPause()
        // Unregistering on pause stops events from reaching a fragment that is not visible.
        EventBus.getDefault().unregister(this);
    }
    override fun onResume() {
        super.onResume()
        // registerSticky also delivers any sticky event already posted, so a change made while
        // this fragment was paused still arrives.
        EventBus.getDefault().registerSticky(this);
    }
    fun onEventMainThread(event: DraftEvent?) {
        // Removing the sticky event stops it from being delivered again on the next resume.
        EventBus.getDefault().removeStickyEvent(event);
        draftList = ArrayList<Draft>().toMutableList()
        try {
            localManage()
        }catch (ex: java.lang.Exception){
            ex.message
        }
    }
    /**
     * Only isDiscard 0 deletes the row; any other value leaves it in place. draftTemp must already
     * have been set by a long-press, or the !! below throws.
     */
    fun onEventMainThread(event: Discard) {
        EventBus.getDefault().removeStickyEvent(event);
        if(event.isDiscard == 0)
        {
            helper = SQLiteHelper(mContext)
            db = helper!!.writableDatabase
            // deleteDb keeps this connection because localManage replaces db with its own
            // connection and closes that one.
            val deleteDb = db!!
                if(db!=null)
                {
                    if(removeRecentById(db!!,""+draftTemp!!.id))
                    {
                        setMessage("Deleted")
                        // This reload reopens the table, so the grid, or the empty state, matches
                        // the rows left after the delete.
                        localManage()
                    }
                }
                assert(db != null)
                deleteDb.close()

        }
    }
    /**
     * The adapter's long-press callback; the position is passed along but only the draft decides
     * which row is removed.
     */
    override fun longClick(pos: Int, list: Draft?) {
        deleteRecord(pos,list!!)
    }

    /**
     * The editor gets the saved file path and the row id, so it can open and update this same
     * draft.
     */
    override fun click(pos: Int, list: Draft?) {
        val intent  = Intent(mContext, DraftPhotoEditingKotlinActivity::class.java)
        intent.putExtra(ConstantUtil.CAP_GAL_PATH, list!!.draftPath)
        intent.putExtra(ConstantUtil.DRAFTID, list.id)
        startActivity(intent)
    }

}
