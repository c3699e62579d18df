/*
 * Asynchronous request contract: execute takes a request and reports each stage to an
 * HttpCallback, ending with onComplete whether or not the request succeeded.
 */
package app.net.http;

import java.util.List;
import java.util.Map;

public interface HttpExecutor {

  void execute(HttpRequest request, HttpCallback callback);

  interface HttpCallback {

    /**
     * 发起请求，都会被调用，无论是否加入队列排队
     */
    void onStart();

    /**
     * 上传过程回调
     */
    void onUploadProgress(int progress);

    /**
     * 下完 http Header 回调
     */
    void onHeaders(int code, Map<String, List<String>> headers);

    /**
     * 下载结束，结束后回调，可能没有请求成功
     */
    void onComplete(HttpResponse response);


    /**
     * 数据下载进度回调
     */
    void onDownloadProgress(int current);
  }
}
