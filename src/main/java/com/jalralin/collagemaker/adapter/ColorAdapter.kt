/*
 * Fills a RecyclerView with color swatches that follow a run of fixed slots: a "no color" slot
 * (only when the header is shown), a custom-color swatch and a picker slot, then one swatch for
 * each entry in colors. Each bound row stores its meaning in itemView.tag: -20, Int.MAX_VALUE,
 * Int.MIN_VALUE, or the color value itself. selectedPosition decides which row is drawn raised and
 * highlighted. Every index is offset by 3 with the header and by 2 without it, so setShowHeader
 * has to run before rows are bound and before selectColor is called.
 */
package com.jalralin.collagemaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.jalralin.collagemaker.widget.ImageBorderView

import instagramstory.instastory.storymaker.R

import unnamed.MathUtil
import unnamed.StoryUtils
import unnamed.ViewUtils

class ColorAdapter(private var colors: List<Int>) :
	androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

	private class ColorViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

		val cardView: androidx.cardview.widget.CardView = view.findViewById(R.id.fn)

		val borderView: com.jalralin.collagemaker.widget.ImageBorderView = view.findViewById(R.id.ub)

	}

	/**
	 * This is an adapter position, not an index into colors, and -1 means nothing is selected. The
	 * setter rebinds both the previous row and the new row so the highlight moves between them.
	 */
	var selectedPosition = -1
		set(position) {
			val prevPosition = field
			field = position
			notifyItemChanged(prevPosition)
			notifyItemChanged(position)
		}

	private val selectedElevation =
		ViewUtils.dp2px(StoryUtils.instance.getAppContext(), 3f)

	private var showHeader = false

	private val pickerMargin = ViewUtils.dp2px(StoryUtils.instance.getAppContext(), 20f)

	private val isRtl = ViewUtils.isRtl(StoryUtils.instance.getAppContext())

	// -20 means no custom color has been chosen
	private var customColor = -20

	fun setCustomColor(color: Int) {
		if (customColor != color) {
			customColor = color
			// The custom swatch is at position 1 when the header is shown and at position 0
			// otherwise.
			notifyItemChanged(if (showHeader) 1 else 0)
		}
	}

	fun setColors(data: List<Int>) {
		colors = data
		// The old position may point at a different color, or past the end, in the new list.
		selectedPosition = -1
		notifyDataSetChanged()
	}

	fun setShowHeader(show: Boolean) {
		// Nothing is notified here, even though item count, tags and offsets all change, so the
		// caller has to refresh the list.
		showHeader = show
	}

	fun selectColor(color: Int) {
		if (color == -20 && showHeader) {
			selectedPosition = 0
		} else {
			// Colors that are not in the list leave the current selection as it is.
			val index = colors.indexOf(color)

			if (index != -1) {
				// For example, with colors [red, blue] and the header shown, selectColor(blue)
				// gives index 1 and selects position 4. Without the header it selects position 3.
				selectedPosition = (if (showHeader) 3 else 2) + index
			}
		}
	}

	override fun getItemCount(): Int {
		// For example, 5 colors with the header gives 8 items, and 7 without it.
		return colors.size + if (showHeader) 3 else 2
	}

	override fun onBindViewHolder(
		holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
		position: Int
	) {
		if (holder !is ColorViewHolder)
			return

		val layoutParams =
			holder.itemView.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams
		// Holders are recycled, so margins, image, border and scale type are reset first.
		// Otherwise a former picker row would keep its margin and hidden border.
		layoutParams.leftMargin = 0
		layoutParams.rightMargin = 0
		holder.borderView.setImageResource(0)
		holder.borderView.background = null
		holder.borderView.setBorderVisible(true)
		holder.borderView.scaleType = ImageView.ScaleType.CENTER

		// Item tags: -20 = no color, Int.MAX_VALUE = custom color, Int.MIN_VALUE = color picker
		if (showHeader) {
			when (position) {
				0 -> {
					holder.itemView.tag = -20
					holder.borderView.setBackgroundResource(
						if (selectedPosition == position) {
							R.drawable.jk
						} else {
							R.drawable.jj
						}
					)
				}
				1 -> {
					holder.itemView.tag = Int.MAX_VALUE
					holder.borderView.setImageResource(R.drawable.le)
					if (customColor != -20) {
						holder.borderView.setBackgroundColor(customColor)
						// A custom color that is not light gets the alternate icon drawable.
						if (!ViewUtils.isLightColor(customColor)) {
							holder.borderView.setImageResource(R.drawable.lf)
						}
					} else {
						holder.borderView.setBackgroundColor(
							StoryUtils.instance.getColor3(
								R.color.ci
							)
						)
					}
				}
				2 -> {
					holder.itemView.tag = Int.MIN_VALUE
					holder.borderView.setBorderVisible(false)
					holder.borderView.scaleType = ImageView.ScaleType.FIT_CENTER
					holder.borderView.setImageResource(R.drawable.jm)

					if (isRtl) {
						// The 20dp gap goes on the left in RTL and on the right otherwise.
						layoutParams.leftMargin = MathUtil.roundToInt(pickerMargin)
					} else {
						layoutParams.rightMargin = MathUtil.roundToInt(pickerMargin)
					}
				}
				else -> {
					// Skips the three fixed slots, so position 3 maps to colors[0].
					holder.itemView.tag = colors[position - 3]
					holder.borderView.setBackgroundColor(colors[position - 3])
				}
			}
		} else {
			when (position) {
				0 -> {
					holder.itemView.tag = Int.MAX_VALUE
					holder.borderView.setImageResource(R.drawable.le)
					if (customColor != -20) {
						holder.borderView.setBackgroundColor(customColor)
						if (!ViewUtils.isLightColor(customColor)) {
							holder.borderView.setImageResource(R.drawable.lf)
						}
					} else {
						holder.borderView.setBackgroundColor(
							StoryUtils.instance.getColor3(
								R.color.ci
							)
						)
					}
				}
				1 -> {
					holder.itemView.tag = Int.MIN_VALUE
					holder.borderView.setBorderVisible(false)
					holder.borderView.scaleType = ImageView.ScaleType.FIT_CENTER
					holder.borderView.setImageResource(R.drawable.jm)

					if (isRtl) {
						// Without the header the gap is 3 × selectedElevation, which is 9dp
						// instead of pickerMargin's 20dp.
						layoutParams.leftMargin = MathUtil.roundToInt(3 * selectedElevation)
					} else {
						layoutParams.rightMargin = MathUtil.roundToInt(3 * selectedElevation)
					}
				}
				else -> {
					// Skips the two fixed slots, so position 2 maps to colors[0].
					holder.itemView.tag = colors[position - 2]
					holder.borderView.setBackgroundColor(colors[position - 2])
				}
			}
		}

		if (selectedPosition == position) {
			holder.borderView.setHighlighted(true)
			holder.cardView.cardElevation = selectedElevation
			// The selected card is stretched vertically by 10/9, about 11%, and lifted to 3dp
			// elevation.
			holder.cardView.scaleY = 10 / 9f
		} else {
			holder.borderView.setHighlighted(false)
			holder.cardView.cardElevation = 0f
			holder.cardView.scaleY = 1f
		}
	}

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): androidx.recyclerview.widget.RecyclerView.ViewHolder {
		return ColorViewHolder(
			LayoutInflater.from(parent.context).inflate(R.layout.c_, parent,
				false
			)
		)
	}

}
