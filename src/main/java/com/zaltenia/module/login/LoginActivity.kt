/*
 * Login screen where one button sends the device's ANDROID_ID to the login endpoint. On success it
 * stores the token, balance and gold in SpUser, posts login and reward-ad events, and closes.
 */
package com.zaltenia.module.login

import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser
import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.LoginStatusEvent
import com.zaltenia.event.ShowRewardAdEvent
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.widget.OnFastClickListener
import sw.app.R

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val viewModel = ViewModelProvider(this).get(BaseViewModel::class.java)
        findViewById<View>(R.id.btn_login).setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // Falls back to a fixed string when ANDROID_ID is null.
                val device = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "device"
                // launchOnlyResultBody turns a null LoginBean into an error, so the success lambda
                // always gets a bean; failures appear as a toast.
                viewModel.launchOnlyResultBody({ RetrofitUtils.getService(LoginService::class.java).login(device) }, {
                    SpUser.setToken(it.token)
                    SpUser.setBalance(it.balance)
                    SpUser.setGold(it.gold)
                    // Events are posted after the values are stored, so subscribers reading SpUser
                    // see the new token.
                    EventBusHelper.post(LoginStatusEvent(true))
                    EventBusHelper.post(ShowRewardAdEvent())
                    finish()
                }, { ToastUtil.show(it.errMsg) }, {}, false)
            }
        })
    }
}
