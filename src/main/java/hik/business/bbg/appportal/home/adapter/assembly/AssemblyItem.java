/*
 * One section of an assembled screen: a type code, display settings (two texts and a layout type)
 * and content (a source key, texts and an optional ready-made view). The constructor creates both
 * parts, so neither is null after construction.
 */
package hik.business.bbg.appportal.home.adapter.assembly;

import android.view.View;

public class AssemblyItem {


    public int type = -1;
    public Content content;

    public Settings settings;

    public AssemblyItem(int type) {
        this.type = type;
        content = new Content();
        settings = new Settings();
    }

    public static class Settings{
        public String primaryText = "";
        public String secondaryText = "";

        public int layoutType = 0;

    }

    public static class Content{
        /** The menu key of the module that supplies the view. */
        public String key;
        public String title = "";
        public String description = "";

        public View view;
    }
}
