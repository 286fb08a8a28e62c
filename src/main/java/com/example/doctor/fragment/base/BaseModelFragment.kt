/*
 * Inflates the layout chosen by the subclass and keeps it in root. Once the view exists, it runs
 * three subclass hooks in a fixed order: view setup, model observation, then data loading.
 * initTitle reads root, so it only works after onCreateView has run.
 */
package com.example.doctor.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.icsp.mobileapp.R

abstract class BaseModelFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var root: View

    /**
     * The !! throws if the fragment is not attached on first read; after that, the first value
     * stays cached.
     */
    val activityContext: FragmentActivity by lazy { activity!! }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(getLayoutId(), container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeModel()
        initData()
    }

    /**
     * Hides the back button and shows the given title.
     */
    fun initTitle(title: String) {
        val backImg = root.findViewById<ImageView>(R.id.back)
        backImg.visibility = View.GONE
        root.findViewById<TextView>(R.id.titleName).text = title
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun observeModel()

    protected abstract fun initView()

    /**
     * Data Init
     */
    protected open fun initData() {

    }
}
