package com.zaltalor.mobileprint.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import fileUtils.FileUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ixteMex.printUtils.PrintUtils
import java.io.FileOutputStream
import java.io.IOException

/**
 * The page of an ID card copy: the front above the back, each at the card's size (85.6 x 54 mm),
 * on a white page of the chosen paper at 200 dpi, as a PNG in the temp folder.
 */
class IDCardUtils {

    /** The page's file for paper 0 A4, 1 A5, 2 A5 landscape, 3 Letter. */
    fun getFileName(paperSize: Int) = FileUtil.getTempPath() + "IDCard_" + PrintUtils.getPaperStr(paperSize) + ".png"

    fun getIDCardImage(front: String, back: String, paperSize: Int): Single<String> = Single.fromCallable {
        val paper = PrintUtils.getPageSize(paperSize)
        val width = paper.width * DPI / 72
        val height = paper.height * DPI / 72
        val page = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(page)
        canvas.drawColor(Color.WHITE)
        val cardWidth = 85.6f / 25.4f * DPI
        val cardHeight = 54f / 25.4f * DPI
        for ((i, path) in listOf(front, back).withIndex()) {
            val side = BitmapFactory.decodeFile(path) ?: throw IOException("not a picture: $path")
            val top = height * (2 * i + 1) / 4f - cardHeight / 2
            val left = (width - cardWidth) / 2
            canvas.drawBitmap(side, null, RectF(left, top, left + cardWidth, top + cardHeight), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val file = getFileName(paperSize)
        FileOutputStream(file).use { page.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val DPI = 200
    }
}
