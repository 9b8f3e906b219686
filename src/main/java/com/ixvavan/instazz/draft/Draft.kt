package com.ixvavan.instazz.draft

/** A row of the Draft table: a saved project. */
class Draft {
    var id: Int = 0
    var draftName: String? = null
    var draftDate: String? = null
    var draftPath: String? = null
    var draftThumbPath: String? = null
    var draftType: Int = 0

    override fun toString() = "Draft(id=$id, draftName=$draftName, draftPath=$draftPath, draftThumbPath=$draftThumbPath)"
}
