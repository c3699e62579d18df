/*
 * Maps a request type to a base URL: 1 gives the fixed base, any other type an empty string.
 */
package log.network;

/**
 * 根据请求类型返回BaseUrl
 */
public class UrlConfig {

    public static final String baseUrl = "https://api.logservice.example/prom-api/";

    public static String getBaseUrl(int type) {
        switch (type) {
            case 1:
                return baseUrl;
        }

        return "";
    }


}
