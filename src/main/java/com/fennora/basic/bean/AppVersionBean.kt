package com.fennora.basic.bean

/**
 * The response body sits under "data", and code and msg come from BaseBean.
 */
data class AppVersionBean(
        val data: Data
) : BaseBean() {
    /**
     * forceupgrade is an Int flag, not a Boolean.
     */
    data class Data(
            val code: String,
            val createtime: Int,
            //是否强制更新
            val forceupgrade: Int,
            val laststversion: String,
            val lastversion: String,
            val name: String,
            val pid: Int,
            val targetversion: String,
            val upgradeDesc: String,
            //新app下载路径
            val upgradeUrl: String,
            val upgradetime: Int,
            //当前版本
            val version: String,
            val versioncode: Int,
            val h5lastversion: String
    )
}
