/*
 * Reads the root FrameLayout's geometry into the activity's shared width, height, centerX and
 * centerY fields and logs the size. Only after all four fields are written does it execute a new
 * DataLoading task.
 */
package com.ixvavan.instazz.activities.dynamic

import android.widget.FrameLayout
import com.ixvavan.instazz.R
import com.ixvavan.instazz.utilities.Utils

// Stores the root frame's size and center, then starts loading the layout data.
internal class LayoutActivitySquareComponentLoadingRunnable(private val activity: LayoutActivitySquare) : Runnable { override fun run() {
  activity.width = activity.findViewById<FrameLayout>(R.id.frameRoot).getWidth()
  activity.height = activity.findViewById<FrameLayout>(R.id.frameRoot).getHeight()
  // The center is the frame's x position truncated to Int, plus half the width using integer
  // division; x 10.7 and width 301 give 10 + 150 = 160.
  activity.centerX = (activity.findViewById<FrameLayout>(R.id.frameRoot).getX().toInt() + activity.findViewById<FrameLayout>(R.id.frameRoot).getWidth() / 2).toFloat()
  activity.centerY = (activity.findViewById<FrameLayout>(R.id.frameRoot).getY().toInt() + activity.findViewById<FrameLayout>(R.id.frameRoot).getHeight() / 2).toFloat()
  Utils.Log("A", activity.width.toString())
  Utils.Log("A", activity.height.toString())
  activity.DataLoading().execute()
} }
