/*
 * Tarot analysis identifier countId, plus a status that defaults to -1.
 */
package com.bz.ziti.diy.entity

class TarotAnalysisModel {
    var countId=0L
    var status=-1
}
