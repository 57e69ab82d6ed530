/*
 * Orders albums newest first by comparing createTime with the arguments swapped.
 */
package unnamed

import com.jalralin.collagemaker.model.storymodel.StoryAlbum

internal class StoryAlbumComparator : Comparator<StoryAlbum> {
    override fun compare(o1: StoryAlbum, o2: StoryAlbum): Int {
        return compareValues(o2.createTime, o1.createTime)
    }
}
