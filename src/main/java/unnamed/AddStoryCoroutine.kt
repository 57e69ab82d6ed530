/*
 * Suspend wrapper that adds one story through CoroutineUtils, passing false.
 */
package unnamed

import com.jalralin.collagemaker.model.storymodel.StoryData

suspend fun addStoryCoroutine(storyData: StoryData, listener: StateListener?) {
    CoroutineUtils.addStory(storyData, listener, false)
}
