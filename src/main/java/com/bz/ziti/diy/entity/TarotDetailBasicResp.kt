/*
 * Response envelope with a status code, a message and a nullable TarotDetailBasicModel.
 */
package com.bz.ziti.diy.entity

class TarotDetailBasicResp {
    var code = 0
    var msg = ""
    var `object`: TarotDetailBasicModel? = null
}
