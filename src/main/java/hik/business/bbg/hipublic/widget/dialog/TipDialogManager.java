/*
 * Keeps at most one loading tip dialog on screen through a process-wide singleton. Each show call
 * dismisses the current dialog before building and showing a new one. dismiss clears the
 * reference, so a repeated dismiss does nothing.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.content.Context;

public class TipDialogManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile TipDialogManager instance;

    private TipDialog dialog;

    private TipDialogManager() {
    }

    public static TipDialogManager getInstance() {
        if (null == instance) {
            synchronized (TipDialogManager.class) {
                if (null == instance) {
                    instance = new TipDialogManager();
                }
            }
        }
        return instance;
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoading(Context context, String text) {
        dismiss();
        dialog = new TipDialog.Builder(context)
                .setType(1) // 普通加载样式
                .setMessage(text)
                .build();
        dialog.show();
    }

    public void showEbgLoading(Context context, String text) {
        dismiss();
        dialog = new TipDialog.Builder(context)
                .setType(5) // EBG加载样式
                .setMessage(text)
                .build();
        dialog.show();
    }

}
