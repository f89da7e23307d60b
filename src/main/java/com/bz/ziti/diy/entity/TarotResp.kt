/*
 * Response envelope with a status code, a message and a nullable TarotModel.
 */
package com.bz.ziti.diy.entity

class TarotResp {
    var code = 0
    var msg = ""
    var `object`: TarotModel? = null
}
