package com.ixvavan.instazz.nudge

import android.content.Context
import com.ixvavan.instazz.adapters.nudge.MainMenuClickInterface
import com.ixvavan.instazz.adapters.nudge.Nudge
import com.ixvavan.instazz.adapters.nudge.NudgeAdapter

/** The photo's nudge pad (up, down, centre, left, right). */
class ImageNudgeAdapter(context: Context?, items: MutableList<Nudge>, listener: MainMenuClickInterface) :
    NudgeAdapter(context, items, listener)
