package com.bz.ziti.diy.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TarotUtil {
    /**
     * The key of today's tarot function, e.g. "20261216".
     */
    fun getFuncKey(): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
}
