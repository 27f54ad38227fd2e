package hik.business.bbg.tlnphone.push.hook;

import java.lang.reflect.Method;

/**
 * Handles the calls of a {@link HookProxy}.
 */
public interface IProxyHandler {
    Object handle(Object proxy, Method method, Object[] args) throws Throwable;
}
