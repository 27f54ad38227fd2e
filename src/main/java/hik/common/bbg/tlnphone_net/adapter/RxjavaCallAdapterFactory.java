/*
 * Builds Retrofit call adapters by passing each request to RxJava 2's factory created with the IO
 * scheduler, so reactive calls subscribe on IO.
 */
package hik.common.bbg.tlnphone_net.adapter;

import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Call adapter for Observable answers; the calls run on the IO scheduler.
 */
public class RxjavaCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory delegate = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

    public static RxjavaCallAdapterFactory create() {
        return new RxjavaCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Whatever the delegate returns goes back unchanged, including null for unsupported return
        // types, which lets Retrofit try its next factory.
        return delegate.get(returnType, annotations, retrofit);
    }
}
