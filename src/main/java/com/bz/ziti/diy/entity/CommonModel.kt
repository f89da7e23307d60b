/*
 * A holder for one mutable title, empty unless one is given.
 */
package com.bz.ziti.diy.entity

class CommonModel(var title: String = "")
