/*
 * Serializable holder pairing a log key with its JSON payload string.
 */
package com.galrato.answer.logreport

import java.io.Serializable

/**
 * 日志
 */
class LogBean : Serializable {

    var jsonData: String? = null
    var logKey: String? = null
}
