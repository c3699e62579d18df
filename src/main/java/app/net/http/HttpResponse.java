/*
 * Result of a request: the status code as text, raw body bytes or error text, and a
 * success/failure callback pair.
 */
package app.net.http;

import java.util.Map;

public class HttpResponse {
  public String statusCode;
  public byte[] body;
  public String errorCode;
  public String errorMessage;
  public Map<String, Object> extras;
  public String encoding;

  public interface HttpResponseCallback {
    public void onSuccess(HttpResponse resp);

    public void onFailure(HttpResponse resp);
  }
}
