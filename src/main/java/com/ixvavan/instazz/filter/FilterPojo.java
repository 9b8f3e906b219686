package com.ixvavan.instazz.filter;

import com.ixvavan.instazz.model.StrikerCategory;

/** A row of the store tab's list: the fields and download state of StrikerCategory. */
public class FilterPojo extends StrikerCategory {
}
