/*
 * Serializable reading: the chosen theme, the card data, the per-card analyses and one nullable
 * advanced analysis. Both lists start empty instead of null.
 */
package com.bz.ziti.diy.entity

import java.io.Serializable

class TarotDetailBasicModel : Serializable {
    var theme = "" //想要占卜的主题
    var list: ArrayList<TarotDetailBasicDataModel> = arrayListOf()
    var analysisList: ArrayList<TarotDetailAnalysisModel> = arrayListOf()
    var advancedList: TarotDetailAnalysisModel?=null
}
