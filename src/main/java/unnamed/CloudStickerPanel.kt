package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import instagramstory.instastory.storymaker.R
import java.io.File

/**
 * The sticker packs the store manager knows that are downloaded: a pack's stickers are the files
 * in its folder of the cloud directory.
 */
fun PurchaseManager.getStickerPackages(): List<StickerItem> =
    getStoreItems().filterIsInstance<StickerItem>().filter { CloudStickerPanel.stickerFiles(it).isNotEmpty() }

/**
 * One downloaded sticker pack: its stickers in a grid of the pack's itemPerRow columns. A tap adds
 * the sticker to the page (locked for a pro sticker of the pack until it is unlocked) and to the
 * recent stickers.
 */
class CloudStickerPanel(private val bean: StickerItem = StickerItem()) : BaseStickerFragment() {

    companion object {
        /** The sticker files of a pack, in name order; none when it is not downloaded. */
        fun stickerFiles(bean: StickerItem): List<File> {
            val dir = File(FileUtils.getPackagePath(bean.packageName))
            return dir.listFiles()?.filter { it.isFile }?.sortedBy { it.name } ?: emptyList()
        }
    }

    private val paths = ArrayList<String>()

    override fun getPageName(): String = "CloudStickerPanel"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.title.visibility = View.GONE
        paths.addAll(stickerFiles(bean).map { it.absolutePath })
        viewBinding.emptyView.visibility = if (paths.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.recyclerView.layoutManager = GridLayoutManager(context, bean.itemPerRow)
        viewBinding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.sticker_grid_item, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val locked = bean.proIndexs.contains(position)
                holder.itemView.findViewById<View>(R.id.sticker_lock).visibility = if (locked) View.VISIBLE else View.GONE
                Glide.with(this@CloudStickerPanel).load(File(paths[position]))
                    .into(holder.itemView.findViewById<ImageView>(R.id.sticker_image))
            }

            override fun getItemCount(): Int = paths.size
        }
        ItemClickHelper.attach(viewBinding.recyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, position: Int, v: View) {
                val index = position
                val model = ThumbInfo(paths[index])
                model.setPath(paths[index])
                model.setName(bean.packageName)
                model.setPro(bean.proIndexs.contains(index))
                model.setUnlocked(bean.changeColor)
                addStickerFromModel(model)
            }
        })
    }
}
