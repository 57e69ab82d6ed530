package com.jalralin.collagemaker.photoproc.graphicsitems

import android.graphics.Matrix
import unnamed.TypeCapture

/**
 * Supplies the Matrix type for registering MatrixTypeAdapter in toJson2.
 */
internal class MatrixTypeToken : TypeCapture<Matrix?>()
