package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
import instagramstory.instastory.storymaker.R
import java.io.File

/** The sticker packs the store lists, downloaded or not. */
fun PurchaseManager.getStickerPackages(): List<StickerItem> = getStoreItems().filterIsInstance<StickerItem>()

/**
 * One sticker pack of the store: once downloaded, its stickers (the files in its folder of the
 * cloud directory) in a grid of the pack's itemPerRow columns. A tap adds the sticker to the page
 * (locked for a pro sticker of the pack until it is unlocked) and to the recent stickers. Until
 * then the empty view offers the pack: a free or bought one downloads with its progress (a
 * failure says so and is tried again by the next tap), a Pro one opens the Pro page and one to
 * buy goes to the purchase.
 */
class CloudStickerPanel(private val bean: StickerItem = StickerItem()) : BaseStickerFragment(),
    PurchaseManager.DownloadCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        /** The sticker files of a pack, in name order; none when it is not downloaded. */
        fun stickerFiles(bean: StickerItem): List<File> {
            val dir = File(FileUtils.getPackagePath(bean.packageName))
            return dir.listFiles()?.filter { it.isFile }?.sortedBy { it.name } ?: emptyList()
        }
    }

    private val paths = ArrayList<String>()

    private var failed = false

    override fun getPageName(): String = "CloudStickerPanel"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.title.visibility = View.GONE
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
        viewBinding.emptyView.setOnClickListener { getPack() }
        PurchaseManager.getInstance().addDownloadCallback(this)
        requireContext().getSharedPreferences("iab", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this)
        showPack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PurchaseManager.getInstance().removeDownloadCallback(this)
        requireContext().getSharedPreferences("iab", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun isLocked() = bean.downloadState != 0 && PrefsHelper.isLocked(context, bean.packageName)

    /** The stickers of a downloaded pack, or what the empty view offers for it. */
    private fun showPack() {
        paths.clear()
        if (bean.hasDownloaded()) {
            paths.addAll(stickerFiles(bean).map { it.absolutePath })
        }
        viewBinding.recyclerView.adapter?.notifyDataSetChanged()
        viewBinding.emptyView.visibility = if (paths.isEmpty()) View.VISIBLE else View.GONE
        val progress = PurchaseManager.getInstance().getDownloadProgress(bean.packageName)
        viewBinding.emptyView.text = when {
            bean.hasDownloaded() -> getString(R.string.sticker_empty)
            isLocked() -> if (bean.isSubscribed) getString(R.string.fq) else StoryAlbumNames.getPriceText(bean)
            progress >= 0 -> getString(R.string.store_downloading, progress)
            failed -> getString(R.string.store_download_failed)
            else -> getString(R.string.font_download)
        }
    }

    private fun getPack() {
        if (bean.hasDownloaded()) {
            return
        }
        if (!isLocked()) {
            PurchaseManager.getInstance().download(bean)
        } else if (bean.isSubscribed) {
            FragmentFactory.addFragment(requireAppActivity(), SubscribeProFragment::class.java,
                Bundle().apply { putString("PRO_FROM", "CloudSticker") }, R.id.ip, true, true)
        } else {
            PurchaseManager.getInstance().purchase(appActivity, bean.packageId)
        }
    }

    override fun onDownloadStarted(downloadKey: String?) {
        failed = false
        onDownloadProgress(downloadKey, 0)
    }

    override fun onDownloadProgress(downloadKey: String?, progress: Int) {
        if (downloadKey == bean.packageName && view != null) {
            viewBinding.emptyView.text = getString(R.string.store_downloading, progress)
        }
    }

    override fun onDownloadFinished(downloadKey: String?) {
        if (downloadKey == bean.packageName && view != null) {
            showPack()
        }
    }

    override fun onDownloadFailed(downloadKey: String?) {
        if (downloadKey == bean.packageName && view != null) {
            failed = true
            showPack()
        }
    }

    /** A purchase or the Pro subscription unlocks the pack. */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (view != null) {
            showPack()
        }
    }
}
