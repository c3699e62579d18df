/*
 * Settings for one request: only url is required, and HttpClient falls back to GET when method is
 * empty.
 */
package app.net.http;

import java.util.Map;

public class HttpRequest {
  public static final int DEFAULT_TIMEOUT = 3 * 1000;
  public String url;
  public Map<String, String> headers;
  public String method;
  public int timeoutMs = DEFAULT_TIMEOUT;
  public String body; // for POST, PUT and PATCH

  public HttpRequest(String url) {
    this.url = url;
  }
}
