package com.ixvavan.instazz.activities.dynamic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.dynamic.adapter.MainAdapter
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.font.FontBottomLastClickInterface
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.font.FontItemClickInterface
import com.ixvavan.instazz.interfaces.OnItemClick
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sticker.Sticker
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class LayoutActivitySquare : BaseActivity(), BubbleInputDialog.CompleteCallBack,
    OnItemClick {


   // ------------------------------------------------------------------------------

   // TEXT STICK MANAGEMENT

   // ------------------------------------------------------------------------------
   private fun initTextViews(num: Int) {
      // Only when num is 0 are the text menu and colorGalleryListener built. The galleries below
      // read colorGalleryListener, so a first call with any other num gives them a null long-click
      // listener.
      if (num == 0) {
         setAdapterTextMenu()
         setAdapterTextAlign()
      }
      val csTextOpacitySeekbar = findViewById<IndicatorSeekBar>(R.id.csTextOpacitySeekbar)
      csTextOpacitySeekbar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            textOpacity(seekParams.progress)
         }
         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
      })
      val csTextSizeSeekBar = findViewById<IndicatorSeekBar>(R.id.csTextSizeSeekBar)
      csTextSizeSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // Integer progress divided by a Float gives a float size of progress / 10 + 1.
            // Progress 0 gives 1.0 and progress 25 gives 3.5.
            val i = seekParams.progress / 10.toFloat() + 1
            textSize(i)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
      })
      // colList and mContext must already be assigned. colList is read outside any try just below,
      // and an unassigned lateinit throws there. Each call appends another full set of entries to
      // colList.
      loadBGColor()
      colorAdapter = ColorAdapter(this@LayoutActivitySquare, colList)
      val gallaryTextColor = findViewById<Gallery>(R.id.gallaryTextColor)
      gallaryTextColor!!.adapter = colorAdapter
      // Each gallery starts with position 2 selected.
      findViewById<Gallery>(R.id.gallaryTextColor)!!.setSelection(2)
      // The tap handler first hides the selection overlay on every visible item, then shows it on
      // the tapped one. This leaves exactly one visible item marked.
      findViewById<Gallery>(R.id.gallaryTextColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextColor)!!.onItemLongClickListener = colorGalleryListener
      //Sticker
      var layoutParams = RelativeLayout.LayoutParams(
         screenWidth, screenHeight / 4 + screenHeight / 4 / 4 / 2
      )
      findViewById<RelativeLayout>(R.id.lnText)!!.layoutParams = layoutParams
      // A screen height of 1920 gives 384.
      var layoutParams2 = RelativeLayout.LayoutParams(
         screenWidth,
         screenHeight / 5
      )
      findViewById<RelativeLayout>(R.id.relativeSticker)!!.layoutParams = layoutParams2
      findViewById<NestedScrollView>(R.id.relativBackground)!!.layoutParams = layoutParams
      fontHelper = FontHelper(mContext, findViewById(R.id.Main))
      fontHelper.setFontBottomLastClickInterface(object : FontBottomLastClickInterface {
         override fun onFontBottomLastItemClickListnear(i: Int) {
            val intent = Intent(this@LayoutActivitySquare, StoreActivity::class.java)
            // A negative request code means no result is delivered back to this activity.
            startActivityForResult(intent, -1, null)
         }

         override fun onFontMainPos(num: Int) {}
      })
      fontHelper.setFontItemClickInterface(object : FontItemClickInterface {
         override fun onFontItemListClickListnear(typeface: Typeface, i: Int) {
            fontApply(typeface)
         }
      })
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.adapter = colorAdapter
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.setSelection(2)
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextShadowColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textShadowColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextShadowColor)!!.onItemLongClickListener =
         colorGalleryListener
      val csTextShadowSetter = findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter)
      csTextShadowSetter!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // Progress 50 is the zero point. Progress 0 gives a shadow dy of -12.5, and progress
            // 100 gives 12.5.
            textShadowDyr((seekParams.progressFloat - 50) / 4)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
      })
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.adapter = colorAdapter
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.setSelection(2)
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextOutlineColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textOutlineColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextOutlineColor)!!.onItemLongClickListener =
         colorGalleryListener
      val csTextOutlineSize = findViewById<IndicatorSeekBar>(R.id.csTextOutlineSize)
      csTextOutlineSize!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            textOutlineColorSize(seekParams.progress)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
         }

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
         }
      })
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.adapter = colorAdapter
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.setSelection(2)
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.onItemClickListener =
         AdapterView.OnItemClickListener { parent, view1, i, i2 ->
            setItemNormalColor(findViewById(R.id.gallaryTextBackgroundColor))
            view1.findViewById<RelativeLayout>(R.id.relativelayoutSelectedColorView)
               .visibility = View.VISIBLE
            textBackGroundColor(bgColor[i])
         }
      findViewById<Gallery>(R.id.gallaryTextBackgroundColor)!!.onItemLongClickListener =
         colorGalleryListener
      val csTextBackgorundOpacity = findViewById<IndicatorSeekBar>(R.id.csTextBackgorundOpacity)
      csTextBackgorundOpacity!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            textBackGroundColorOpacity(seekParams.progress)
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
         }

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
         }
      })
      val nudgeMenuList = ArrayList<Nudge>()
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_up,
            0,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_down,
            1,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_left,
            2,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_right,
            3,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_center,
            4,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_top_left,
            5,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_top_right,
            6,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_bottom_left,
            7,
         )
      )
      nudgeMenuList.add(
         Nudge(
            R.drawable.ic_nudge_bottom_right,
            8,
         )
      )
      val mmci = object : MainMenuClickInterface {
         // Positions follow the order of nudgeMenuList. 0 to 3 shift the first mapped bound point
         // by increment up, down, left or right and keep the angle. 4 snaps to tvCenter, and 5 to
         // 8 snap to the four corner marker views, both with the angle reset to 0. Any other
         // position is handled like 3. nudgeAdapter is assigned just below, before the
         // RecyclerView receives it, so it is set by the time a click arrives.
         override fun onMainMenuItemClick(position: Int) {
            if (nudgeAdapter!!.itemCount > 0) {
               val stickerView: StickerView? = findViewById(R.id.sticker_view)
               val currentSticker: Sticker? = stickerView!!.currentSticker
               if (currentSticker != null && currentSticker is TextSticker) {
                  val currentSticker2 = currentSticker as TextSticker?
                  var f: Float = currentSticker2!!.mappedBoundPoints[0]
                  var f2: Float = currentSticker2!!.mappedBoundPoints[1]
                  val currentAngle: Float = currentSticker2!!.currentAngle
                  val item: Nudge = nudgeAdapter!!.getItem(position)
                  val angle = item.angle
                  if (position == 0) {
                     moveObjectXY(currentSticker2, f, f2 - increment, currentAngle)
                  } else if (position == 1) {
                     moveObjectXY(currentSticker2, f, f2 + increment, currentAngle)
                  } else if (position == 2) {
                     moveObjectXY(currentSticker2, f - increment, f2, currentAngle)
                  } else if (position == 3) {
                     moveObjectXY(currentSticker2, f + increment, f2, currentAngle)
                  } else if (position != 4 && position != 5 && position != 6 && position != 7 && position != 8) {
                     moveObjectXY(currentSticker2, f + increment, f2, currentAngle)
                  } else if (position != 4) {
                     when (position) {
                        5 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvTopLeft).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvTopLeft).y
                        }
                        6 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvTopRight).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvTopRight).y
                        }
                        7 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvBottomLeft).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvBottomLeft).y
                        }
                        8 -> {
                           f = findViewById<AppCompatTextView>(R.id.tvBottomRight).x
                           f2 = findViewById<AppCompatTextView>(R.id.tvBottomRight).y
                        }
                     }
                     moveObjectXY(currentSticker2, f, f2, 0.0f)
                  } else {
                     f = findViewById<AppCompatTextView>(R.id.tvCenter).x
                     f2 = findViewById<AppCompatTextView>(R.id.tvCenter).y
                     moveObjectXY(currentSticker2, f, f2, 0.0f)
                  }
               }
            }
         }
      }
      nudgeAdapter = NudgeAdapter(mContext, nudgeMenuList, mmci)
      // DefaultItemAnimator extends SimpleItemAnimator, so the cast below succeeds.
      findViewById<RecyclerView>(R.id.rvNudge).itemAnimator = DefaultItemAnimator()
      val itemAnimator = findViewById<RecyclerView>(R.id.rvNudge).itemAnimator
      (itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = true
      findViewById<RecyclerView>(R.id.rvNudge).adapter = nudgeAdapter
      val csTextRotate = findViewById<IndicatorSeekBar>(R.id.csTextRotate)
      csTextRotate!!.setOnSeekChangeListener(object : OnSeekChangeListener {
         override fun onSeeking(seekParams: SeekParams) {
            // The progress is used as an absolute angle in degrees, and the first mapped bound
            // point is kept as the position. The centre values are only logged.
            val sticker = findViewById<StickerView>(R.id.sticker_view)!!
            val currentSticker: Sticker? = sticker.getCurrentSticker()
            if (currentSticker != null && currentSticker is TextSticker) {
               Utils.Log("PP", "Width " + currentSticker!!.width)
               Utils.Log("PP", "Height " + currentSticker!!.height)
               Utils.Log("PP", "C - Width " + currentSticker!!.currentWidth)
               Utils.Log("PP", "C - Height " + currentSticker!!.currentHeight)
               Utils.Log("PP", "X " + currentSticker!!.mappedBoundPoints[0])
               Utils.Log("PP", "Y " + currentSticker!!.mappedBoundPoints[1])
               Utils.Log("PP", "Progress " + seekParams.progress)
               val f: Float = currentSticker!!.mappedBoundPoints[0]
               val currentWidth: Float = currentSticker!!.currentWidth
               val f3 = 2.toFloat()
               val f2: Float =
                  currentSticker!!.mappedBoundPoints[1] + currentSticker!!.currentHeight / 2.toFloat()
               Utils.Log("PP", "C -x " + (f + currentWidth / f3))
               Utils.Log("PP", "C -y $f2")
               moveObjectXY(
                  currentSticker,
                  currentSticker!!.mappedBoundPoints[0],
                  currentSticker!!.mappedBoundPoints[1],
                  seekParams.progress.toFloat()
               )
            }
         }

         override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
         }

         override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
         }
      })
      // Setting a listener makes relTextView clickable, so taps on it are consumed here instead of
      // reaching views behind it.
      findViewById<RelativeLayout>(R.id.relTextView)!!.setOnClickListener(View.OnClickListener { })
      findViewById<FrameLayout>(R.id.flHorizontal)!!.setOnClickListener(object : View.OnClickListener {
         override fun onClick(view: View) {
            flip(0)
         }
      })
      findViewById<FrameLayout>(R.id.flCopy)!!.setOnClickListener(object : View.OnClickListener {
         override fun onClick(view: View) {
            if (findViewById<StickerView?>(R.id.sticker_view) != null) {
               val stickerView = findViewById<StickerView>(R.id.sticker_view)
               val currentSticker: Sticker? = stickerView!!.getCurrentSticker()
               if (currentSticker != null && currentSticker is TextSticker) {
                  // The copy is sized from the current (transformed) width and height, truncated
                  // to Int. It also gets a fresh tag from createID, because onItemClick finds
                  // stickers by tag and a shared tag would make the two stickers
                  // indistinguishable. The copy is also kept in the sticker field, which
                  // getDirectionText later acts on.
                  sticker = TextSticker(
                     this@LayoutActivitySquare,
                     null as Drawable?,
                     ((currentSticker as TextSticker).getCurrentWidth() as Float).toInt(),
                     ((currentSticker as TextSticker).getCurrentHeight() as Float).toInt()
                  )
                  sticker!!.setText((currentSticker as TextSticker).getText())
                  sticker!!.setTag(Utils.createID())
                  sticker!!.setTextSize((currentSticker as TextSticker).getTextSize())
                  sticker!!.setTypeface((currentSticker as TextSticker).getFontface())
                  sticker!!.setTextAlign((currentSticker as TextSticker).getAlignment())
                  sticker!!.textColor = (currentSticker as TextSticker).getTextColor()
                  sticker!!.setCurrentAngle((currentSticker as TextSticker).getCurrentAngle())
                  Utils.Log(
                     "PP",
                     "Text Color " + (currentSticker as TextSticker).getTextColor()
                  )
                  sticker!!.setOutlineColor((currentSticker as TextSticker).getOutlineColor())
                  Utils.Log(
                     "PP",
                     "Outline Color " + (currentSticker as TextSticker).getOutlineColor()
                  )
                  // Shadow colour is carried over only when it is not -1. Otherwise the copy keeps
                  // the shadow colour it was built with.
                  if ((currentSticker as TextSticker).getShadowColor() != -1) {
                     sticker!!.setShadowColor((currentSticker as TextSticker).getShadowColor())
                  }
                  Utils.Log(
                     "PP",
                     "Shadow Color " + (currentSticker as TextSticker).getShadowColor()
                  )
                  // Background colour is carried over unless it equals -16777216. A background of
                  // 0 additionally forces the copy's background opacity to 0.
                  if ((currentSticker as TextSticker).getTextBackgroundColor() != -16777216) {
                     sticker!!.setTextBackgroundColor((currentSticker as TextSticker).getTextBackgroundColor())
                  }
                  if ((currentSticker as TextSticker).getTextBackgroundColor() == 0) {
                     sticker!!.setTextBackgroundOpacity(0)
                  }
                  Utils.Log(
                     "PP",
                     "BG Color " + (currentSticker as TextSticker).getTextBackgroundColor()
                  )
                  Utils.Log(
                     "PP",
                     "BG Opacity " + (currentSticker as TextSticker).getTextBackgroundOpacity()
                  )
                  // Resizing after text, size, typeface and alignment are set lets the copy's
                  // dimensions reflect them before it is placed.
                  sticker!!.resizeText()
                  // The copy lands 25 px right of the original's first bound point and half its
                  // current height lower. An original at (100, 200) with height 80 puts the copy
                  // at (125, 240).
                  findViewById<StickerView>(R.id.sticker_view)!!.addStickerImmediatelyPoistion(
                     sticker!!,
                     currentSticker.mappedBoundPoints[0] + 25,
                     currentSticker.mappedBoundPoints[1]
                             + (currentSticker as TextSticker).getCurrentHeight()
                     / 2.toFloat()
                  )
                  setMessage("Copied")
               }
            }
         }
      })
   }
   private lateinit var fontHelper: FontHelper
   private var nudgeAdapter: NudgeAdapter? = null
   private lateinit var colList: ArrayList<ColMod>
   private lateinit var colorAdapter: ColorAdapter
   /**
    * Step applied by the four arrow nudges on each tap.
    */
   private val increment = 0
   /**
    * The most recent copy made by the copy action. It stays null until the first copy.
    */
   private var sticker: TextSticker? = null
   private lateinit var view: View
   /**
    * Null until setAdapterTextAlign runs.
    */
   private var colorGalleryListener: AdapterView.OnItemLongClickListener? = null
   private lateinit var mContext: Context
   private var adapter: MainAdapter? = null
   private var screenHeight = 0
   private var screenWidth = 0
   // ------------------------------------------------------------------------------

   // TEXT STICK MANAGEMENT

   // ------------------------------------------------------------------------------
   override fun oncompleteText(text: String, mLayoutHeight: Int) {
      try {
         Utils.Log("PP", "COMPLT Text")
         if (findViewById<StickerView?>(R.id.sticker_view) != null) {
            val sticker = findViewById<StickerView>(R.id.sticker_view)
            val currentSticker: Sticker? = sticker!!.getCurrentSticker()
            if (currentSticker != null && currentSticker is TextSticker) {
               val currentSticker1 = currentSticker as TextSticker?
               currentSticker1!!.text = currentSticker1.text.toString() + "\n" + text
               currentSticker1!!.resizeText()
               val f = currentSticker1!!.mappedBoundPoints[0]
               val f2 = currentSticker1!!.mappedBoundPoints[1]
               val currentAngle = currentSticker1!!.currentAngle
               // Shifts the sticker down by currentHeight minus height and keeps its angle. For
               // example, 140 and 100 move it down 40. If moveObjectXY refuses the move, the text
               // still changes but the position stays.
               moveObjectXY(
                  currentSticker1,
                  f,
                  f2 + (currentSticker1!!.currentHeight - currentSticker1!!.height),
                  currentAngle
               )
            }
         }
      } catch (e: Exception) {
         Log.e("Exception", "oncompleteText: ", e)
      }

   }

   /**
    * The tapped view's tag is the sticker id. If no sticker matches, or it is not a TextSticker,
    * the cast throws, the exception is tracked, and selection and menus stay as they were.
    */
   override fun onItemClick(view: View, position: Int) {
      try {
         val sticker: TextSticker =
            findViewById<StickerView>(R.id.sticker_view)!!.getStickerById(view.tag.toString()) as TextSticker
         sticker?.tag = view.tag
         findViewById<StickerView>(R.id.sticker_view)!!.currentSticker = sticker
         findViewById<StickerView>(R.id.sticker_view).showBorder = true
         findViewById<RelativeLayout>(R.id.relTextMenu).visibility = View.GONE
         findViewById<RelativeLayout>(R.id.relTextFunction).visibility = View.GONE
         findViewById<View>(R.id.viewTextFunction).visibility = View.GONE
         findViewById<View>(R.id.viewAlign).visibility = View.GONE
         findViewById<View>(R.id.viewTextEdit).visibility = View.GONE
         findViewById<View>(R.id.viewTextCopy).visibility = View.GONE
         findViewById<View>(R.id.viewTextHorizontal).visibility = View.GONE
         findViewById<View>(R.id.viewTextNojudge).visibility = View.GONE
         findViewById<AppCompatImageView>(R.id.ivTextClose).visibility = View.VISIBLE
      } catch (ex: Exception) {
         Utils.trackException(ex)
      }

   }

   /**
    * Unlike the other setters, this casts without an is-check. A non-text current sticker throws
    * ClassCastException, which is tracked and leaves the typeface unchanged.
    */
   private fun fontApply(typeface: Typeface) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker = findViewById<StickerView>(R.id.sticker_view).currentSticker as TextSticker?
            currentSticker!!.typeface = typeface
         }
      } catch (ex: Exception) {
         Utils.trackException(ex)
      }

   }

   /**
    * Writes textBackgroundOpacity, the same property textBackGroundColorOpacity sets.
    */
   private fun textOpacity(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).textBackgroundOpacity = num
            }
         }
      } catch (ex: Exception) {
         ex.printStackTrace()
      }

   }

   private fun textSize(f: Float) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).textSize = f
            }
         }
      } catch (ex: Exception) {
         ex.printStackTrace()
      }

   }

   private fun textShadowColor(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).shadowColor = num
            }
         }
      } catch (ex: Exception) {
         ex.printStackTrace()
      }

   }

   private fun textColor(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               Utils.Log("PP", "Color " + Integer.toHexString(num))
               (currentSticker as TextSticker).textColor = num
            }
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   private fun textOutlineColor(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).setOutlineColor(num)
            }
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   private fun textBackGroundColor(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).setTextBackgroundColor(num)
            }
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   private fun textBackGroundColorOpacity(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).setTextBackgroundOpacity(num)
            }
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   private fun textOutlineColorSize(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).getCurrentSticker() != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).getCurrentSticker()
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).setOutlineColorSize(num)
            }
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   private fun textShadowDyr(f: Float) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            val currentSticker: Sticker = findViewById<StickerView>(R.id.sticker_view).currentSticker
            if (currentSticker != null && currentSticker is TextSticker) {
               (currentSticker as TextSticker).setShadowDy(f)
               Utils.Log("PP", "Progress $f")
            }
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   fun setMessage(str: String) {
         // Posting through runOnUiThread lets this be called from any thread, since a Toast needs
         // the main looper.
         this@LayoutActivitySquare.runOnUiThread(Runnable {
            try {
               Toast.makeText(this@LayoutActivitySquare, str, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
               e.printStackTrace()
            }
         })
   }

   /**
    * A 14-colour sequence repeated six times, 84 entries. Gallery positions index straight into
    * it.
    */
   private val bgColor: IntArray = intArrayOf(
         Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
         Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.LTGRAY, Color.DKGRAY,
         Color.MAGENTA, Color.TRANSPARENT, Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
         Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.LTGRAY,
         Color.DKGRAY, Color.MAGENTA, Color.TRANSPARENT, Color.BLACK, Color.DKGRAY, Color.GRAY,
         Color.LTGRAY, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
         Color.CYAN, Color.LTGRAY, Color.DKGRAY, Color.MAGENTA, Color.TRANSPARENT,
         Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.RED, Color.GREEN,
         Color.BLUE, Color.YELLOW, Color.CYAN, Color.LTGRAY, Color.DKGRAY, Color.MAGENTA,
         Color.TRANSPARENT, Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
         Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.LTGRAY,
         Color.DKGRAY, Color.MAGENTA, Color.TRANSPARENT, Color.BLACK, Color.DKGRAY, Color.GRAY,
         Color.LTGRAY, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
         Color.LTGRAY, Color.DKGRAY, Color.MAGENTA, Color.TRANSPARENT
   )

   private fun flip(num: Int) {
      try {
         if (findViewById<StickerView?>(R.id.sticker_view) != null && findViewById<StickerView>(R.id.sticker_view).currentSticker != null) {
            Utils.Log(
               "PP",
               "Current STick" + findViewById<StickerView>(R.id.sticker_view).currentSticker
            )
            Utils.Log(
               "PP",
               "Current STick" + findViewById<StickerView>(R.id.sticker_view).currentSticker
            )
            findViewById<StickerView>(R.id.sticker_view).currentSticker.flip(num)
         }
      } catch (ex: java.lang.Exception) {
         ex.printStackTrace()
      }

   }

   override fun getScreenLayout(): Int {
      return R.layout.activity_square_layout
   }
   @Synchronized
   private fun moveObjectXY(sticker: Sticker?, f: Float, f2: Float, f3: Float) {
      try {
         Utils.Log("PP", "Move OBject")
         if (sticker != null) {
            if (f + sticker.width.toFloat() > findViewById<RelativeLayout>(R.id.Main).width) {
               return
            }
            if (f2 + sticker.height.toFloat() > findViewById<RelativeLayout>(R.id.Main).height) {
               return
            }
            if (f < 0.0f || f2 < 0.0f) {
               return
            }
            // The matrix is rebuilt from identity, so anything it held before, scale included, is
            // dropped. Only the translation and rotation below are put back.
            sticker.matrix.reset()
            val matrix = sticker.matrix
            var f5 = sticker.width.toFloat() / 2.toFloat()
            var f6 = sticker.height.toFloat() / 2.toFloat()
            Utils.Log("PP", "mWidth X $f5")
            Utils.Log("PP", "mHeight Y $f6")
            // Translates by the point plus half the sticker size. A 200×100 sticker with f = 50
            // and f2 = 80 is translated by (150, 130).
            matrix!!.postTranslate(f + f5, f2 + f6)
            Utils.Log("PP", "Angle $f3")
            // The pivot is read after the translation, so the rotation turns about the centre at
            // its new place. Reading it before the translation would pivot about the old spot.
            val f7 = sticker.getMappedCenterPoint().x.toFloat()
            val f8 = sticker.getMappedCenterPoint().y.toFloat()
            Utils.Log("PP", "pivotX$f7")
            Utils.Log("PP", "pivotY $f8")
            matrix.postRotate(f3, f7, f8)
            sticker.matrix = matrix
            findViewById<StickerView>(R.id.sticker_view).invalidate()
            return
         }
      } catch (ex: Exception) {
         ex.printStackTrace()
      }

   }

   /**
    * Each Text carries an id that the click lambda switches on. Ids 0, 1, 4 and 5 open the edit,
    * align, copy and nudge panels, hiding the others. Id 2 shows relTextHorizontal but has no
    * entry in this list.
    */
   private fun setAdapterTextMenu() {
      val arrayList = ArrayList<Text>()
      arrayList.add(Text(R.string.textEdit, 0, 1))
      arrayList.add(Text(R.string.textAlign, 1, 2))
      arrayList.add(Text(R.string.textCopy, 4, 5))
      arrayList.add(Text(R.string.noJudge, 5, 6))
      adapter = MainAdapter(arrayList) { text ->
         val id = text.id
         if (id == 0) {
            findViewById<RelativeLayout>(R.id.relTextEdit).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextCopy).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextMenu).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextFunction).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextFunction).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextAlign).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextHorizontal).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextNoJudge).visibility = View.GONE
            findViewById<View>(R.id.viewAlign).visibility = View.GONE
            findViewById<View>(R.id.viewTextEdit).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextCopy).visibility = View.GONE
            findViewById<View>(R.id.viewTextHorizontal).visibility = View.GONE
            findViewById<View>(R.id.viewTextNojudge).visibility = View.GONE
         } else if (id == 1) {
            findViewById<RelativeLayout>(R.id.relTextEdit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextCopy).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextMenu).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextFunction).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextFunction).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextAlign).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextHorizontal).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextNoJudge).visibility = View.GONE
            findViewById<View>(R.id.viewAlign).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextEdit).visibility = View.GONE
            findViewById<View>(R.id.viewTextCopy).visibility = View.GONE
            findViewById<View>(R.id.viewTextHorizontal).visibility = View.GONE
            findViewById<View>(R.id.viewTextNojudge).visibility = View.GONE
         } else if (id == 4) {
            findViewById<RelativeLayout>(R.id.relTextEdit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextCopy).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextMenu).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextFunction).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextFunction).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextAlign).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextHorizontal).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextNoJudge).visibility = View.GONE
            findViewById<View>(R.id.viewAlign).visibility = View.GONE
            findViewById<View>(R.id.viewTextEdit).visibility = View.GONE
            findViewById<View>(R.id.viewTextCopy).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextHorizontal).visibility = View.GONE
            findViewById<View>(R.id.viewTextNojudge).visibility = View.GONE
         } else if (id == 2) {
            findViewById<RelativeLayout>(R.id.relTextEdit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextCopy).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextMenu).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextFunction).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextFunction).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextAlign).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextHorizontal).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextNoJudge).visibility = View.GONE
            findViewById<View>(R.id.viewAlign).visibility = View.GONE
            findViewById<View>(R.id.viewTextEdit).visibility = View.GONE
            findViewById<View>(R.id.viewTextCopy).visibility = View.GONE
            findViewById<View>(R.id.viewTextHorizontal).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextNojudge).visibility = View.GONE
         } else if (id == 5) {
            findViewById<RelativeLayout>(R.id.relTextEdit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextCopy).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextMenu).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextFunction).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTextFunction).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relTextAlign).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextHorizontal).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relTextNoJudge).visibility = View.VISIBLE
            findViewById<View>(R.id.viewAlign).visibility = View.GONE
            findViewById<View>(R.id.viewTextEdit).visibility = View.GONE
            findViewById<View>(R.id.viewTextCopy).visibility = View.GONE
            findViewById<View>(R.id.viewTextHorizontal).visibility = View.GONE
            findViewById<View>(R.id.viewTextNojudge).visibility = View.VISIBLE
         }
      }
      findViewById<RecyclerView>(R.id.rvTextMenu).adapter = adapter
   }

   private fun loadBGColor() {
      try {
         val intArray = bgColor
         val col1 = ColMod()
         col1.colorPos = 0
         col1.isSelected = true
         colList.add(col1)
         // colList gets one entry per bgColor entry, so gallery position i lines up with
         // bgColor[i] in the click handlers. The first entry is stored with colorPos 0 and starts
         // selected; the rest take their colour from bgColor.
         for (i in 1 until intArray.size) {
            val col = ColMod()
            col.colorPos = intArray[i]
            col.isSelected = false
            colList.add(col)
         }
      } catch (ex: java.lang.Exception) {
         Utils.trackException(ex)
      }

   }

   /**
    * Acts on the sticker field, which only the copy action assigns, not on the StickerView's
    * current sticker. It must be non-null here, since the !! is outside any try. Both num branches
    * set the same alignment.
    */
   override fun getDirectionText(alignment: Layout.Alignment?, num: Int) {
      if (num == 0) {
         sticker!!.setTextAlign(alignment)
      } else if (num == 1) {
         sticker!!.setTextAlign(alignment)
      }
      sticker!!.resizeText()
   }

   private fun setItemNormalColor(gallery: Gallery?) {
      try {
         var view1: View
         var i2 = 0
         while (true) {
            // Gallery child indices are relative to the first visible item. With first = 3 and
            // last = 7, children 0 to 4 are visited. A child without the overlay is skipped
            // without stopping the loop.
            if (i2 > gallery!!.lastVisiblePosition - gallery!!.firstVisiblePosition) {
               return
            }
            try {
               view1 = gallery!!.getChildAt(i2)
               view1.findViewById<RelativeLayout>(com.ixvavan.instazz.R.id.relativelayoutSelectedColorView).setVisibility(View.GONE)
            } catch (e: Exception) {

            }
            i2++
         }
      } catch (ex: java.lang.Exception) {
         Utils.trackException(ex)
      }

   }

   private fun setAdapterTextAlign() {
      // Returning true consumes the long press, so the dialog appears and no item click follows.
      colorGalleryListener = AdapterView.OnItemLongClickListener { parent, view1, i, l ->
         try {
            Utils.showOKDialog(
               mContext,
               getText(R.string.txt_information).toString(),
               String.format(getText(R.string.txt_shadow_size_changed).toString(), 4),
               false,
               "",
               "",
               null
            )
         } catch (unused: java.lang.Exception) {
         }
         true
      }
   }

}
