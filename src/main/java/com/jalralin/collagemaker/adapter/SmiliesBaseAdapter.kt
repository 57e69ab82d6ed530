package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.AppInitializer

abstract class SmiliesBaseAdapter(protected val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {

    /**
     * Null until setListener is called, so subclasses must null-check it before reporting clicks;
     * the private setter leaves setListener as the only way to change it.
     */
    protected var onClickItemEmojiListener: OnClickItemEmojiListener? = null
        private set

    protected val inflater: LayoutInflater = LayoutInflater.from(context)
    protected var position = 0

    init {
        AppInitializer.initialize()
    }

    fun setListener(listener: OnClickItemEmojiListener?) {
        onClickItemEmojiListener = listener
    }

    interface OnClickItemEmojiListener {
        fun onClickItemEmoji(view: View?, emjiName: String?, emjiCode: String?)
    }
}
