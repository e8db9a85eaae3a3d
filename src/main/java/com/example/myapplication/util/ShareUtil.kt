package com.example.myapplication.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import com.example.myapplication.R

/**
 * Draws the laid-out view into a bitmap, caches it and offers it to a chooser of sharing apps.
 */
fun shareView(activity: Activity, view: View) {
    // The view must already be laid out. A width or height of 0 makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/jpeg"
    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.cacheBitmap(activity, bitmap))
    // Lets the receiving app read the cached file through the uri without its own storage
    // permission.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)))
}

fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Opens this app's store page.
 */
fun rate(context: Context) {
    // Built from the package name at run time, so the link matches whichever application id this
    // build has.
    openUrl(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
}
