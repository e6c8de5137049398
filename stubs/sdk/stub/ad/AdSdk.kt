// Stand-in for the ad network SDK (reward video, banner, interstitial, info-flow): no network; a reward video ends at
// once with the eCPM of the setting sw.ad.ecpm (default 30) and a new show id; the other ads are placeholder views.
package stub.ad

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

object AdSdk {
    interface RewardListener {
        fun onReward(ecpm: Float, showId: String)
        fun onClose()
    }

    private var shows = 0

    fun playRewardVideo(activity: Activity, listener: RewardListener) {
        val ecpm = System.getProperty("sw.ad.ecpm", "30")!!.toFloat()
        val showId = "${activity.packageName}-${System.currentTimeMillis()}-${++shows}"
        Handler(Looper.getMainLooper()).post {
            listener.onReward(ecpm, showId)
            listener.onClose()
        }
    }

    fun showBanner(container: ViewGroup, heightDp: Int) = place(container, "广告 banner", Color.rgb(255, 193, 7), heightDp)

    fun showInfoFlow(container: ViewGroup) = place(container, "广告 info-flow", Color.rgb(144, 202, 249), 120)

    fun showInterstitial(activity: Activity): Dialog = Dialog(activity).also { d ->
        d.setContentView(adView(activity, "广告 interstitial", Color.rgb(206, 147, 216)).apply {
            minHeight = (300 * activity.resources.displayMetrics.density).toInt()
            setOnClickListener { d.dismiss() }
        })
        d.show()
    }

    private fun place(container: ViewGroup, text: String, color: Int, heightDp: Int) {
        container.removeAllViews()
        val height = (heightDp * container.resources.displayMetrics.density).toInt()
        container.addView(adView(container.context, text, color), ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    private fun adView(context: Context, text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setBackgroundColor(color)
    }
}
