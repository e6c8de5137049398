/*
 * Shows a full-screen, non-cancelable reward dialog with the diamonds gained, the balance before
 * the award and an ad. initView binds every view and the coin sound, and the confirm listener
 * depends on those fields. Tapping confirm reveals the red layer and top bar, plays the sound and
 * flies ten tagged images toward the balance text one after another. When the last image lands,
 * the coin view appears, Listener.onDismiss fires and the dialog closes; the player is released when
 * the view is destroyed.
 */
package com.zaltenia.module.main.product.dialog

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaltenia.advertisement.InfoFlowAdHelper
import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.base.StatusBarHelper
import com.zaltenia.extensions.dp
import com.zaltenia.widget.OnFastClickListener
import com.sw.basiclib.cache.user.SpUser

import sw.app.R

class GetDiamondRewardDialog(var diamond: Int) : BaseDialogFragment() {
    override fun getCanBack(): Boolean = false
    override fun getLayout(): Int = R.layout.dialog_get_diamond_reward
    private var flAd: FrameLayout? = null
    /**
     * A main-looper handler, so the staggered animation starts run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun initView() {
        flAd = view?.findViewById(R.id.fl_ad)
        tvTip = view?.findViewById(R.id.tv_tip)
        rlConfirm = view?.findViewById(R.id.rl_confirm)
        flPadding = view?.findViewById(R.id.fl_padding)
        flRed = view?.findViewById(R.id.fl_red)
        tvWelfareCoin = view?.findViewById(R.id.tv_welfare_coin)
        flCoin = view?.findViewById(R.id.fl_coin)
        llTop = view?.findViewById(R.id.ll_top)
        // MediaPlayer.create loads the coin-drop sound from raw resources; onDestroyView releases
        // it.
        player = MediaPlayer.create(context, R.raw.base_coin_drop)

        StatusBarHelper.initGradientViewGroup(requireActivity(), flPadding)
        tvTip?.text = "+$diamond"
        // Assumes SpUser's score already includes this reward, so subtracting shows the earlier
        // balance: a score of 150 with diamond 20 displays 130.
        tvWelfareCoin?.text = (SpUser.getScore() - diamond).toString()
        InfoFlowAdHelper.initAd(requireActivity(), flAd)
    }

    private var tvTip: TextView? = null
    override fun initResponseListener() {
    }

    override fun initListener() {
        rlConfirm?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                flRed?.visibility = View.VISIBLE
                llTop?.visibility = View.VISIBLE
                playAnimation() //播放动画
                // Any exception from prepare is swallowed so start is still called.
                try {
                    player?.prepare()
                } catch (e: Exception) {
                }
                player?.start()
            }
        })
    }

    private var rlConfirm: RelativeLayout? = null
    private var flPadding: FrameLayout? = null
    private var flRed: FrameLayout? = null
    internal var tvWelfareCoin: TextView? = null
    internal var flCoin: ConstraintLayout? = null
    private var llTop: ConstraintLayout? = null
    private fun playAnimation() {
        val targetLocation = IntArray(2)
        // The balance text's screen position is read once and shared by all ten flights as their
        // destination.
        tvWelfareCoin?.getLocationOnScreen(targetLocation) //获取硬币原点

        // Image i starts after i*40 ms, so the starts spread from 40 ms to 400 ms.
        for (i in 1..10) {
            handler.postDelayed({
                val redLocation = IntArray(2)
                // Images are found by the tags red_1 to red_10. A missing tag leaves red null and
                // its location at zero, and the ?. calls then skip it.
                val red = view?.findViewWithTag<ImageView>("red_${i}")
                red?.getLocationOnScreen(redLocation)

                //动画集合
                val set = AnimationSet(true).also {
                    // With true, the set's linear interpolator applies to all three children,
                    // which share a 600 ms duration and so finish together.
                    it.interpolator = LinearInterpolator()
                }
                //缩小动画
                val animScale = ScaleAnimation(1f, 0.3f, 1f, 0.3f)
                animScale.duration = 600
                animScale.repeatCount = 0
                set.addAnimation(animScale)

                //平移
                val animTranslate = TranslateAnimation(
                    0f, (targetLocation[0] - redLocation[0]).toFloat() + 10.dp,
                    0f, (targetLocation[1] - redLocation[1]).toFloat() + 10.dp
                )
                animTranslate.duration = 600
                animTranslate.repeatCount = 0
                set.addAnimation(animTranslate)
                //透明度
                val animAlpha = AlphaAnimation(1f, 0f)
                animAlpha.duration = 600
                animAlpha.repeatCount = 0
                set.addAnimation(animAlpha)

                red?.startAnimation(set)
                set.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        // Only the last image reveals the coin view, notifies the listener and closes.
                        // Earlier images are hidden because an animation without fillAfter returns
                        // them to their start.
                        if (i == 10) {
                            flCoin?.visibility = View.VISIBLE
                            listener?.onDismiss()
                            dismissAllowingStateLoss()
                        } else {
                            red?.visibility = View.GONE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }, i * 40L)
        }

    }

    private var player: MediaPlayer? = null

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
    }

    /**
     * Width 1.0f, match-parent height, top gravity and zero dim are handed to BaseDialogFragment
     * for the window layout.
     */
    override fun setWidth(): Float {
        return 1.0f
    }

    override fun setHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun setGravity(): Int {
        return Gravity.TOP
    }

    /**
     * Returns false here and in setCanceledOnTouchOutside, like canBack.
     */
    override fun setCancelable(): Boolean {
        return false
    }

    override fun setCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun setDimAmount(): Float {
        return 0f
    }

    private var listener: Listener? = null

    /**
     * Returns this so it can be chained after construction. Without a listener the animation still
     * ends, but nothing is notified.
     */
    fun setListener(listener: Listener): GetDiamondRewardDialog {
        this.listener = listener
        return this
    }

    interface Listener {
        fun onDismiss()
    }
}
