/*
 * Turns the staged HttpCallback into a success/failure HttpResponseCallback: only onComplete does
 * anything, and every other stage is ignored.
 */
package app.net.http;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class HttpCallbackAdapter implements HttpExecutor.HttpCallback {

  public HttpResponse.HttpResponseCallback callback;

  public void setCallback(HttpResponse.HttpResponseCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onUploadProgress(int progress) {

  }

  @Override
  public void onHeaders(int code, Map<String, List<String>> headers) {
  }

  @Override
  public void onDownloadProgress(int progress) {

  }

  @Override
  public void onComplete(HttpResponse response) {
    // Success needs a non-null body and the exact status text "200", so any other 2xx such as
    // "204", or the "-1" set on an exception, goes to onFailure.
    if (response != null
        && response.body != null
        && TextUtils.equals("200", response.statusCode)) {
      if (callback != null) {
        callback.onSuccess(response);
      }
    } else {
      if (callback != null) {
        callback.onFailure(response);
      }
    }
  }
}
