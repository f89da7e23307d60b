/*
 * Save response whose object field is a Long that stays 0 until set.
 */
package com.bz.ziti.diy.entity

class TarotDetailSaveResp {
    var code=0
    var msg=""
    var `object`:Long=0
}
