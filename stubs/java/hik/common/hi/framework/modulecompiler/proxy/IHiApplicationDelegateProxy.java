package hik.common.hi.framework.modulecompiler.proxy;

/**
 * Stand-in for the vendor framework's delegate proxy: names a module's application delegate.
 */
public interface IHiApplicationDelegateProxy {
    String getCanonicalName();
}
