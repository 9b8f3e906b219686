package com.ixvavan.instazz.util

import android.content.Context

/** The blur a template's blurred background (component type "5") gets its picked photo through. */
class BlurTransformation(context: Context) : jp.wasabeef.glide.transformations.BlurTransformation()
