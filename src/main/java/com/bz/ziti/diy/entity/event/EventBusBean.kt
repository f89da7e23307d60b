package com.bz.ziti.diy.entity.event

/**
 * An EventBus message: a tag from EventTagConfig, a position or state, and an optional payload.
 */
class EventBusBean @JvmOverloads constructor(
    var tag: Int,
    var position: Int = 0,
    var object1: Any? = null
)
