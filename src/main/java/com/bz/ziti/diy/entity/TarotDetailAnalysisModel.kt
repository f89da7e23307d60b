/*
 * Serializable analysis text for one card position under a theme, with status defaulting to -1.
 */
package com.bz.ziti.diy.entity

import java.io.Serializable

class TarotDetailAnalysisModel : Serializable {
    var result = ""
    var position = 0
    var theme = ""
    var status = -1
}
