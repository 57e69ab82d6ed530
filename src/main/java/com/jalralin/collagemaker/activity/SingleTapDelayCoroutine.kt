/*
 * Waits one second, then releases the sclick:button-click key in ClickThrottle.
 */
package com.jalralin.collagemaker.activity

import kotlinx.coroutines.delay
import unnamed.ClickThrottle

internal class SingleTapDelayCoroutine {
    suspend fun run() {
        delay(1000L)
        ClickThrottle.release("sclick:button-click")
    }
}
