/*
 * Shows a full-screen reward dialog that cannot be dismissed by back or outside taps and reports
 * how much gold the user gained. initView binds views, shows the balance as it was before the
 * reward, and plays an SVGA bonus animation whose frame 30 starts a count-up of the gained amount.
 * It also loads an info-flow ad into its container. Tapping confirm plays a coin sound and flies
 * ten coin images into the balance text; the tenth coin's landing updates the balance, notifies
 * the listener and closes. Tapping the double-reward area instead hands type and getGold to the
 * listener and closes at once.
 */
package com.zaltenia.module.main.task.dialog

import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaltenia.advertisement.InfoFlowAdHelper
import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.base.StatusBarHelper
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.extensions.dp
import com.zaltenia.widget.OnFastClickListener
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sw.basiclib.cache.user.SpUser

import sw.app.R

/**
 * getGold is the total gained and rewardGold the bonus part inside it; type picks the header image
 * only when isFromTask is true.
 */
class GoldRewardDoubleDialog(val getGold: Int, val rewardGold: Int, val type: Int, var isFromTask: Boolean) :
    BaseDialogFragment() {
    private var svgaGoldNum: SVGAImageView? = null

    private var tvTip: TextView? = null
    private var tvConfirm: TextView? = null
    private var clDoubleReward: ConstraintLayout? = null
    /**
     * Main-looper handler so the staggered coin animations posted from playAnimation run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var ivRewardTip: ImageView? = null
    private var ivHead: ImageView? = null
    private var flAd: FrameLayout? = null
    private var llScoreTop: LinearLayout? = null
    private var flPadding: FrameLayout? = null
    var tvCoinBalance: TextView? = null
    private var flRed: FrameLayout? = null
    var rlGold: RelativeLayout? = null
    /**
     * Created in initView and released in onDestroyView, so initView must run before the view is
     * destroyed.
     */
    lateinit var player: MediaPlayer
    private var listener: Listener? = null

    override fun setWidth() = 1f
    override fun setHeight() = ViewGroup.LayoutParams.MATCH_PARENT
    override fun setGravity() = Gravity.TOP
    override fun getLayout(): Int = R.layout.dialog_gold_reward_double
    override fun setDimAmount(): Float {
        return 0f
    }

    override fun setCanceledOnTouchOutside() = false
    override fun getCanBack() = false
    override fun setCancelable() = false

    override fun initView() {
        // Event 1 is posted on open and event 2 in onDestroyView, so the two are paired per
        // dialog.
        EventBusHelper.post(VideoControlEvent(1))
        svgaGoldNum = view?.findViewById(R.id.svga_gold_num)
        tvTip = view?.findViewById(R.id.tv_tip)
        tvConfirm = view?.findViewById(R.id.tv_confirm)
        clDoubleReward = view?.findViewById(R.id.cl_double_reward)
        ivRewardTip = view?.findViewById(R.id.iv_reward_tip)
        ivHead = view?.findViewById(R.id.iv_head)
        flAd = view?.findViewById(R.id.fl_ad)
        llScoreTop = view?.findViewById(R.id.ll_score_top)
        flPadding = view?.findViewById(R.id.fl_padding)
        tvCoinBalance = view?.findViewById(R.id.tv_gold_balance)
        flRed = view?.findViewById(R.id.fl_red)
        rlGold = view?.findViewById(R.id.rl_gold)
        player = MediaPlayer.create(context, R.raw.base_coin_drop)
        val rlRed = view?.findViewById<RelativeLayout>(R.id.rl_red)
        rlRed?.visibility = View.INVISIBLE
        // Stored gold is treated as already including getGold: with 1500 stored and getGold 300
        // this shows 1200, and the tenth coin later sets it to 1500.
        tvCoinBalance?.text = (SpUser.getGold() - getGold).toString()
        StatusBarHelper.initGradientViewGroup(requireActivity(), flPadding)
        // With a bonus the tip starts at the base amount, e.g. getGold 300 and rewardGold 100 show
        // "+200" until the count-up reaches "+300".
        val tip = if (rewardGold > 0) {
            ivRewardTip?.visibility = View.VISIBLE
            "+${getGold - rewardGold}"
        } else {
            ivRewardTip?.visibility = View.GONE
            "+$getGold"
        }
        tvTip?.text = tip
        // With false the animation is only placed on frame 1 and not played.
        if (rewardGold > 0) {
            playSvga(true)
        } else {
            playSvga(false)
        }
        if (isFromTask) {
            // Types 6, 7 and 9 share the mission header and 10 uses the sign header; any other
            // task type keeps whatever the layout sets.
            when (type) {
                6, 7, 9 -> {
                    ivHead?.setImageResource(R.mipmap.ic_mission_reward_title)
                }

                10 -> {
                    ivHead?.setImageResource(R.mipmap.ic_sign_reward_title)
                }
            }
        } else {
            ivHead?.setImageResource(R.mipmap.ic_get_reward_title)
        }
        activity?.let {
            InfoFlowAdHelper.initAd(it, flAd)
        }
    }

    override fun initListener() {
        tvConfirm?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                llScoreTop?.visibility = View.VISIBLE
                flRed?.visibility = View.VISIBLE

                playAnimation()
                try {
                    // Any prepare failure is swallowed so start is still reached.
                    player.prepare()
                } catch (_: Exception) {
                }
                player.start()
            }
        })
        clDoubleReward?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // This path skips the coin animation and listener.dismiss; only onDouble is called
                // before closing.
                listener?.onDouble(type, getGold)
                dismissAllowingStateLoss()
            }

        })
    }

    override fun initResponseListener() {
    }

    private fun playSvga(isPlay: Boolean) {
        // The callback is set before decoding so it is attached when playback starts after decode.
        svgaGoldNum?.callback = object : SVGACallback {
            override fun onFinished() {
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            // Frame 30 is the point where the count-up of the bonus begins.
            override fun onStep(frame: Int, percentage: Double) {
                if (frame == 30) {
                    startValueAnimator()
                }
            }
        }
        val parser = SVGAParser(requireActivity())
        parser.decodeFromAssets("extra_bonus.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                // Builds the white "Lv<level>" label that replaces the "text_lv" element inside
                // the SVGA.
                val spannableString = SpannableStringBuilder("Lv${SpUser.getLevel()}补贴奖励")
                val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.white_ffffff))
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val textPaint = TextPaint()
                textPaint.textSize = 16f
                textPaint.isFakeBoldText = true
                val staticLayout = StaticLayout(
                    spannableString,
                    0,
                    spannableString.length,
                    textPaint,
                    spannableString.length,
                    Layout.Alignment.ALIGN_CENTER, 1f, 1f, false
                )
                dynamicEntity.setDynamicText(staticLayout, "text_lv")
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                svgaGoldNum?.setImageDrawable(drawable)
                // Plays once, so frame 30 and the count-up are reached only once.
                svgaGoldNum?.loops = 1
                svgaGoldNum?.stepToFrame(1, isPlay)
            }

            // On decode failure nothing is shown and the count-up never starts, leaving the tip at
            // its initial text.
            override fun onError() {

            }
        })
    }

    private fun playAnimation() {
        // The target position is read once, before any coin starts moving.
        val locationGoal = IntArray(2)
        tvCoinBalance?.getLocationOnScreen(locationGoal)

        // Coins tagged gold_1 to gold_10 start 40 ms apart: coin 1 at 40 ms, coin 10 at 400 ms,
        // each flying for 500 ms, so the last lands at about 900 ms.
        for (i in 1..10) {
            handler.postDelayed({
                val locationOrg = IntArray(2)
                val goldImage: ImageView? =
                    view?.findViewWithTag("gold_$i")
                goldImage?.getLocationOnScreen(locationOrg)

                val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                alphaAnimation.duration = 500
                alphaAnimation.repeatCount = 0 //设置重复次数 0：不重复 1：重复一次 以此类推
                val scaleAnimation = ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f)
                scaleAnimation.duration = 500
                scaleAnimation.repeatCount = 0

                // Offset is target minus the coin's own screen position plus 10dp on each axis; a
                // coin at x 300 with target x 100 moves by -200 + 10dp.
                val translateAnimation = TranslateAnimation(
                    0f,
                    (locationGoal[0] - locationOrg[0] + 10.dp).toFloat(),
                    0f,
                    (locationGoal[1] - locationOrg[1] + 10.dp).toFloat(),
                )

                translateAnimation.duration = 500
                translateAnimation.repeatCount = 0
                // true makes the set's linear interpolator apply to all three animations so they
                // move in step.
                val animationSet = AnimationSet(true)
                animationSet.interpolator = LinearInterpolator() //不停顿
                animationSet.addAnimation(scaleAnimation)
                animationSet.addAnimation(alphaAnimation)
                animationSet.addAnimation(translateAnimation)
                animationSet.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    // The coin is hidden on end because the view animation does not keep its final
                    // state and the image would otherwise reappear at its start.
                    override fun onAnimationEnd(animation: Animation?) {
                        goldImage?.visibility = View.INVISIBLE
                        // the last coin has landed: show the new balance and close
                        if (i == 10) {
                            tvCoinBalance?.text = SpUser.getGold().toString()
                            listener?.dismiss()
                            dismissAllowingStateLoss()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                goldImage?.startAnimation(animationSet)
            }, (i * 40).toLong())
        }
    }

    /**
     * Returns the dialog itself so the listener can be set in the same chain that creates it.
     */
    fun setListener(listener: Listener): GoldRewardDoubleDialog {
        this.listener = listener
        return this
    }

    /**
     * Releases the player created in initView and posts event 2 to pair with the event 1 sent on
     * open.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.post(VideoControlEvent(2))
        player.release()
    }

    /**
     * Counts from the base amount up to the total over one second, e.g. 200 to 300, rewriting the
     * tip on every frame.
     */
    private fun startValueAnimator() {
        val valueAnimator = ValueAnimator.ofInt(getGold - rewardGold, getGold)
        valueAnimator.duration = 1000
        valueAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue
            tvTip?.text = "+$animatedValue"
        }
        valueAnimator.start()
    }

    /**
     * onDouble is called from the double-reward tap; dismiss is called only after the tenth coin
     * lands.
     */
    interface Listener {
        fun onDouble(type: Int, gold: Int)
        fun dismiss()
    }
}
