package hik.business.bbg.appportal.implentry.organization;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes an "organization changed" request from other modules (through AppportalEntryImpl) to the
 * home page that shows the organization view. Holds one listener: a later set replaces an earlier
 * one.
 */
public class OrganizationManager {

    private static final OrganizationManager INSTANCE = new OrganizationManager();

    private volatile OrgUpdateListener orgUpdateListener;

    private OrganizationManager() {
    }

    public static OrganizationManager getInstance() {
        return INSTANCE;
    }

    public void setOrgUpdateListener(OrgUpdateListener listener) {
        this.orgUpdateListener = listener;
    }

    /**
     * Tells the listener, if any, to rebuild its organization view. The listener touches views, so
     * a call from another thread is posted to the main thread.
     */
    public void updateOrganizationView() {
        final OrgUpdateListener listener = orgUpdateListener;
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onOrgUpdate();
        } else {
            new Handler(Looper.getMainLooper()).post(listener::onOrgUpdate);
        }
    }

    /**
     * Called when the organization shown on the home page should be refreshed.
     */
    public interface OrgUpdateListener {
        void onOrgUpdate();
    }
}
