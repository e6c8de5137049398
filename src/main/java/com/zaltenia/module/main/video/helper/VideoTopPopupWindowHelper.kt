/*
 * Builds the red-highlighted prompts for the video page's top popup, each telling the user how far
 * they are from the next cash-out or lottery. Each method reads values from the SpUser, SpGoldList
 * and SpCashTaskVideo caches at call time and formats them through getCharSequence and setSpan in
 * the red_f84900 color. When cached data is missing, popGoldContent and popVideoContent ask the
 * fragment's viewModel to fetch it and return a fallback or empty text for that call.
 * popVideoContent also writes back to the login-day records and the per-tier flags, so its result
 * depends on earlier calls. popLotteryContent alone builds its text by hand with a
 * SpannableStringBuilder.
 */
package com.zaltenia.module.main.video.helper

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.zaltenia.cache.SpCashTaskVideo
import com.zaltenia.extensions.decFloor2
import com.zaltenia.extensions.getCharSequence
import com.zaltenia.extensions.setSpan
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.module.main.video.fragment.VideoTopFragment
import com.sw.basiclib.cache.user.SpUser

import kotlin.Pair
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import sw.app.R

/**
 * Keeps no fields of its own, so two calls with the same arguments can return different text when
 * the caches have changed in between.
 */
object VideoTopPopupWindowHelper {
    /**极速：1.完成30个视频，登录5天会获得500红包
     * 达标：完成50个视频，登录10天获得800元
     * 精英：完成100个视频，登录20天获得1000元
     * 钻石：完成150个视频，登录35天，获得2000元
     */

    /**
     * 根据部分目标是1元 有的是0.3 需按照规则计算
     */
    @JvmStatic
    fun popGoldContent(fragment: VideoTopFragment): CharSequence {
        // When the withdrawal list is cached, its entries decide the threshold. Otherwise a fetch
        // is started and the fixed 0.3 yuan tier is shown.
        if (SpGoldList.getItemTime() != null) {
          for (item in SpGoldList.getItemTime()?.list!!) {
              // Only the first item with frequency above 0 is used. Later items are never read, so
              // list order decides which amount the user sees.
              if (item.frequency > 0) {
                  // The threshold uses 10000 gold per yuan, rounded to whole gold. For example,
                  // an amount of 0.3 needs 3000 gold, so 1200 gold shows 1800 more. Gold equal to
                  // the threshold can already be withdrawn.
                  return if ((item.amount * 10000).roundToInt()-SpUser.getGold()<=0)  getCharSequence(
                      "立即提现%s元",
                      setSpan(
                          item.amount.toString(),
                          ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                          )
                  ) else  getCharSequence(
                      "再领%s元宝\n可提现%s元",
                      setSpan(
                          ((item.amount * 10000).roundToInt()-SpUser.getGold()).toString(),
                          ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                          ),
                      setSpan(
                          item.amount.toString(),
                          ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                          )
                  )
              }
          }
            // No item has frequency above 0, so the fixed 0.3 yuan / 3000 gold tier is used. At
            // exactly 3000 gold the first branch runs.
            return if(SpUser.getGold()>=3000) {
                getCharSequence(
                    "立即提现%s元",
                    setSpan(
                        "0.3",
                        ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                        )
                )
            }else {
                // Example: with 1200 gold the first highlighted value is 1800 and the second is
                // 0.3.
                getCharSequence(
                    "再领%s元宝\n可提现%s元",
                    setSpan(
                        (3000 - SpUser.getGold()).toString(),
                        ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                        ),
                    setSpan(
                        "0.3",
                        ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                        )
                )
            }
        } else {
            // The list is absent, so a fetch is requested through the view model. This call does
            // not wait for it and answers with the same 0.3 yuan / 3000 gold text as the fallback
            // above.
            fragment.viewModel.getGoldWithdrawalList()
            return if(SpUser.getGold()>=3000) {
                getCharSequence(
                    "立即提现%s元",
                    setSpan(
                        "0.3",
                        ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                        )
                )
            }else {
                getCharSequence(
                    "再领%s元宝\n可提现%s元",
                    setSpan(
                        (3000 - SpUser.getGold()).toString(),
                        ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                        ),
                    setSpan(
                        "0.3",
                        ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                        )
                )
            }
        }

    }

    /**
     * 根据余额、今日视频数和有效登录天数生成提示
     */
    @JvmStatic
    fun popVideoContent(fragment: VideoTopFragment): CharSequence {
        // Picks the cash-out tier the user is working toward. Below 2000 the balance alone
        // decides: the text names the first threshold of 500, 800, 1000 or 2000 above the balance,
        // with the shortfall. From 2000 upward the tiers are checked in the order 500, 800, 1000,
        // 2000, each against its daily video count and valid login days. The first tier not yet
        // met supplies the text. An empty string comes back when every tier is met or when a
        // login-day record still has to be fetched.
        val balance = SpUser.getBalance()

        // Example: a balance of 650 fails this test and matches the next branch, so the text shows
        // 800 as the target and decFloor2 of 150 as the gap.
        if (balance<500f) {
            //500元
            return getCharSequence(
                "还差%s元\n可提现%s元",
                setSpan(
                    decFloor2(500-balance).toString(),
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    ),
                setSpan(
                   "500",
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    )
            )
        }else if (balance>=500f&&balance<800f){
            //800元
            return getCharSequence(
                "还差%s元\n可提现%s元",
                setSpan(
                    decFloor2(800-balance).toString(),
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    ),
                setSpan(
                    "800",
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    )
            )
        }
        else if (balance>=800f&&balance<1000f){
            //1000元
            return getCharSequence(
                "还差%s元\n可提现%s元",
                setSpan(
                    decFloor2(1000-balance).toString(),
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    ),
                setSpan(
                    "1000",
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    )
            )
        }
        else if (balance>=1000f&&balance<2000f){
            //2000元
            return getCharSequence(
                "还差%s元\n可提现%s元",
                setSpan(
                    decFloor2(2000-balance).toString(),
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    ),
                setSpan(
                    "2000",
                    ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                    )
            )
        }
        else if (balance>= 500f ) {
            //达到完成要求
            if (SpUser.getLoginDay500() == null ) {
                // This block runs only for a balance of 2000 or more, because every lower balance
                // has already returned. A missing record triggers a request and returns empty text
                // right away, so the higher tiers are not checked in this call.
                fragment.viewModel.getValidLoginDay(500)
                return ""
            } else {
                // A day is added only when today's count reaches 30, the record's stored count is
                // still under 30, and the 500 flag is unset. Storing today's count and setting the
                // flag both stop a second call on the same day from adding the day again.
                if (SpUser.getTodayCount() >= 30 && SpUser.getLoginDay500()!!.todayCount < 30 && !SpCashTaskVideo.get500Video()) {
                    //完成数超过要求天数+1,记录高水位线
                    val loginDay = SpUser.getLoginDay500()
                    // Example: validDay 3 with 30 videos today becomes 4 here. That still fails
                    // the check below, so the text asks for 1 more login day.
                    loginDay.validDay++
                    loginDay.todayCount = SpUser.getTodayCount()
                    // The changed record is saved before the check below reads it again through
                    // getLoginDay500.
                    SpUser.setLoginDay500(loginDay)
                    SpCashTaskVideo.set500Video(true)
                }
                // With 5 or more valid days this tier is met and control falls through to the 800
                // tier. Otherwise the text asks for videos first, and for days only once today's
                // 30 are done.
                if (SpUser.getLoginDay500()!!.validDay < 5) {
                    //天数不够
                    return if (SpUser.getTodayCount() < 30) {
                        // Example: 12 videos today shows 18 more to watch.
                        getCharSequence(
                            "再刷%s个视频\n可提现%s元",
                            setSpan(
                                (30 - SpUser.getTodayCount()).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "500",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    } else {
                        getCharSequence(
                            "再登录%s天\n可提现%s元",
                            setSpan(
                                (5 - SpUser.getLoginDay500()!!.validDay).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "500",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    }
                }
            }
        }
        // Reached only when the 500 tier is met, since every other path above returns. The same
        // steps repeat here with 50 videos and 10 days.
        if (balance>= 800f ) {
            //达到800
            if (SpUser.getLoginDay800() == null ) {
                // A missing 800 record ends the call with empty text, even though the 500 tier is
                // already met.
                fragment.viewModel.getValidLoginDay(800)
                return ""
            } else {
                // Each tier has its own record and flag, so a day with 50 or more videos can add a
                // day both to the 500 tier and here in the same call.
                if (SpUser.getTodayCount() >= 50 && SpUser.getLoginDay800()!!.todayCount < 50 && !SpCashTaskVideo.get800Video()) {
                    //完成数超过要求天数+1,记录高水位线
                    val loginDay = SpUser.getLoginDay800()
                    loginDay.validDay++
                    loginDay.todayCount = SpUser.getTodayCount()
                    SpUser.setLoginDay800(loginDay)
                    SpCashTaskVideo.set800Video(true)
                }
                // With 10 or more valid days, control passes on to the 1000 tier.
                if (SpUser.getLoginDay800()!!.validDay < 10) {
                    //天数不够
                    return if (SpUser.getTodayCount() < 50) {
                        getCharSequence(
                            "再刷%s个视频\n可提现%s元",
                            setSpan(
                                (50 - SpUser.getTodayCount()).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "800",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    } else {
                        // Example: 7 stored days shows 3 more days to log in.
                        getCharSequence(
                            "再登录%s天\n可提现%s元",
                            setSpan(
                                (10 - SpUser.getLoginDay800()!!.validDay).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "800",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    }
                }
            }
        }
        // Reached once the 800 tier is met. The same pattern applies with 100 videos and 20 days.
        if (balance>= 1000f) {
            //达到1000
            if (SpUser.getLoginDay1000() == null) {
                fragment.viewModel.getValidLoginDay(1000)
                return ""
            } else {
                //1000的条件 视频100个 登录20天
                if (SpUser.getTodayCount() >= 100 && SpUser.getLoginDay1000()!!.todayCount < 100 && !SpCashTaskVideo.get1000Video()) {
                    //完成数超过要求天数+1,记录高水位线
                    val loginDay = SpUser.getLoginDay1000()
                    // The record is changed, saved, then flagged, in the same order as the lower
                    // tiers, so the check below sees the new day count.
                    loginDay.validDay++
                    loginDay.todayCount = SpUser.getTodayCount()
                    SpUser.setLoginDay1000(loginDay)
                    SpCashTaskVideo.set1000Video(true)
                }
                // Below 20 days, the video gap is shown first. The missing day count appears only
                // once 100 videos are done today.
                if (SpUser.getLoginDay1000()!!.validDay < 20) {
                    return if (SpUser.getTodayCount() < 100) {
                        getCharSequence(
                            "再刷%s个视频\n可提现%s元",
                            setSpan(
                                (100 - SpUser.getTodayCount()).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "1000",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )

                    } else {
                        getCharSequence(
                            "再登录%s天\n可提现%s元",
                            setSpan(
                                (20 - SpUser.getLoginDay1000()!!.validDay).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "1000",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    }
                }
            }

        }
        // Here balance is compared with the Int 2000, which Kotlin widens to Float, so the test
        // behaves like the 2000f ones above. This last tier needs 150 videos and 35 days.
        if (balance>= 2000) {
            //达到2000
            if (SpUser.getLoginDay2000() == null) {
                fragment.viewModel.getValidLoginDay(2000)
                return ""
            } else {
                //2000的条件 视频150个 登录35天
                if (SpUser.getTodayCount() >= 150 && SpUser.getLoginDay2000()!!.todayCount < 150 && !SpCashTaskVideo.get2000Video()) {
                    //完成数超过要求天数+1,记录高水位线
                    val loginDay = SpUser.getLoginDay2000()
                    loginDay.validDay++
                    loginDay.todayCount = SpUser.getTodayCount()
                    SpUser.setLoginDay2000(loginDay)
                    SpCashTaskVideo.set2000Video(true)
                }
                // Example: 34 stored days with 150 videos done shows 1 more day, while 35 days
                // fall through to the empty result.
                if (SpUser.getLoginDay2000()!!.validDay < 35) {
                    return if (SpUser.getTodayCount() < 150) {
                        getCharSequence(
                            "再刷%s个视频\n可提现%s元",
                            setSpan(
                                (150 - SpUser.getTodayCount()).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "2000",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    } else {
                        getCharSequence(
                            "再登录%s天\n可提现%s元",
                            setSpan(
                                (35 - SpUser.getLoginDay2000()!!.validDay).toString(),
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                ),
                            setSpan(
                                "2000",
                                ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900)),

                                )
                        )
                    }
                }
            }
        }
        // Every tier through 2000 is met, so no prompt is shown.
        return ""
    }

    /**
     * Builds the balance-shortfall message using the same four balance bands as popVideoContent:
     * below 500, 500 to 800, 800 to 1000, and 1000 to 2000. Unlike the popup text, the target
     * amount fills the first placeholder and the shortfall fills the second. It only reads the
     * balance and writes no cache.
     */
    @JvmStatic
    fun redWantCount(context: Context): SpannedString {
        //需根据红包类型算
        val balance = SpUser.getBalance()
        // Example: a balance of 1200 skips to the fourth branch and reports 2000 needed, with
        // decFloor2 of 800 missing.
        if (balance<500f){
            return getCharSequence(
                "提现需要%s元,您的余额不足，\n"
                        + "还差%s元,继续加油吧~",
                setSpan("500", ForegroundColorSpan(
                    context.resources.getColor(
                        R.color.red_f84900
                    )
                )),
                setSpan(
                    decFloor2(500-balance).toString(),
                    ForegroundColorSpan(context.resources.getColor(R.color.red_f84900))
                )
            )
        }else if (balance>=500f&&balance<800f){
            //800元
            return getCharSequence(
                "提现需要%s元,您的余额不足，\n"
                        + "还差%s元,继续加油吧~",
                setSpan("800", ForegroundColorSpan(
                    context.resources.getColor(
                        R.color.red_f84900
                    )
                )),
                setSpan(
                    decFloor2(800-balance).toString(),
                    ForegroundColorSpan(context.resources.getColor(R.color.red_f84900))
                )
            )
        }
        else if (balance>=800f&&balance<1000f){
            //1000元
            return getCharSequence(
                "提现需要%s元,您的余额不足，\n"
                        + "还差%s元,继续加油吧~",
                setSpan("1000", ForegroundColorSpan(
                    context.resources.getColor(
                        R.color.red_f84900
                    )
                )),
                setSpan(
                    decFloor2(1000-balance).toString(),
                    ForegroundColorSpan(context.resources.getColor(R.color.red_f84900))
                )
            )
        }
        else if (balance>=1000f&&balance<2000f){
            //2000元
            return getCharSequence(
                "提现需要%s元,您的余额不足，\n"
                        + "还差%s元,继续加油吧~",
                setSpan("2000", ForegroundColorSpan(
                    context.resources.getColor(
                        R.color.red_f84900
                    )
                )),
                setSpan(
                    decFloor2(2000-balance).toString(),
                    ForegroundColorSpan(context.resources.getColor(R.color.red_f84900))
                )
            )
        }

        // At 2000 or more there is no shortfall band, so an empty formatted string comes back
        // instead of a tier message.
        return  getCharSequence(
            "")

    }

    /**
     * Compares pair.first with pair.second. When they match, only the bold red 立即抽奖 is returned.
     * Otherwise the gap, second minus first, is shown in red on a line before it. Example: (7, 10)
     * gives 再刷3视频 on the first line and 立即抽奖 on the second.
     */
    @JvmStatic
    fun popLotteryContent(fragment: VideoTopFragment, pair: Pair<Int, Int>): SpannedString {
        return if (pair.second == pair.first) {
            val builder = SpannableStringBuilder()
            val boldSpan = StyleSpan(Typeface.BOLD)
            // The builder is empty, so drawStart is 0 and both spans cover the whole text.
            val drawStart = builder.length
            val drawSpan = ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900))
            builder.append("立即抽奖")
            // Both spans cover exactly the appended words. INCLUSIVE_EXCLUSIVE would stretch them
            // only over text inserted at their start, and nothing more is inserted before the
            // builder is copied.
            builder.setSpan(drawSpan, drawStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(boldSpan, drawStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Copying into SpannedString returns an unmodifiable result that keeps the spans.
            SpannedString(builder)
        } else {
            val builder = SpannableStringBuilder()
            builder.append("再刷")
            val span = ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900))
            // start is read before the number is appended, so the red span covers only its digits.
            val start = builder.length
            builder.append((pair.second - pair.first).toString())
            builder.setSpan(span, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The newline puts 立即抽奖 on its own line.
            builder.append("视频\n")
            val boldSpan = StyleSpan(Typeface.BOLD)
            // drawStart is read after the newline, so neither span reaches the first line.
            val drawStart = builder.length
            // A fresh ForegroundColorSpan is needed here. Setting the earlier span object again
            // would move it off the number instead of adding a second colored range.
            val drawSpan = ForegroundColorSpan(fragment.resources.getColor(R.color.red_f84900))
            builder.append("立即抽奖")
            builder.setSpan(drawSpan, drawStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(boldSpan, drawStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            SpannedString(builder)
        }
    }
}
