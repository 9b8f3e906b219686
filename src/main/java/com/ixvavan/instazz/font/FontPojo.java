package com.ixvavan.instazz.font;

import com.ixvavan.instazz.model.StrikerCategory;

/** A row of the store tab's list: the fields and download state of StrikerCategory. */
public class FontPojo extends StrikerCategory {
}
