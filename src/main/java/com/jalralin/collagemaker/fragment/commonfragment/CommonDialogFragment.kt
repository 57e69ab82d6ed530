package com.jalralin.collagemaker.fragment.commonfragment

import instagramstory.instastory.storymaker.R
import unnamed.BaseDialogFragment

/**
 * The help of the font file screen: says which font files are listed there. It is added into
 * the screen's own container, and Back dismisses it.
 */
class CommonDialogFragment : BaseDialogFragment() {
    override val layoutId: Int
        get() = R.layout.common_dialog
}
