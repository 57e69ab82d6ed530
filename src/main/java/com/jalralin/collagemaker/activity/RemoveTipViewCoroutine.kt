/*
 * Detaches the parent's tip view from the parent's container.
 */
package com.jalralin.collagemaker.activity

class RemoveTipViewCoroutine(private val parent: AutoModeTipCoroutine) {

    fun run() {
        parent.container.removeView(parent.tipView)
    }
}
