/*
 * Wraps a target object and answers inform and query through Method objects looked up once, when
 * the class loads, against the class named in pluginClassName.
 */
package lynx.plugin;

import com.bytedance.lynx.webview.glue.ITTWebViewPluginInvoker;

import app.webview.util.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.Map;

// Forwards plugin calls by reflection to the chromium-side invoker object.
public class PluginInvoker implements ITTWebViewPluginInvoker {
    public static String pluginClassName = "com.bytedance.webview.chromium.plugin.TTWebPluginInvoker";
    /**
     * Shared by every instance; a name absent from this map makes its call return the default.
     */
    public static Map<String, Method> methodCache = ReflectionHelper.lookupMethods(PluginInvoker.class, pluginClassName);
    public Object target;

    public PluginInvoker(Object target) {
        this.target = target;
    }

    @Override
    public boolean inform(String key, Object value) {
        Method method = methodCache.get("inform");
        // A null target or method gives false, and so does any exception from the reflective call.
        if (target == null || method == null) {
            return false;
        }
        try {
            // The cast unboxes the result, so a null return throws and the catch turns it into
            // false.
            return (boolean) method.invoke(target, key, value);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public Object query(String key) {
        Method method = methodCache.get("query");
        // Same fallbacks as inform, with null in place of false.
        if (target == null || method == null) {
            return null;
        }
        try {
            return method.invoke(target, key);
        } catch (Exception e) {
        }
        return null;
    }
}
