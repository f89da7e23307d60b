/*
 * Record entry holding a name, a theme, a Long countId and a card list that starts empty.
 */
package com.bz.ziti.diy.entity

class TarotRecordModel {
    var name=""
    var theme=""
    var countId=0L
    var cardReportList=arrayListOf<TarotModel>()
}
