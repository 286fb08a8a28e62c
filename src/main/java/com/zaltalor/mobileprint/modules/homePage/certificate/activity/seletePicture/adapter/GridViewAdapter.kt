/*
 * Shows the ID card album as a grid of files, each with a check mark. The grid's clicks are
 * forwarded to the listener given to setOnItemClick, and that listener is expected to change
 * selectMap and refresh the grid.
 */
package com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import java.io.File

/**
 * The album grid of the ID card: each file with its check mark, checked while selectMap (path to
 * file) holds it. A tap goes to the listener of setOnItemClick, which keeps selectMap.
 */
class GridViewAdapter(
    private val activity: Activity,
    private val list: ArrayList<SingleImageModel>?,
    gridView: GridView
) : BaseAdapter() {

    /**
     * Keyed by path; LinkedHashMap keeps the order in which pictures were added.
     */
    val selectMap = LinkedHashMap<String, SingleImageModel>()
    private var onItemClick: ((View, Int) -> Unit)? = null

    init {
        // Until setOnItemClick is called, a click does nothing.
        gridView.setOnItemClickListener { _, view, position, _ -> onItemClick?.invoke(view, position) }
    }

    fun setOnItemClick(listener: (View, Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * A null list shows an empty grid.
     */
    override fun getCount() = list?.size ?: 0

    override fun getItem(position: Int) = list!![position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_picture, parent, false)
        val path = list!![position].path
        Glide.with(activity).load(File(path)).centerCrop().into(view.findViewById(R.id.img))
        view.findViewById<ImageView>(R.id.select)
            .setImageResource(if (selectMap.containsKey(path)) R.mipmap.dir_check else R.mipmap.dir_uncheck)
        return view
    }
}
