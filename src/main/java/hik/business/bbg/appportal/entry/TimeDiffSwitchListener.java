package hik.business.bbg.appportal.entry;

/**
 * 时间差开关监听器
 *
 */
public interface TimeDiffSwitchListener {

    /**
     * 时间差开关状态回调
     *
     * @param isOn 开关是否打开
     */
    void isTimeDiffSwitchOn(boolean isOn);
}
