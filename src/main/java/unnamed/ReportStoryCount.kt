package unnamed

import com.jalralin.collagemaker.model.storymodel.StoryData

/**
 * Sets enabled to true only for stories with at most one image, then reports position 5.
 */
suspend fun reportStoryCount(listener: StateListener?,data:StoryData){
    if (listener != null) {
        listener.onEnabledChanged(data.imageList.size <= 1) // 加载了故事
        listener.onPositionChanged(5)
    }
}
