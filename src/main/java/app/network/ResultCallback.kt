/*
 * Contract for a callback that receives a result of type M, with an enabled check and two error
 * hooks.
 */
package app.network

interface ResultCallback<M> {
   fun onResult(result: M)

   fun isEnabled(): Boolean
   fun onError(e: Throwable?)
   fun onError()

}
