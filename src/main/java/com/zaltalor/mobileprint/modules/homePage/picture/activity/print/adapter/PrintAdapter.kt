package com.zaltalor.mobileprint.modules.homePage.picture.activity.print.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean
import ixteMex.bean.PageSize
import ixteMex.printUtils.PrintUtils

/**
 * The preview pages: each page at the paper's size (turned for landscape) with its image, the
 * print image once there is one, and its check mark, shown once rendering has ended. Taps on the
 * page and on the check mark go to the item click with the page's index.
 */
class PrintAdapter(private val activity: Activity, private val beanList: ArrayList<PrintJobBean>) : PagerAdapter() {

    private var portrait = true
    private var pageSize: PageSize? = null
    private var renderFinish = false
    private var onItemClick: ((View, Int) -> Unit)? = null
    private val views = HashMap<Int, View>()

    fun setPortrait(portrait: Boolean) {
        this.portrait = portrait
    }

    /** Paper 0 A4, 1 A5, 2 A5 landscape, 3 Letter, until its size on screen is set. */
    fun setPaperSize(paperSize: Int) {
        pageSize = PrintUtils.getPageSize(paperSize)
    }

    /** The page's size on screen, in pixels. */
    fun setPaperSize(pageSize: PageSize) {
        this.pageSize = pageSize
        changeData()
    }

    fun setRenderFinish(renderFinish: Boolean) {
        this.renderFinish = renderFinish
        changeData()
    }

    fun setOnItemClick(onItemClick: (View, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun changeData() {
        notifyDataSetChanged()
    }

    fun changeImageData(index: Int) {
        views[index]?.let { bind(it, index) }
    }

    fun onDestroy() {
        views.clear()
    }

    override fun getCount() = beanList.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_print_page, container, false)
        view.findViewById<View>(R.id.select).setOnClickListener { onItemClick?.invoke(it, position) }
        view.findViewById<View>(R.id.item_paper_content).setOnClickListener { onItemClick?.invoke(it, position) }
        bind(view, position)
        container.addView(view)
        views[position] = view
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        if (views[position] === obj) views.remove(position)
    }

    private fun bind(view: View, position: Int) {
        if (position >= beanList.size || activity.isDestroyed) return
        val bean = beanList[position]
        val page = view.findViewById<ImageView>(R.id.item_paper_content)
        pageSize?.let {
            page.layoutParams = FrameLayout.LayoutParams(if (portrait) it.width else it.height,
                if (portrait) it.height else it.width, android.view.Gravity.CENTER)
        }
        Glide.with(activity).load(if (TextUtils.isEmpty(bean.highPath)) bean.path else bean.highPath).fitCenter().into(page)
        val select = view.findViewById<ImageView>(R.id.select)
        select.visibility = if (renderFinish) View.VISIBLE else View.INVISIBLE
        select.setImageResource(if (bean.isSelect) R.mipmap.dir_check else R.mipmap.dir_uncheck)
    }
}
