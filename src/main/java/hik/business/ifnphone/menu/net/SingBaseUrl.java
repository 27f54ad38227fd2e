package hik.business.ifnphone.menu.net;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.business.ifnphone.util.AppLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Process-wide cache of the "ifnas"/"ifnasweb" service address.
 */
public class SingBaseUrl {


    /**
     * The instance is created eagerly, so the null checks in getInstance never create one.
     */
    private static volatile SingBaseUrl instance = new SingBaseUrl();

    public static SingBaseUrl getInstance(){
        if(instance == null) {
            synchronized (SingBaseUrl.class){
                if(instance == null){
                    instance = new SingBaseUrl();
                }
            }
        }
        return instance;
    }

    private SingBaseUrl(){}

    public interface DomainListener{

        void onSuccess(String data);

        void onError(int code,String msg);
    }

    /**
     * Static, so one resolved address is shared until the session is cleared. It stays null after
     * a failure, so the next call retries.
     */
    private static String domain = null;

    /**
     * Forgets the address, so the next call asks the platform signed in to now.
     */
    public static void clearDomain() {
        domain = null;
    }

    /**
     * Calls back immediately when the address is cached. Otherwise the result arrives later on the
     * main thread. Concurrent first calls each start their own lookup. The caller disposes the
     * returned lookup when it goes away, so no late result reaches it.
     */
    public Disposable getDomain(final DomainListener listener){
        if(domain != null){
            listener.onSuccess(domain);
            return Disposables.disposed();
        }
        return ServiceAddressManager.getInstance().getServiceUrl("ifnas","ifnasweb")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    protected void onStart() {
                        AppLog.debug(" onSubscribe " + this);
                    }

                    @Override
                    public void onSuccess(String baseUrl) {
                        domain = baseUrl;
                        listener.onSuccess(baseUrl);
                        AppLog.debug(" onSuccess " + baseUrl);

                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Every lookup failure reports code -1 with a fixed message. The real
                        // cause only goes to the log.
                        listener.onError(-1,"xxd");
                        AppLog.debug(" onError " + e.toString());

                    }
                });
    }

}
