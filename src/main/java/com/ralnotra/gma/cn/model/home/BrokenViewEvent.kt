/*
 * Event carrying a nullable position, which can still be changed after construction.
 */
package com.ralnotra.gma.cn.model.home

class BrokenViewEvent(var pos:Int?)
