package io.evbenor.mobilecorebridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * `DyteUtils` provides utility functions to interact with system and services apis
 * For example, to open browser, use `launchUrl` function
 * `DyteUtils` is intended for short utilities for the app. They should not be used for complex task.
 * Use appropriate libraries/controllers for such tasks.
 */
class DyteUtils(private val context: Context) {
    /**
     * Launches link on a browser
     *
     * @param url URL to open
     * @return does launching operation was successful
     */
    fun launchUrl(url: String): Boolean {
        // Only ActivityNotFoundException is caught. Any other exception from parsing or starting
        // the activity reaches the caller.
        try {
            val formattedUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) {
                "http://$url"
            } else {
                url
            }
            val webpage: Uri = Uri.parse(formattedUrl)
            val intent = Intent(Intent.ACTION_VIEW, webpage).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                // Needed when the context is not an Activity, since Android refuses to start an
                // activity from such a context without a new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent);
            return true;
        } catch (e: ActivityNotFoundException) {
            // False means no installed app can handle the link.
            return false;
        }
    }
}
