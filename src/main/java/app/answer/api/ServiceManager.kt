package app.answer.api

import app.config.AppConfig
import app.html.links.SharedPrefsUtils
import com.fennora.basic.base.BaseApplication

/**
 * Keeps one Retrofit proxy per service interface and base address, created by RetrofitClient.
 */
class ServiceManager {
    private val services = HashMap<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(serviceClass: Class<T>): T? {
        val url = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "url", AppConfig.API_BASE_URL)
        // The base address is part of the key, so changing the stored url creates another proxy
        // while the old ones stay cached.
        return services.getOrPut(serviceClass.name + "@" + url) {
            RetrofitClient.instance.createService(serviceClass)
        } as T?
    }

    companion object {
        private val instance = ServiceManager()

        fun getInstance(): ServiceManager = instance
    }
}
