package com.ixvavan.instazz.activities.crop

/** The collage editor's crop (request 201): the same screen, PICNAME a bare private file name in and out. */
class CropActivity : CropNormalActivity()
