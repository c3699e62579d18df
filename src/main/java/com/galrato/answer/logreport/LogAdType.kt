/*
 * Enumerates ad slots, each pairing a string code with a numeric type.
 */
package com.galrato.answer.logreport

enum class LogAdType constructor(val adcode: String, val adtype: Int) {

    SPLASH("LAND_APP_SPLASH", 0),
}
