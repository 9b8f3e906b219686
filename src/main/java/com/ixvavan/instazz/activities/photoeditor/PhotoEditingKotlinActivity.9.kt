package com.ixvavan.instazz.activities.photoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixvavan.instazz.R
import com.ixvavan.instazz.activities.base.BaseActivity
import com.ixvavan.instazz.activities.store.StoreActivity
import com.ixvavan.instazz.adapters.ColorAdapter
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter
import com.ixvavan.instazz.canvas.CanvasClickInterface
import com.ixvavan.instazz.dynamic.custom.BubbleInputDialog
import com.ixvavan.instazz.font.FontBottomLastClickInterface
import com.ixvavan.instazz.font.FontHelper
import com.ixvavan.instazz.font.FontItemClickInterface
import com.ixvavan.instazz.interfaces.MainMenuClickInterface
import com.ixvavan.instazz.model.ColMod
import com.ixvavan.instazz.sticker.StickerView
import com.ixvavan.instazz.sticker.TextSticker
import com.ixvavan.instazz.utilities.Utils
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.util.ArrayList

// This file holds one part of the PhotoEditingKotlinActivity class: the setup of the text editing
// controls (seek bars, colour galleries, font helper, nudge pad and the copy action for text stickers).
// Members used here but declared in other parts of the class:
//   private val bgColor: IntArray
//   private fun setAdapterTextMenu()
//   private fun setAdapterTextAlign()
//   private fun fontMainPos(pos: Int)
//   private fun flip(flip: Int)
//   private fun textOutlineColor(color: Int)
//   private fun loadBGColor()
//   private fun textOpacity(opacity: Int)
//   private fun textSize(scale: Float)
//   private fun setItemNormalColor(gallery: Gallery)
//   private fun textColor(color: Int)
//   private fun fontApply(typfce: Typeface, pos: Int)
//   private fun textShadowColor(color: Int)
//   private fun textShadowDyr(percentage: Float)
//   private fun textOutlineColorSize(color: Int)
//   private fun textBackGroundColor(color: Int)
//   private fun textBackGroundColorOpacity(opacity: Int)
//   @Synchronized private fun moveObjectXY(stickerCurrent: Sticker, x: Float, y: Float, angle: Float)
open class PhotoEditingKotlinActivity : BaseActivity(), CanvasClickInterface,
	MainMenuClickInterface, View.OnClickListener, BubbleInputDialog.CompleteCallBack {

	private var screenWidth: Int = 0
	private var screenHeight: Int = 0
	private var fontHelper: FontHelper? = null
	private var nudgeAdapter: NudgeAdapter? = null
	private var colorAdapter: ColorAdapter? = null
	private var sticker: TextSticker? = null
	private lateinit var colList: ArrayList<ColMod>
	lateinit var mContext: Context
	private val increment: Int
	private var colorGalleryListener: AdapterView.OnItemLongClickListener

	private fun initTextViews(position: Int) {
		// The text menu and alignment adapters are set only for position 0; every listener below
		// is registered again on each call.
		if (position == 0) {
			setAdapterTextMenu()
			setAdapterTextAlign()
		}
		findViewById<IndicatorSeekBar>(R.id.csTextOpacitySeekbar).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				textOpacity(seekParams.progress)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		findViewById<IndicatorSeekBar>(R.id.csTextSizeSeekBar).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				// Maps progress to a scale factor that starts at 1, so progress 0 gives 1.0, 15
				// gives 2.5 and 40 gives 5.0; the text never shrinks below its base size.
				val currentTextSize = (seekParams.progress / 10f) + 1
				textSize(currentTextSize)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		// Text Color
		loadBGColor()
		// The galleries index bgColor by the clicked position, so colList and bgColor must hold
		// the same colours in the same order and length.
		colorAdapter = ColorAdapter(this, colList)

		findViewById<Gallery>(R.id.gallaryTextColor).adapter = colorAdapter
		// Each colour gallery opens on the third entry (index 2), which requires at least three
		// colours.
		findViewById<Gallery>(R.id.gallaryTextColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textColor(bgColor[position])
			}
		// All four colour galleries share one long-click listener.
		findViewById<Gallery>(R.id.gallaryTextColor).onItemLongClickListener = colorGalleryListener

		// Main Menu
		var params = RelativeLayout.LayoutParams(screenWidth, screenHeight / 3)
		Utils.Log("hr", (screenHeight / 4 + screenHeight / 4 / 4 / 2).toString())
		Utils.Log("hr", screenHeight.toString())

		// All three panels share one params object: full screen width and a third of the screen
		// height, e.g. a 1920 px screen gives 640 px.
		findViewById<RelativeLayout>(R.id.lnText).layoutParams = params
		findViewById<RelativeLayout>(R.id.relativeSticker).layoutParams = params
		findViewById<NestedScrollView>(R.id.relativBackground).layoutParams = params
		// Main Menu Controller Intilize Finish

		// Fonts
		fontHelper = FontHelper(mContext, findViewById<RelativeLayout>(R.id.Main))
		fontHelper!!.setFontBottomLastClickInterface(object : FontBottomLastClickInterface {
			override fun onFontBottomLastItemClickListnear(position: Int) {
				// Opens the store with extra STORE = 3; request code 30 is what onActivityResult
				// must match to handle the return.
				val intent = Intent(mContext, StoreActivity::class.java)
				intent.putExtra("STORE", 3)
				startActivityForResult(intent, 30)
			}

			override fun onFontMainPos(position: Int) {
				fontMainPos(position)
			}
		})
		fontHelper!!.setFontItemClickInterface(object : FontItemClickInterface {
			override fun onFontItemListClickListnear(typeface: Typeface?, pos: Int) {
				// A null typeface throws here because of the !! assertion.
				fontApply(typeface!!, pos)
			}
		})
		// Fonts
		// Shadow
		findViewById<Gallery>(R.id.gallaryTextShadowColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextShadowColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextShadowColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextShadowColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textShadowColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextShadowColor).onItemLongClickListener = colorGalleryListener

		findViewById<IndicatorSeekBar>(R.id.csTextShadowSetter).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				// Centres the shadow offset on progress 50: 50 gives 0, 90 gives 10 and 10 gives
				// -10, so the left half of the bar moves the shadow the opposite way.
				val currentShdowSize = (seekParams.progressFloat - 50) / 4;
				textShadowDyr(currentShdowSize)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		// Shadow
		// Outline Color
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextOutlineColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textOutlineColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextOutlineColor).onItemLongClickListener = colorGalleryListener
		// Outline Size
		findViewById<IndicatorSeekBar>(R.id.csTextOutlineSize).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				val currentOutlineSize = (seekParams.progress)
				// The outline size is the raw seek bar progress with no scaling.
				textOutlineColorSize(currentOutlineSize)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}

		// BackGround Color
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).adapter = colorAdapter
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).setSelection(2)
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).onItemClickListener =
			AdapterView.OnItemClickListener { _, view, position, _ ->
				setItemNormalColor(findViewById<Gallery>(R.id.gallaryTextBackgroundColor))
				(view.findViewById<View>(R.id.relativelayoutSelectedColorView) as RelativeLayout).visibility =
					View.VISIBLE
				textBackGroundColor(bgColor[position])
			}
		findViewById<Gallery>(R.id.gallaryTextBackgroundColor).onItemLongClickListener = colorGalleryListener

		findViewById<IndicatorSeekBar>(R.id.csTextBackgorundOpacity).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				textBackGroundColorOpacity(seekParams.progress)
			}

			override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
			}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
			}
		}
		val modelList: MutableList<Nudge> = ArrayList()
		modelList.add(Nudge(R.drawable.ic_nudge_up, 0))
		modelList.add(Nudge(R.drawable.ic_nudge_down, 1))
		modelList.add(Nudge(R.drawable.ic_nudge_left, 2))
		modelList.add(Nudge(R.drawable.ic_nudge_right, 3))
		modelList.add(Nudge(R.drawable.ic_nudge_center, 4))
		modelList.add(Nudge(R.drawable.ic_nudge_top_left, 5))
		modelList.add(Nudge(R.drawable.ic_nudge_top_right, 6))
		modelList.add(Nudge(R.drawable.ic_nudge_bottom_left, 7))
		modelList.add(Nudge(R.drawable.ic_nudge_bottom_right, 8))
		// Positions 0-3 nudge the text sticker by increment, 4-8 snap it to the center or a corner
		nudgeAdapter =
			NudgeAdapter(mContext, modelList, object : com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface {
				override fun onMainMenuItemClick(position: Int) {
					// Guards against an empty nudge list before any item is read.
					if (nudgeAdapter!!.itemCount > 0) {
						val stickerCurrent = findViewById<StickerView>(R.id.stickerView).currentSticker
						if (stickerCurrent != null && stickerCurrent is TextSticker) {
							val sticker = stickerCurrent as TextSticker
							// mappedBoundPoints[0] and [1] are the x and y of the sticker's first
							// mapped corner, which is what moveObjectXY receives.
							val x = sticker.mappedBoundPoints[0]
							val y = sticker.mappedBoundPoints[1]
							val angle = sticker.currentAngle
							nudgeAdapter!!.getItem(position).angle
							// Screen y grows downward, so "up" subtracts increment and "down" adds
							// it.
							if (position == 0) {
								moveObjectXY(stickerCurrent, x, y - increment, angle)
							} else if (position == 1) {
								moveObjectXY(stickerCurrent, x, y + increment, angle)
							} else if (position == 2) {
								moveObjectXY(stickerCurrent, x - increment, y, angle)
							} else if (position == 3) {
								moveObjectXY(stickerCurrent, x + increment, y, angle)
							} else if (position !in 4..8) {
								moveObjectXY(stickerCurrent, x + increment, y, angle)
							} else {
								// Center and corners
								var tempX = x
								var tempY = y
								if (position == 4) {
									tempX = findViewById<AppCompatTextView>(R.id.tvCenter).x
									tempY = findViewById<AppCompatTextView>(R.id.tvCenter).y
								} else if (position == 5) {
									tempX = findViewById<AppCompatTextView>(R.id.tvTopLeft).x
									tempY = findViewById<AppCompatTextView>(R.id.tvTopLeft).y
								} else if (position == 6) {
									tempX = findViewById<AppCompatTextView>(R.id.tvTopRight).x
									tempY = findViewById<AppCompatTextView>(R.id.tvTopRight).y
								} else if (position == 7) {
									tempX = findViewById<AppCompatTextView>(R.id.tvBottomLeft).x
									tempY = findViewById<AppCompatTextView>(R.id.tvBottomLeft).y
								} else if (position == 8) {
									tempX = findViewById<AppCompatTextView>(R.id.tvBottomRight).x
									tempY = findViewById<AppCompatTextView>(R.id.tvBottomRight).y
								}
								// Snapping to the centre or a corner uses the x/y of the matching
								// marker view and also resets the rotation to 0.
								moveObjectXY(stickerCurrent, tempX, tempY, 0f)
							}
						}
					}
				}
			})
		findViewById<RecyclerView>(R.id.rvNudge).itemAnimator = DefaultItemAnimator()
		(findViewById<RecyclerView>(R.id.rvNudge).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
		findViewById<RecyclerView>(R.id.rvNudge).adapter = nudgeAdapter

		findViewById<IndicatorSeekBar>(R.id.csTextRotate).onSeekChangeListener = object : OnSeekChangeListener {
			override fun onSeeking(seekParams: SeekParams) {
				val stickerCurrent = findViewById<StickerView>(R.id.stickerView)!!.currentSticker
				if (stickerCurrent != null && stickerCurrent is TextSticker) {
					Utils.Log("PP", "Width " + stickerCurrent.width)
					Utils.Log("PP", "Height " + stickerCurrent.height)
					Utils.Log("PP", "C - Width " + stickerCurrent.currentWidth)
					Utils.Log("PP", "C - Height " + stickerCurrent.currentHeight)
					Utils.Log("PP", "X " + stickerCurrent.mappedBoundPoints[0])
					Utils.Log("PP", "Y " + stickerCurrent.mappedBoundPoints[1])
					Utils.Log("PP", "Progress " + seekParams.progress)

					var cx =
						stickerCurrent.mappedBoundPoints[0] + stickerCurrent.currentWidth / 2f
					var cy =
						stickerCurrent.mappedBoundPoints[1] + stickerCurrent.currentHeight / 2f
					Utils.Log("PP", "C -x $cx")
					Utils.Log("PP", "C -y $cy")
					// The progress is passed as an absolute angle and the corner point is kept, so
					// dragging sets the rotation rather than adding to it; cx and cy are only
					// logged.
					moveObjectXY(stickerCurrent, stickerCurrent.mappedBoundPoints[0], stickerCurrent.mappedBoundPoints[1], seekParams.progress.toFloat())
				}
			}

			override fun onStartTrackingTouch(seekParams: IndicatorSeekBar) {}

			override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
		}

		// An empty click listener makes the view clickable, so taps on it are consumed and do not
		// reach the views behind it.
		findViewById<RelativeLayout>(R.id.relTextView).setOnClickListener { }
		findViewById<FrameLayout>(R.id.flHorizontal).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				flip(0)
			}

		})
		findViewById<FrameLayout>(R.id.flCopy).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val stickerView = findViewById<StickerView>(R.id.stickerView)
				if (stickerView != null) {
					val stickerCurrent = stickerView.currentSticker
					if (stickerCurrent != null && stickerCurrent is TextSticker) {
						val stickerText = stickerCurrent as TextSticker
						// The copy is built at the original's current on-screen width and height,
						// truncated to whole pixels.
						sticker = TextSticker(this@PhotoEditingKotlinActivity, null ,
							stickerText!!.currentWidth.toInt(), stickerText!!.currentHeight.toInt())
						sticker?.text = stickerText.text
						// Each copy gets a fresh ID from Utils.createID() instead of sharing the
						// original's tag.
						sticker?.setTag(Utils.createID())
						sticker?.textSize = stickerText.textSize
						sticker?.setTypeface(stickerText.fontface)
						sticker?.fontMainPos = stickerText.fontMainPos
						sticker?.fontSubPos = stickerText.fontSubPos
						sticker?.setTextAlign(stickerText.alignment)
						sticker?.textColor = stickerText.textColor
						sticker?.currentAngle = stickerText.currentAngle
						Utils.Log("PP", "Text Color " + stickerText.textColor)
						sticker?.outlineColor = stickerText.outlineColor
						Utils.Log("PP", "Outline Color " + stickerText.outlineColor)
						// A white shadow colour is likewise not copied, leaving the new sticker's
						// own shadow colour in place.
						if(stickerText.shadowColor != Color.parseColor("#ffffff")) {
							sticker?.shadowColor = stickerText.shadowColor
						}
						Utils.Log("PP", "Shadow Color " + stickerText.shadowColor)
						// -16777216 is 0xFF000000, opaque black (Color.BLACK); a black background
						// is not copied, so the new sticker keeps whatever background it starts
						// with.
						if (stickerText.textBackgroundColor != -16777216) {
							sticker?.textBackgroundColor = stickerText.textBackgroundColor
						}
						// A background colour of 0 is fully transparent, so the copy's background
						// opacity is forced to 0 as well; otherwise the opacity is not copied at
						// all.
						if(stickerText.textBackgroundColor == 0) {
							sticker?.textBackgroundOpacity = 0
						}
						Utils.Log("PP", "BG Color " + stickerText.textBackgroundColor)

						Utils.Log("PP", "BG Opacity " + stickerText.textBackgroundOpacity)

						// Called after every property above is set, so it runs with the copied
						// text, size, typeface and alignment.
						sticker?.resizeText()

						// The copy is placed 25 px right of the original's first mapped corner and
						// half its current height lower, so it does not cover the original
						// exactly.
						stickerView.addStickerImmediatelyPoistion(sticker!!, stickerCurrent.mappedBoundPoints[0] + 25, stickerCurrent.mappedBoundPoints[1] + stickerText.currentHeight/2)

						setMessage("Copied")
					}
				}
			}

		})
	}
}
