/*
 * Base for bottom dialogs that keep a typed item list.
 */
package hik.business.bbg.hipublic.widget.dialog;

import java.util.ArrayList;
import java.util.List;

public abstract class GridDialog<T> extends BottomDialog {
    protected List<T> items = new ArrayList<>();
}
