/*
 * A BaseViewModel subclass with no members of its own.
 */
package com.zaltenia.module.red_chat.model

import com.zaltenia.base.mvvm.BaseViewModel

class RedChatViewModel : BaseViewModel()
