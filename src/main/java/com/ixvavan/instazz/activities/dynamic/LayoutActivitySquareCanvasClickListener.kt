/*
 * Canvas item click handler that ignores the clicked position and only constructs a new
 * ConstraintSet.
 */
package com.ixvavan.instazz.activities.dynamic

import androidx.constraintlayout.widget.ConstraintSet
import com.ixvavan.instazz.canvas.CanvasClickInterface

internal object LayoutActivitySquareCanvasClickListener : CanvasClickInterface { override fun onCanvasItemClick(position: Int) { ConstraintSet() } }
