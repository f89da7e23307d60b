/*
 * Serializable card summary with a name, an integer id and a url.
 */
package com.bz.ziti.diy.entity

import java.io.Serializable

class TarotModel:Serializable{
    var tarotName=""
    var id= 0
    var url=""
}
