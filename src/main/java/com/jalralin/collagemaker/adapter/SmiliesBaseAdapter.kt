/*
 * Abstract RecyclerView adapter base that gives subclasses an inflater built from the context, an
 * item size and an optional action listener, and leaves onClick to them.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseClickAdapter(protected val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {

    protected var listener: OnItemActionListener? = null
        /**
         * The private setter makes setListener the only way for outside code to change the
         * listener, and passing null clears it.
         */
        private set

    protected val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays 0 until setPosition is called.
     */
    protected var itemSize = 0

    fun setListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    /** The size in pixels each item image is loaded at. */
    fun setPosition(size: Int) {
        itemSize = size
    }

    interface OnItemActionListener {
        fun onItemAction(v: View, type: String, emojiName: String)
    }
}
