package hik.business.bbg.appportal.implentry.host;

/**
 * What the host app sets for the portal's screens: the copyright line and who hears its click.
 */
public class TheHostSetting {

    private static final TheHostSetting INSTANCE = new TheHostSetting();

    private String copyright;
    private TheHostListener theHostListener;

    public static TheHostSetting getInstance() {
        return INSTANCE;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public TheHostListener getTheHostListener() {
        return theHostListener;
    }

    public interface TheHostListener {
        void onCopyrightClick();
    }
}
