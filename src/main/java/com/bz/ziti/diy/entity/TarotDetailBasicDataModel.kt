/*
 * Serializable data for one card: id, position, name, concepts, interpretation, upright and
 * reversed meanings, url and note.
 */
package com.bz.ziti.diy.entity

import java.io.Serializable

class TarotDetailBasicDataModel : Serializable {
    var id = 0L
    var position = 0
    var tarotName = ""
    var basicConcepts = ""
    var cardInterpretation = ""
    var upright = ""
    var reversed = ""
    var url = ""
    var note = ""
}
