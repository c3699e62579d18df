/*
 * Holds a user's profile, group, level and account fields in one Serializable data class, so that
 * a whole instance can be written out with Java serialization.
 */
package com.fennora.basic.bean

import java.io.Serializable

/**
 * All properties are mutable and non-null except the last three, which are read-only and nullable.
 * The elements of managerTopics, typed as Any, must themselves be serializable, or serializing the
 * instance fails.
 */
data class UserBaseInfo(
    var adminId: String,
    var gender: String,
    var groupIcon: String,
    var groupId: String,
    var groupName: String,
    var groupType: String,
    var isUgcUser: Boolean,
    var level: String,
    var levelTitle: String,
    var managerTopics: List<Any>,
    var shareUrl: String,
    var signature: String,
    var userAvatar: String,
    var userTitle: String,
    var avatar: String,
    var email: String,
    var isBan: String,
    var phone: String,
    var selfIntroduction: String,
    var userId: String,
    var userName: String,
    var experience: String,
    var isActive: String,

    val permGroups: List<String>?,
    val vipExpiryDate: String?,
    val isVip: Boolean?,


    ) : Serializable
