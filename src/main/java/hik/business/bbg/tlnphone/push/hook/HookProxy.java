package hik.business.bbg.tlnphone.push.hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a proxy of the target's interfaces whose calls go to the handler.
 */
public class HookProxy {

    public static Object proxy(Object target, Class<?>[] interfaces, final IProxyHandler handler) {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return handler.handle(proxy, method, args);
            }
        });
    }
}
