package hik.business.bbg.appportal.test.platform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample rows for the test list screen: a header for each index letter (A to Z, then "#"), each
 * followed by a few platform entries.
 */
public class TestData {

    private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private static final int ENTRIES_PER_SECTION = 3;

    private TestData() {
    }

    public static List<Item> createItems() {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < SECTIONS.length(); i++) {
            String section = String.valueOf(SECTIONS.charAt(i));
            items.add(new Item(true, section));
            for (int j = 1; j <= ENTRIES_PER_SECTION; j++) {
                // "#" holds names that start with a digit.
                String name = "#".equals(section) ? j + " platform" : section + " platform " + j;
                items.add(new Item(false, name));
            }
        }
        return items;
    }

    /**
     * A row: a section header (its letter) or an entry (its name).
     */
    public static class Item {
        public final boolean header;
        public final String text;

        public Item(boolean header, String text) {
            this.header = header;
            this.text = text;
        }
    }
}
