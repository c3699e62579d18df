package log.core;

import log.constants.LogSender;
import log.network.ApiClient;
import log.network.RequestCodes;
import app.network.IoMainTransformer;

import io.reactivex.ObservableSource;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Static entry points. Both use RequestCodes.defaultType for the base URL and apply IoMainTransformer
 * to the call.
 */
public class LogService implements LogSender {
    // 以查询参数形式上报日志
    public static ObservableSource<String> postLog(final Map<String, String> map) {
        return ApiClient.getApi(RequestCodes.defaultType).postLog(map)
                .compose(new IoMainTransformer<String>());
    }
    // 以body形式上报日志
    public static ObservableSource<String> postLog(final RequestBody requestBody) {
        return ApiClient.getApi(RequestCodes.defaultType).postLog(requestBody)
                .compose(new IoMainTransformer<String>());
    }
}
