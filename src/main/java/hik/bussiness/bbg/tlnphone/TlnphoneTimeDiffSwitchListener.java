package hik.bussiness.bbg.tlnphone;

import hik.business.bbg.appportal.entry.TimeDiffSwitchListener;

/**
 * Keeps the portal's ISO-time switch, which the lists read when they show a time.
 */
public class TlnphoneTimeDiffSwitchListener implements TimeDiffSwitchListener {

    @Override
    public void isTimeDiffSwitchOn(boolean isOn) {
        UserInfo.getInstance().setIsoTimeOpen(isOn);
    }
}
