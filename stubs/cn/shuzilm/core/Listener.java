// Stand-in for the shuzilm (数盟) device-id SDK's query listener; the SDK is not served.
package cn.shuzilm.core;

public interface Listener {
    void handler(String qid);
}
