package obnotix.android.shared.region

import android.util.Log
import obnotix.android.shared.region.service.AnalyticsService

/**
 * The app's error log: errors and messages go to the Android log. Events go to the regional
 * analytics service while the app runs from the China distribution (RegionSetup sets both fields),
 * and to the Android log otherwise.
 */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    var inChina: Boolean = false

    @JvmStatic
    var analytics: AnalyticsService? = null

    @JvmStatic
    fun log(e: Throwable?) {
        Log.e(TAG, e.toString(), e)
    }

    @JvmStatic
    fun log(message: String?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun log(message: String?, e: Throwable?) {
        Log.e(TAG, message.toString(), e)
    }

    @JvmStatic
    fun logException(e: Throwable?) = log(e)

    @JvmStatic
    fun logError(e: Throwable?) = log(e)

    @JvmStatic
    fun logError(message: String?, e: Throwable?) = log(message, e)

    @JvmStatic
    fun logMessage(message: String?) = log(message)

    @JvmStatic
    fun report(e: Throwable?) = log(e)

    @JvmStatic
    fun error(e: Throwable?) = log(e)

    @JvmStatic
    fun info(message: String?) = log(message)

    @JvmStatic
    fun event(category: String, action: String, label: String) = trackEvent(category, action, label)

    @JvmStatic
    fun trackEvent(category: String, action: String, label: String) {
        val service = analytics
        if (inChina && service != null) {
            service.trackEvent(category, action, label)
        } else {
            Log.i(TAG, "$category/$action/$label")
        }
    }
}
