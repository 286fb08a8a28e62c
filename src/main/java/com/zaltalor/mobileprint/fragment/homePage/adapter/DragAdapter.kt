package com.zaltalor.mobileprint.fragment.homePage.adapter

import adapter_tool.BaseCommAdapter
import adapter_tool.ViewHolder
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageBean
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity
import org.greenrobot.eventbus.EventBus
import sharepresenter.ShareCommon
import sharepresenter.SharedPreferencesUtils

/**
 * The home tiles of the given list (the home page's own list). A long press enters edit mode,
 * where each tile has a remove badge and can be dragged to another place; every change is saved
 * under ShareCommon.homeList.
 */
class DragAdapter(
    private val activity: Context?,
    private val list: ArrayList<HomePageEntity>,
    grid: DragGrid
) : BaseCommAdapter<HomePageEntity>(list) {

    var isDelete = false
        private set
    private var dragPosition = -1

    init {
        grid.setOnItemLongClickListener { _, _, position, _ ->
            startDrag(position)
            grid.startDrag()
            true
        }
    }

    fun setisDelete(delete: Boolean) {
        isDelete = delete
    }

    override fun getLayoutId() = R.layout.item_home_tile

    override fun setUI(viewHolder: ViewHolder, position: Int, context: Context) {
        val entity = list[position]
        val tile = viewHolder.getView<View>(R.id.tile)
        tile.setBackgroundResource(entity.bg)
        tile.alpha = if (position == dragPosition) 0.4f else 1f
        viewHolder.getView<ImageView>(R.id.tile_icon).setImageResource(entity.img)
        viewHolder.getView<TextView>(R.id.tile_name).text = entity.name
        val remove = viewHolder.getView<TextView>(R.id.tile_remove)
        remove.visibility = if (isDelete) View.VISIBLE else View.GONE
        remove.setOnClickListener {
            list.removeAt(position)
            save()
        }
    }

    /**
     * Enters edit mode (the home page shows its edit panel) and picks up the tile.
     */
    fun startDrag(position: Int) {
        if (!isDelete) {
            isDelete = true
            EventBus.getDefault().post(HomePageBean(""))
        }
        dragPosition = position
        notifyDataSetChanged()
    }

    /**
     * Moves the picked-up tile to the given place.
     */
    fun dragTo(position: Int) {
        if (dragPosition == -1 || position == dragPosition || position !in list.indices) return
        list.add(position, list.removeAt(dragPosition))
        dragPosition = position
        notifyDataSetChanged()
    }

    fun stopDrag() {
        if (dragPosition == -1) return
        dragPosition = -1
        save()
    }

    private fun save() {
        SharedPreferencesUtils.putBean(activity, ShareCommon.homeList, list)
        notifyDataSetChanged()
    }
}
