/*
 * Runs a reflected call on the real target object.
 */
package hik.business.bbg.tlnphone.push.hook.invocationHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards a proxied call to the real object.
 */
public class HookHandler {

    public static Object executeInvoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the invoked method's own exception instead of the reflection wrapper, so
            // proxy callers see exactly what the real method threw.
            throw e.getCause();
        }
    }
}
