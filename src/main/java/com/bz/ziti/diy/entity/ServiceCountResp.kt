/*
 * Response envelope with a status code, a message and a nullable ServiceCountModel payload.
 */
package com.bz.ziti.diy.entity

class ServiceCountResp {
    var code = 0
    var msg = ""
    var `object`: ServiceCountModel? = null
}
