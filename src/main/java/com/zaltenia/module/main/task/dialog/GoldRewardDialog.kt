/*
 * Shows a full-screen, top-aligned, undimmed dialog that reports a gold reward and cannot be
 * dismissed by back or an outside touch. initView shows the balance from before the reward and
 * starts an SVGA banner carrying the user's level. It then counts the tip text up from lastGold to
 * getGold + lastGold. Tapping confirm flies ten coin views to the balance text and plays a
 * coin-drop sound, and the tenth coin's end dismisses the dialog. player is assigned in initView
 * and used by the click handler and onDestroyView, so initView must have run before either of
 * them.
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
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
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
 * getGold and lastGold are amounts already counted in the stored balance; rewardGold only decides
 * whether the extra-reward text and the SVGA playback appear.
 */
class GoldRewardDialog(val getGold: Int, val rewardGold: Int, val lastGold: Int) : BaseDialogFragment() {
    private var svgaGoldNum: SVGAImageView? = null
    private var tvTip: TextView? = null
    private var ivRewardTip: ImageView? = null
    private var tvExtraGold: TextView? = null
    private var rlConfirm: RelativeLayout? = null
    private var flPadding: FrameLayout? = null
    private var llScoreTop: LinearLayout? = null
    private var tvGoldBalance: TextView? = null
    private var flRed: FrameLayout? = null
    private var rlGold: RelativeLayout? = null
    private var flAd: FrameLayout? = null
    private var listener: Listener? = null

    /**
     * Bound to the main looper, so the delayed coin launches in playAnimation run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    lateinit var player: MediaPlayer

    /**
     * This and the overrides below hand BaseDialogFragment its window settings: width 1.0,
     * MATCH_PARENT height, TOP gravity, zero dim, and false for cancel, outside-touch cancel and
     * back.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_gold_reward
    }

    override fun setWidth(): Float {
        return 1.0f
    }

    override fun setHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun setGravity(): Int {
        return Gravity.TOP
    }

    override fun setDimAmount(): Float {
        return 0.0f
    }

    override fun setCancelable(): Boolean {
        return false
    }

    override fun setCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getCanBack(): Boolean {
        return false
    }

    /**
     * Nothing is registered here; the only listener is the confirm click set up in initListener.
     */
    override fun initResponseListener() {
    }

    override fun initListener() {
        rlConfirm?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // The top score row and the red area become visible only on confirm, just before
                // the coins fly and the sound plays.
                llScoreTop?.visibility = VISIBLE
                flRed?.visibility = VISIBLE
                playAnimation()
                try {
                    // A failed prepare is swallowed, and start is still called on the player
                    // created in initView.
                    player.prepare()
                } catch (e: Exception) {

                }
                player.start()
            }

        })
    }

    override fun initView() {
        // Event 1 is posted when the dialog opens, and event 2 is posted in onDestroyView.
        EventBusHelper.post(VideoControlEvent(1))
        svgaGoldNum = view?.findViewById(R.id.svga_gold_num)
        tvTip = view?.findViewById(R.id.tv_tip)
        ivRewardTip = view?.findViewById(R.id.iv_reward_tip)
        rlConfirm = view?.findViewById(R.id.rl_confirm)
        flPadding = view?.findViewById(R.id.fl_padding)
        llScoreTop = view?.findViewById(R.id.ll_score_top)
        tvGoldBalance = view?.findViewById(R.id.tv_gold_balance)
        flRed = view?.findViewById(R.id.fl_red)
        rlGold = view?.findViewById(R.id.rl_gold)
        tvExtraGold = view?.findViewById(R.id.tv_extra_gold)
        flAd = view?.findViewById(R.id.fl_ad)
        player = MediaPlayer.create(context, R.raw.base_coin_drop)
        view?.findViewById<RelativeLayout>(R.id.rl_red)?.visibility = INVISIBLE
        // Subtracts both amounts from the stored gold to show the balance from before this reward:
        // stored 1000, getGold 50, lastGold 20 gives 930.
        tvGoldBalance?.text = (SpUser.getGold() - getGold - lastGold).toString()
        StatusBarHelper.initGradientViewGroup(requireActivity(), flPadding)
        // The extra-reward text and its icon show only for a positive rewardGold; zero or negative
        // hides both.
        if (rewardGold > 0) {
            tvExtraGold?.text = "奖励 +$rewardGold"
            ivRewardTip?.visibility = VISIBLE
            tvExtraGold?.visibility = VISIBLE
        } else {
            ivRewardTip?.visibility = GONE
            tvExtraGold?.visibility = GONE
        }
        // The starting value for startValueAnimator, which later raises it to getGold + lastGold.
        tvTip?.text = "+$lastGold"
        // Both branches still count the tip up; the branch only chooses whether the SVGA actually
        // plays.
        if (rewardGold > 0) {
            ivRewardTip?.visibility = VISIBLE
            playSvga(true)
        } else {
            ivRewardTip?.visibility = GONE
            playSvga(false)
        }
        // The ad is loaded into flAd only while the fragment has an activity.
        activity?.let { InfoFlowAdHelper.initAd(it, flAd) }
    }

    /**
     * Loads extra_bonus.svga and starts the count-up in one of two ways: the frame-30 callback
     * when isPlay is true, or a 500 ms delay otherwise.
     */
    private fun playSvga(isPlay: Boolean) {
        val parser = SVGAParser(requireActivity())
        svgaGoldNum?.setCallback(object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
                // Start counting the gold up once the animation reaches frame 30
                if (frame == 30) {
                    startValueAnimator(lastGold, getGold + lastGold)
                }
            }

        })
        parser.decodeFromAssets("extra_bonus.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                // The level text is coloured white over its whole length and is drawn into the
                // SVGA slot keyed text_lv.
                val levelSSB = SpannableStringBuilder("Lv" + SpUser.getLevel() + "补贴奖励")
                levelSSB.setSpan(ForegroundColorSpan(resources.getColor(R.color.white_ffffff)), 0, levelSSB.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val paint = TextPaint()
                paint.textSize = 16f
                paint.isFakeBoldText = true
                val staticLayout = StaticLayout(levelSSB, 0, levelSSB.length, paint, levelSSB.length, Layout.Alignment.ALIGN_CENTER, 1f, 1f, false)
                dynamicEntity.setDynamicText(staticLayout, "text_lv")
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                svgaGoldNum?.setImageDrawable(drawable)
                // One loop means frame 30 is passed once, so the frame-30 callback starts the
                // count-up once per play.
                svgaGoldNum?.loops = 1
                if (isPlay) {
                    // Plays from frame 1, so onStep reaches frame 30 and starts the count-up.
                    svgaGoldNum?.stepToFrame(1, true)
                } else {
                    // Shows frame 1 without playing; frame 30 is never reached, so the delay below
                    // starts the count-up.
                    svgaGoldNum?.stepToFrame(1, false)
                    Handler().postDelayed({
                        startValueAnimator(lastGold, getGold + lastGold)
                    }, 500)
                }

            }

            // If decoding fails, neither path runs and the tip text stays at +lastGold.
            override fun onError() {
            }

        })
    }

    // Moves the ten gold coins one after another towards the balance text
    private fun playAnimation() {
        // The target position is read once, before any coin is launched.
        val parentXY = IntArray(2)
        tvGoldBalance?.getLocationOnScreen(parentXY)
        for (i in 1..10) {
            // Coin i starts i * 40 ms after the tap, so coins 1 to 10 start between 40 and 400 ms.
            handler.postDelayed({
                val childXY = IntArray(2)
                // The coins are found by the tags gold_1 to gold_10 in the dialog's layout.
                val imageView = view?.findViewWithTag<ImageView>("gold_${i}")
                imageView?.getLocationOnScreen(childXY)
                val alphaAnimation = AlphaAnimation(1f, 0f).apply {
                    this.duration = 500
                    repeatCount = 0
                }
                val scaleAnimation =
                    ScaleAnimation(1f, 0.3f, 1f, 0.3f).apply {
                        this.duration = 500
                        repeatCount = 0
                    }
                val translateAnimation =
                    TranslateAnimation(0f, (parentXY[0] - childXY[0] + 10.dp).toFloat(), 0f, (parentXY[1] - childXY[1] + 10.dp).toFloat()).apply {
                        this.duration = 500
                        repeatCount = 0
                    }
                // Passing true makes the set share its interpolator, so the linear interpolator
                // drives the scale, fade and move together.
                val animationSet = AnimationSet(true)
                animationSet.interpolator = LinearInterpolator()
                animationSet.addAnimation(scaleAnimation)
                animationSet.addAnimation(alphaAnimation)
                animationSet.addAnimation(translateAnimation)
                animationSet.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The tenth coin starts last, at 400 ms, and ends about 900 ms after the
                        // tap, which closes the dialog.
                        if (i == 10) dismissAllowingStateLoss()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                        if (i % 2 != 0) {
                            imageView?.startAnimation(
                                AlphaAnimation(1f, 0f).apply {
                                    startOffset = 500
                                    duration = 500
                                    repeatCount = 0
                                }
                            )
                        }
                    }

                })
                imageView?.startAnimation(animationSet)
            }, (i * 40).toLong())
        }

    }

    /**
     * Over 1000 ms, each frame writes the current integer into the tip with a leading plus sign.
     */
    private fun startValueAnimator(startCount: Int, endCount: Int) {
        val valueAnimator = ValueAnimator.ofInt(startCount, endCount)
        valueAnimator.duration = 1000
        valueAnimator.addUpdateListener {
            tvTip?.text = "+${it.animatedValue}"
        }
        valueAnimator.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posts event 2, which pairs with the event 1 posted in initView, and then notifies any
        // listener set through setListener.
        EventBusHelper.post(VideoControlEvent(2))
        listener?.dismiss()
        // Stops the coin-drop sound if it is still playing when the view goes away, then frees the
        // player.
        player.stop()
        player.release()
    }

    /**
     * Returns the dialog itself so the call can be chained when creating and showing it.
     */
    fun setListener(listener: Listener): GoldRewardDialog {
        this.listener = listener
        return this
    }

    /**
     * Called from onDestroyView each time the dialog's view is torn down.
     */
    interface Listener {
        fun dismiss()
    }
}
