/*
 * Lazily builds one shared holder and, inside it, one single-thread executor, each guarded by a
 * check, a lock on the class object and a second check. Every task submitted to the returned
 * executor runs one at a time in submission order.
 */
package app.logreport

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ExecutorSingleton private constructor() {
    private var executor: ExecutorService? = null
    fun getExecutor(): ExecutorService? {
        if (executor == null) {
            synchronized(ExecutorSingleton::class.java) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor()
                }
            }
        }
        return executor
    }

    companion object {
        private var instance: ExecutorSingleton? = null

        fun getInstance(): ExecutorSingleton? {
            if (instance == null) {
                synchronized(ExecutorSingleton::class.java) {
                    if (instance == null) {
                        instance = ExecutorSingleton()
                    }
                }
            }
            return instance
        }
    }
}
