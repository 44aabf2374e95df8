/*
 * Serializable immutable value wrapping a nullable list of Entrance items as entranceList.
 */
package com.elrotia.library.model

import java.io.Serializable

data class UserFunction(val entranceList: List<Entrance>?) : Serializable
