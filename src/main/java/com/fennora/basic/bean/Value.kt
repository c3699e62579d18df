/*
 * Serializable data holder pairing a color string with content text.
 */
package com.fennora.basic.bean

import java.io.Serializable

data class Value(
    val color: String,
    val content: String,
) : Serializable
