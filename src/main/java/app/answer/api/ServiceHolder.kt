/*
 * Caches one service from ServiceManager, fetched in init using getServiceClass().
 */
package app.answer.api

/**
 *描述：服务缓存类
 */
abstract class ServiceHolder<T> {
    @JvmField
    var service: T
    abstract fun getServiceClass(): Class<T>

    init {
        service = ServiceManager.getInstance().getService(getServiceClass())!!
    }
}
