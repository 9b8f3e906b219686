/*
 * Shows one grid of layout icons, free ones first, then premium ones numbered from zero after the
 * free count. A tap on a locked premium layout opens ProActivity. Any other tap sets
 * MultiPhotoSelectActivity.imagesToSelect to the layout's photo count and opens the album list
 * with the layout id, its premium flag and selection tag 3. The photo count is read by reflection
 * from the Styles classes.
 */
package com.ixvavan.instazz.activities.sticker

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.photoselection.CollageImageFolderActivity
import com.ixvavan.instazz.activities.photoselection.MultiPhotoSelectActivity
import com.ixvavan.instazz.activities.pro.ProActivity
import com.ixvavan.instazz.utilities.Constant
import com.ixvavan.instazz.utilities.ConstantUtil
import com.ixvavan.instazz.utilities.Styles1
import com.ixvavan.instazz.utilities.Styles2
import com.ixvavan.instazz.utilities.Styles3

/**
 * AddActivity's "Layout": the free layouts (Styles1/2) and the premium ones (Styles3 and the masked
 * shapes). A tap opens the album list for that layout's number of photos; a premium layout stays
 * locked (opens ProActivity) while the user is not Pro.
 */
class SelectCollageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_collage)
        findViewById<View>(R.id.imageBackButton).setOnClickListener { onBackPressed() }
        val rv = findViewById<RecyclerView>(R.id.rvSelectCollage)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = StyleAdapter()
    }

    private fun openLayout(id: Int, premium: Boolean) {
        // This is the same test the rows use to show the lock icon, so a locked row always opens
        // ProActivity.
        if (premium && ConstantUtil.isInAppPurchesed) {
            startActivity(Intent(this, ProActivity::class.java))
            return
        }
        // Set before the album list starts, because the photo grid reads this static to cap
        // collage picks.
        MultiPhotoSelectActivity.imagesToSelect = photoCount(id, premium)
        startActivity(Intent(this, CollageImageFolderActivity::class.java)
                .putExtra(Constant.SELECTEDID, id)
                .putExtra(Constant.PREMIUM, premium)
                .putExtra(Constant.SELECTIONTAG, 3))
    }

    /** Cells of layout id (10 ints each), read as the editor reads them; masked shapes hold one photo. */
    private fun photoCount(id: Int, premium: Boolean): Int {
        // A premium id of 8 or above is a masked shape and counts as 1 photo without any lookup.
        if (premium && id > 7) return 1
        val styles: Any = if (premium) Styles3() else if (id < 200) Styles1() else Styles2()
        // Free id 3 calls Styles1.getV4; an array of 40 ints means 4 photos. A missing getter
        // makes getMethod throw NoSuchMethodException.
        val getter = if (premium) "getPv${id + 1}" else "getV${id + 1}"
        return (styles.javaClass.getMethod(getter).invoke(styles) as IntArray).size / 10
    }

    private inner class StyleAdapter : RecyclerView.Adapter<StyleAdapter.Holder>() {
        private val free = Constant.CollgeIconspic.size

        inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
            val icon: ImageView = v.findViewById(R.id.ivCollageStyle)
            val lock: ImageView = v.findViewById(R.id.ivCollageLock)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_select_collage, parent, false))

        override fun getItemCount() = free + Constant.CollgePremiumIconspic.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val premium = position >= free
            // With 20 free icons, position 23 is premium id 3.
            val id = if (premium) position - free else position
            holder.icon.setImageResource(if (premium) Constant.CollgePremiumIconspic[id] else Constant.CollgeIconspic[id])
            holder.icon.setColorFilter(Constant.collageTint(id, premium))
            // The lock shows on premium rows while ConstantUtil.isInAppPurchesed is true, a flag
            // that ProActivity sets to false after a purchase.
            holder.lock.visibility = if (premium && ConstantUtil.isInAppPurchesed) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { openLayout(id, premium) }
        }
    }
}
