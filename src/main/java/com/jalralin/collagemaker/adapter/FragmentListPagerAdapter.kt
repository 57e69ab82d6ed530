package com.jalralin.collagemaker.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import unnamed.SelectTemplateFragment
import unnamed.TemplateClickListener
import unnamed.TemplateInfo

/**
 * The template picker's pages: one SelectTemplateFragment for each template pack, which tells
 * listener the template tapped.
 */
class FragmentListPagerAdapter(
    fragmentManager: FragmentManager,
    private val beans: List<TemplateInfo>,
    private val listener: TemplateClickListener
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = beans.size

    override fun getItem(position: Int): Fragment = SelectTemplateFragment(beans[position], listener)
}
