/*
 * Event class with no fields, so only its type carries any meaning.
 */
package com.ralnotra.gma.cn.model.home

class BrokenViewStartEvent
