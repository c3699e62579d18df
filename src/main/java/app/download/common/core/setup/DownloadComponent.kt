package app.download.common.core.setup

import com.liulishuo.okdownload.core.connection.DownloadUrlConnection

/**
 * OkDownload's connection factory: plain URL connections with the same 60 s timeouts as the API
 * client.
 */
class DownloadComponent : DownloadUrlConnection.Factory(
    DownloadUrlConnection.Configuration().connectTimeout(60_000).readTimeout(60_000)
)
