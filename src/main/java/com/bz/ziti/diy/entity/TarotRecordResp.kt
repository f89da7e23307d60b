/*
 * Paged list response with a status code, a message, the total count, the page count and the
 * record data.
 */
package com.bz.ziti.diy.entity

class TarotRecordResp {
    var code=0
    var msg=""
    var count=0
    var pageCount=0
    var data=arrayListOf<TarotRecordModel>()
}
