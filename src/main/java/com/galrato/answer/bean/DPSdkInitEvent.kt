/*
 * Holds one mutable flag, isSuccess, which is false unless the constructor is given a value.
 */
package com.galrato.answer.bean

data class DPSdkInitEvent(var isSuccess: Boolean = false)
