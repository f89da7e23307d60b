/*
 * Response envelope with a status code, a message and a nullable TarotAnalysisModel.
 */
package com.bz.ziti.diy.entity

class TarotAnalysisResp {
    var code = 0
    var msg = ""
    var `object`: TarotAnalysisModel? = null
}
