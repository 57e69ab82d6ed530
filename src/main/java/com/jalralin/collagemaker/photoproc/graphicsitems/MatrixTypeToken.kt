/*
 * Subclasses Gson's TypeToken to capture the runtime Type of nullable Matrix.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems

import android.graphics.Matrix
import com.google.gson.reflect.TypeToken as TypeCapture

internal class MatrixTypeToken : TypeCapture<Matrix?>()
