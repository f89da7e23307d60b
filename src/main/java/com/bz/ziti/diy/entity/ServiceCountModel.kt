/*
 * Service usage counters for free, owned, remaining and used amounts, all starting at 0.
 */
package com.bz.ziti.diy.entity

class ServiceCountModel {
    var freeCount=0
    var haveNumber=0
    var remainCount=0
    var useNumber=0
}
