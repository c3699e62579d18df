package log.network;

import android.content.Context;

import com.galrato.logsdk.LogReport;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.html.links.SharedPrefsUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 日志接口的 Retrofit 实例；BaseUrl 取设置 "log_url"，默认 UrlConfig 的地址
 */
public class ApiClient {
    /**
     * One LogApi per base URL. A changed "log_url" gets a new client, while earlier clients stay
     * cached.
     */
    private static final Map<String, LogApi> apis = new ConcurrentHashMap<>();

    /**
     * LogApi 的返回值是 String：响应体按原文交给调用方
     */
    private static final Converter.Factory STRING_CONVERTER = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // null lets Retrofit look for another factory. None is added, so only LogApi methods
            // returning String can be converted.
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }
    };

    public static LogApi getApi(int type) {
        Context context = LogReport.mContext;
        // type only picks the default. A stored "log_url" overrides it for every type. Retrofit
        // rejects a base URL that does not end in "/".
        String baseUrl = SharedPrefsUtils.getDefaultValue(context, "log_url", UrlConfig.getBaseUrl(type));
        LogApi api = apis.get(baseUrl);
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(STRING_CONVERTER)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(LogApi.class);
            apis.put(baseUrl, api);
        }
        return api;
    }

    public static RequestBody toRequestBody(Map<String, String> map) {
        // The map is sent as one flat JSON object of string pairs.
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), new Gson().toJson(map));
    }
}
