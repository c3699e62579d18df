/*
 * Retrofit declaration of the log upload: both overloads POST to prom/log, one sending a request
 * body, the other query parameters.
 */
package log.network;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LogApi {

    /**
     * 以body形式上报日志
     */
    @POST("prom/log")
    Observable<String> postLog(@Body RequestBody map);

    /**
     * 以查询参数形式上报日志
     */
    @POST("prom/log")
    Observable<String> postLog(@QueryMap Map<String, String> map);
}
