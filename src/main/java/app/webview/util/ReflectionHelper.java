package app.webview.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按方法名和参数类型，在目标类上找到与给定类同名的公开方法；找不到的不放入结果
 */
public class ReflectionHelper {
    public static Map<String, Method> lookupMethods(Class<?> source, String targetClassName) {
        Map<String, Method> methods = new HashMap<>();
        Class<?> target;
        try {
            target = Class.forName(targetClassName);
        } catch (ClassNotFoundException e) {
            // A missing target class gives an empty map rather than an exception.
            return methods;
        }
        // Only methods declared on source itself are matched, not inherited ones. The map is keyed
        // by name alone, so when overloads match, which one is kept depends on the unspecified
        // order of getDeclaredMethods.
        for (Method method : source.getDeclaredMethods()) {
            try {
                methods.put(method.getName(), target.getMethod(method.getName(), method.getParameterTypes()));
            } catch (NoSuchMethodException ignored) {
            }
        }
        return methods;
    }
}
