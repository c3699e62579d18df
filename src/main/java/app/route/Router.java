/*
 * Keeps a static path-to-class table that RouteManager fills during init and reads when starting a
 * route.
 */
package app.route;

import java.util.HashMap;
import java.util.Map;

public class Router {

    public static Map<String, Class> routes = new HashMap<>();
    public static Router instance = new Router();


    public static Router getInstance() {
        return instance;
    }

    public Class getActivity(String path) {
        return routes.get(path);
    }

    /**
     * 注册整个应用的路由，需要在进行 路由初始化
     *
     * @param path      路由路径
     * @param className activity 的类名
     */
    public void register(String path, String className) {
        try {
            Class clazz = Class.forName(className);
            if (clazz != null) {
                // An existing path is overwritten; a class name that fails to load is logged and
                // not registered.
                routes.put(path, clazz);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


}
