/*
 * Shows a full-screen reward dialog that announces cash, gold and diamond gains and cannot be
 * cancelled. When the confirm button is tapped, it flies tagged icons onto balance targets and
 * then dismisses itself. initView binds the views, fills the "+amount" labels, and shows the
 * balances before the reward (SpUser values minus the constructor amounts). It also loads the
 * bonus SVGA when there is gold and requests an info-flow ad. initListener ties the confirm click
 * to playAnimation plus a coin sound, and ties the bonus SVGA's frame callback to the gold
 * count-up. playAnimation schedules ten staggered icon flights on a main-thread Handler; the end
 * of the tenth diamond flight notifies listener and dismisses the dialog.
 */
package com.zaltenia.module.main.video.dialog

import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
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

import com.zaltenia.advertisement.InfoFlowAdHelper
import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.base.StatusBarHelper
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.extensions.dec2Str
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
 * cash, gold, integral and rewardGold are the amounts just credited. rewardGold is the bonus
 * share of gold, so gold - rewardGold is the base gold shown first.
 */
class DoubleRewardDialog(val cash: Float, val gold: Int, val integral: Int, val rewardGold: Int) : BaseDialogFragment() {

    private var llTop: LinearLayout? = null
    private var flRed: FrameLayout? = null
    private var flGold: FrameLayout? = null
    private var flDiamond: FrameLayout? = null
    private var ivHead: ImageView? = null
    private var flAd: FrameLayout? = null
    private var flPadding: FrameLayout? = null

    private var svgaGold: SVGAImageView? = null
    private var tvGold: TextView? = null
    private var tvDiamond: TextView? = null
    private var tvRedPacket: TextView? = null
    private var rlConfirm: RelativeLayout? = null
    private var ivRewardTip: ImageView? = null

    /**
     * Read by playAnimation, for target positions and for the diamond SVGA; being internal rather
     * than private keeps them reachable from elsewhere in the module.
     */
    internal var svgaDiamond: SVGAImageView? = null
    internal var rlRed: RelativeLayout? = null
    internal var rlGold: RelativeLayout? = null
    internal var tvRedBalance: TextView? = null
    internal var tvGoldBalance: TextView? = null

    /**
     * Assigned only in initView, so the confirm click that prepares and starts it is only valid
     * once initView has run.
     */
    lateinit var player: MediaPlayer
    /**
     * Bound to the main looper so the delayed icon flights run on the UI thread, where the view
     * lookups and startAnimation calls belong.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayout() = R.layout.dialog_double_reward

    /**
     * Top gravity, full width and height, no dim, and back, cancel and outside taps all disabled,
     * so the animation end in playAnimation is the only path in this code that dismisses the
     * dialog.
     */
    override fun setGravity() = Gravity.TOP
    override fun setDimAmount() = 0f
    override fun setWidth() = 1f
    override fun setHeight() = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getCanBack() = false
    override fun setCancelable() = false
    override fun setCanceledOnTouchOutside() = false

    override fun initView() {
        // Posted before any view work; onDestroyView posts VideoControlEvent(2) as the
        // counterpart, bracketing the dialog's lifetime.
        EventBusHelper.post(VideoControlEvent(1))
        flRed = view?.findViewById(R.id.fl_red)
        flGold = view?.findViewById(R.id.fl_gold)
        llTop = view?.findViewById(R.id.ll_top)
        flDiamond = view?.findViewById(R.id.fl_diamond)
        ivHead = view?.findViewById(R.id.iv_head)
        flAd = view?.findViewById(R.id.fl_ad)
        flPadding = view?.findViewById(R.id.fl_padding)
        svgaDiamond = view?.findViewById(R.id.svga_diamond)
        rlRed = view?.findViewById(R.id.rl_red)
        rlGold = view?.findViewById(R.id.rl_gold)
        tvRedBalance = view?.findViewById(R.id.tv_red_balance)
        tvGoldBalance = view?.findViewById(R.id.tv_gold_balance)
        // Applies the status bar gradient handling to flPadding, since this window sits at the top
        // and fills the screen.
        StatusBarHelper.initGradientViewGroup(requireActivity(), flPadding)
        // Created once per view, so repeated confirm taps reuse the same player.
        player = MediaPlayer.create(context, R.raw.base_coin_drop)
        svgaGold = view?.findViewById(R.id.svga_gold)
        tvGold = view?.findViewById(R.id.tv_gold)
        tvDiamond = view?.findViewById(R.id.tv_diamond)
        rlConfirm = view?.findViewById(R.id.rl_confirm)
        tvRedPacket = view?.findViewById(R.id.tv_red_packet)
        ivRewardTip = view?.findViewById(R.id.iv_reward_tip)

        // With gold, the label first shows only the base part; e.g. gold 150 and rewardGold 50
        // display +100, and startValueAnimator later counts up to +150. The bonus SVGA is loaded
        // in both branches but only plays when rewardGold is positive.
        if (gold > 0) {
            tvRedPacket?.text = "+" + cash.dec2Str()
            tvGold?.text = "+${gold - rewardGold}"
            tvDiamond?.text = "+${integral}"
            if (rewardGold > 0) {
                ivRewardTip?.visibility = View.VISIBLE
                playSvga(true)
            } else {
                ivRewardTip?.visibility = View.GONE
                playSvga(false)
            }
        } else {
            // Without gold, the gold SVGA and label are hidden and their text is left unset;
            // playAnimation also skips every gold flight in this case.
            tvRedPacket?.text = "+" + cash.dec2Str()
            tvDiamond?.text = "+${integral}"

            svgaGold?.visibility = View.GONE
            tvGold?.visibility = View.GONE
        }
        // Balances show totals from before this reward; e.g. a stored gold of 1000 with gold 150
        // shows 850. The flying icons then head for these labels.
        tvRedBalance?.text = (SpUser.getBalance() - cash).dec2Str() + "元"
        tvGoldBalance?.text = (SpUser.getGold() - gold).toString()

        // Skipped when the fragment is not attached to an activity, so no ad is requested then.
        activity
            ?.apply {
                InfoFlowAdHelper.initAd(this, flAd)
            }
    }

    override fun initListener() {
        // OnFastClickListener filters rapid repeat taps. Each accepted tap reveals the icon
        // layers, starts the diamond SVGA and the icon flights, and plays the coin sound.
        rlConfirm?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // Shown before playAnimation schedules its flights, which start 40 ms and later.
                llTop?.visibility = View.VISIBLE
                flRed?.visibility = View.VISIBLE
                flGold?.visibility = View.VISIBLE
                flDiamond?.visibility = View.VISIBLE

                playAnimation()

                // Any exception from prepare is swallowed, and start runs regardless.
                try {
                    player.prepare()
                } catch (e: Exception) {
                }
                player.start()
            }
        })

        // Only onStep does any work; the other callbacks are empty.
        svgaGold?.callback = object : SVGACallback {
            override fun onFinished() {
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }


            // With loops set to 1, each playback passes frame 30 at most once, so the count-up
            // starts once. If the animation is not played, the gold label stays at its base value.
            override fun onStep(frame: Int, percentage: Double) {
                // Start counting up the gold amount once the bonus animation reaches frame 30
                if (frame == 30) {
                    startValueAnimator()
                }
            }

        }
    }

    override fun initResponseListener() {

    }

    /**
     * Decodes the bonus SVGA from assets asynchronously and fills the layer keyed text_lv with a
     * white, centred label built from the user's level. It then sets frame 1 and plays onward only
     * when isPlay is true. onError is empty, so a failed decode leaves svgaGold without a drawable
     * and no count-up follows.
     */
    private fun playSvga(isPlay: Boolean) {
        SVGAParser(requireActivity()).decodeFromAssets("extra_bonus.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()

                val ss = SpannableStringBuilder("Lv${SpUser.getLevel()}补贴奖励")
                ss.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.white_ffffff)),
                    0,
                    ss.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                // A 16 px, fake-bold paint for the dynamic text_lv layer.
                val textPaint = TextPaint()
                textPaint.textSize = 16f
                textPaint.isFakeBoldText = true

                dynamicEntity.setDynamicText(
                    StaticLayout(
                        ss, 0, ss.length, textPaint, ss.length,
                        Layout.Alignment.ALIGN_CENTER, 1f, 1f, false
                    ), "text_lv"
                )
                val drawable = SVGADrawable(svgaVideoEntity, dynamicEntity)
                svgaGold?.setImageDrawable(drawable)
                // A single pass, so the frame check in onStep fires once.
                svgaGold?.loops = 1
                if (isPlay) {
                    svgaGold?.stepToFrame(1, true)
                } else {
                    svgaGold?.stepToFrame(1, false)
                }
            }

            override fun onError() {
            }
        })
    }

    /**
     * Counts the gold label from the base amount to the full amount over 1000 ms. For example,
     * gold 150 with rewardGold 50 animates from +100 to +150.
     */
    private fun startValueAnimator() {
        val anim = ValueAnimator.ofInt(gold - rewardGold, gold)
        anim.duration = 1000
        anim.addUpdateListener { animation ->
            tvGold?.text = "+${animation.animatedValue}"
        }
        anim.start()
    }

    /**
     * Decodes the diamond SVGA asynchronously and plays it with the score from before the reward.
     * Separately, it schedules ten icon flights 40 ms apart, from 40 to 400 ms. Target positions
     * are read once up front, while each icon's own position is read inside its runnable. The last
     * flight ends about 900 ms after the click.
     */
    private fun playAnimation() {
        SVGAParser(requireContext())
            .decodeFromAssets("window_diamond.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {}

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val dynamicEntity = SVGADynamicEntity()

                    // Shows the score before this reward in the text_dimond layer; e.g. a stored
                    // score of 520 with integral 20 shows 500.
                    val ss = SpannableStringBuilder((SpUser.getScore() - integral).toString())
                    ss.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.white_ffffff)),
                        0,
                        ss.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    val textPaint = TextPaint()
                    textPaint.textSize = 30f

                    dynamicEntity.setDynamicText(
                        StaticLayout(
                            ss, 0, ss.length, textPaint, ss.length,
                            Layout.Alignment.ALIGN_CENTER, 1f, 1f, false
                        ), "text_dimond"
                    )
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    svgaDiamond?.setImageDrawable(drawable)
                    svgaDiamond?.startAnimation()
                    svgaDiamond?.visibility = View.VISIBLE
                }
            })

        // Target screen coordinates are captured once, before any flight starts.
        val redLocation = IntArray(2)
        tvRedBalance?.getLocationOnScreen(redLocation)

        val goldLocation = IntArray(2)
        tvGoldBalance?.getLocationOnScreen(goldLocation)

        val diamondLocation = IntArray(2)
        svgaDiamond?.getLocationOnScreen(diamondLocation)

        // Fly the tagged reward icons towards their balance targets, one after another
        for (i in 1..10) {
            // The delay is i*40 ms, so icon 3 starts at 120 ms. Each runnable captures its own i
            // and looks up the views tagged red_i, gold_i and diamond_i.
            handler.postDelayed({
                val redViewLocation = IntArray(2)
                val goldViewLocation = IntArray(2)
                val diamondViewLocation = IntArray(2)

                val redView = view?.findViewWithTag<ImageView>("red_$i")
                val goldView = view?.findViewWithTag<ImageView>("gold_$i")
                val diamondView = view?.findViewWithTag<ImageView>("diamond_$i")

                redView?.getLocationOnScreen(redViewLocation)
                // With no gold, the gold location stays at 0,0 and no gold flight is built or
                // started.
                if (gold > 0)
                    goldView?.getLocationOnScreen(goldViewLocation)
                diamondView?.getLocationOnScreen(diamondViewLocation)

                // Each set scales to 30%, fades out and translates, all over 500 ms with a linear
                // interpolator.
                val animationSetRed = AnimationSet(true)
                animationSetRed.interpolator = LinearInterpolator()
                val animationSetGold = AnimationSet(true)
                animationSetGold.interpolator = LinearInterpolator()
                val animationSetDiamond = AnimationSet(true)
                animationSetDiamond.interpolator = LinearInterpolator()

                val scaleAnimation: Animation = ScaleAnimation(1f, 0.3f, 1f, 0.3f)
                scaleAnimation.apply {
                    duration = 500
                    repeatCount = 0
                }
                animationSetRed.addAnimation(scaleAnimation)
                if (gold > 0) {
                    animationSetGold.addAnimation(scaleAnimation)
                }
                animationSetDiamond.addAnimation(scaleAnimation)

                val alphaAnimation: Animation = AlphaAnimation(1f, 0f)
                alphaAnimation.apply {
                    duration = 500
                    repeatCount = 0
                }
                animationSetRed.addAnimation(alphaAnimation)
                if (gold > 0) {
                    animationSetGold.addAnimation(alphaAnimation)
                }
                animationSetDiamond.addAnimation(alphaAnimation)

                // The translation is relative to the icon's own position: target minus icon plus
                // 10dp. For example, target x 300 and icon x 100 give 200 px plus 10dp.
                val translateAnimationRed: Animation = TranslateAnimation(
                    0f,
                    (redLocation[0] - redViewLocation[0] + 10.dp).toFloat(),
                    0f,
                    (redLocation[1] - redViewLocation[1] + 10.dp).toFloat()
                )
                translateAnimationRed.apply {
                    duration = 500
                    repeatCount = 0
                }
                animationSetRed.addAnimation(translateAnimationRed)
                if (gold > 0) {
                    val translateAnimationGold: Animation = TranslateAnimation(
                        0f,
                        (goldLocation[0] - goldViewLocation[0] + 10.dp).toFloat(),
                        0f,
                        (goldLocation[1] - goldViewLocation[1] + 10.dp).toFloat()
                    )
                    translateAnimationGold.apply {
                        duration = 500
                        repeatCount = 0
                    }
                    animationSetGold.addAnimation(translateAnimationGold)
                }

                // The diamond flight aims at the diamond SVGA view with a 40dp offset instead of
                // 10dp.
                val translateAnimationDiamond: Animation = TranslateAnimation(
                    0f,
                    (diamondLocation[0] - diamondViewLocation[0] + 40.dp).toFloat(),
                    0f,
                    (diamondLocation[1] - diamondViewLocation[1] + 40.dp).toFloat()
                )
                translateAnimationDiamond.apply {
                    duration = 500
                    repeatCount = 0
                }
                animationSetDiamond.addAnimation(translateAnimationDiamond)

                // View animations do not move the view itself, so each icon is hidden when its
                // flight ends to stop it reappearing at its start.
                animationSetRed.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        redView?.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
                if (gold > 0) {
                    animationSetGold.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            goldView?.visibility = View.GONE
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                }
                animationSetDiamond.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    // Only the end of the diamond_10 flight closes the dialog. The layout
                    // therefore needs a view tagged diamond_10, or the dialog stays open, because
                    // back and outside taps are disabled.
                    override fun onAnimationEnd(animation: Animation?) {
                        diamondView?.visibility = View.GONE
                        // The last icon has arrived
                        if (i == 10) {
                            // The listener is notified before dismiss, so its callback runs while
                            // the dialog is still attached.
                            this@DoubleRewardDialog.listener?.onDismiss()
                            this@DoubleRewardDialog.dismiss()
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })

                redView?.startAnimation(animationSetRed)
                if (gold > 0) {
                    goldView?.startAnimation(animationSetGold)
                }
                diamondView?.startAnimation(animationSetDiamond)
            }, (i * 40).toLong())
        }
    }

    /**
     * Optional; when it is null, the dialog dismisses without notifying anyone. setListener
     * returns this so it can be chained right after construction.
     */
    internal var listener: Listener? = null
    fun setListener(listener: Listener): DoubleRewardDialog {
        this.listener = listener
        return this
    }


    /**
     * Runs on every teardown of the view, including the dismissal from playAnimation, and pairs
     * with the event posted in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        EventBusHelper.post(VideoControlEvent(2))
        player.release()
    }

    /**
     * Called once, when the tenth diamond flight ends, just before the dialog dismisses itself.
     */
    interface Listener {
        fun onDismiss()
    }
}
