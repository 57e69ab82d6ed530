package unnamed

import android.content.Context
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards to CoroutineUtils.savePage unchanged, handing on the scope passed as coroutineContext
 * as the fourth argument.
 */
suspend fun savePageJob(context: Context,graphicsHolder: GridContainerItem?,listener: ItemChangeListener?,coroutineContext:CoroutineScope){
    CoroutineUtils.savePage(context, graphicsHolder, listener, coroutineContext)
}
