package com.zaltalor.mobileprint.modules.homePage.picture.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import camera.CameraUtils
import com.bumptech.glide.Glide
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import java.io.File

/**
 * The picture grid: the camera slot first (a model with no path), then the pictures, each with
 * its check mark. A tap on a picture picks it or puts it back; pickBar shows while any is picked.
 */
class GridViewAdapter(
    private val activity: Activity,
    private val list: ArrayList<SingleImageModel?>,
    private val pickBar: View,
    gridView: GridView
) : BaseAdapter() {

    /** The picked pictures, in the order they were picked. */
    val picklist = ArrayList<String>()

    /** Where the camera writes the photo it takes. */
    var currentPhotoPath: String? = null

    /** Set on the phone-scan grid; the grid works the same on both. */
    var scan = false

    init {
        pickBar.visibility = View.GONE
        gridView.setOnItemClickListener { _, _, position, _ ->
            val path = list[position]?.path ?: ""
            if (path.isEmpty()) {
                currentPhotoPath = CameraUtils.takePhoto(activity, 12)
            } else {
                if (!picklist.remove(path)) picklist.add(path)
                pickBar.visibility = if (picklist.isEmpty()) View.GONE else View.VISIBLE
                notifyDataSetChanged()
            }
        }
    }

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_picture, parent, false)
        val image = view.findViewById<ImageView>(R.id.img)
        val select = view.findViewById<ImageView>(R.id.select)
        val path = list[position]?.path ?: ""
        view.findViewById<View>(R.id.take_photo).visibility = if (path.isEmpty()) View.VISIBLE else View.GONE
        if (path.isEmpty()) {
            image.setImageResource(R.mipmap.camera)
            select.visibility = View.GONE
        } else {
            Glide.with(activity).load(File(path)).centerCrop().into(image)
            select.visibility = View.VISIBLE
            select.setImageResource(if (picklist.contains(path)) R.mipmap.dir_check else R.mipmap.dir_uncheck)
        }
        return view
    }
}
