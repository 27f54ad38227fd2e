/*
 * Shows one app-wide custom toast at a time from any thread. show(message) or show(resId)
 * re-inflates the toast view and sets its text. show() then builds a fresh Toast around that view,
 * cancelling the previous one. View work runs on the main thread, either directly or through a
 * main-looper handler whose queue keeps posted steps in call order. The toast window animation is
 * swapped by reflection when the private fields can be read.
 */
package hik.business.bbg.hipublic.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.utils.DisplayUtils;

import java.lang.reflect.Field;

public class SingleToast {

    private Toast toast;
    private final Object lock = new Object();
    private TextView messageView;
    private Context context;
    private View toastView;
    private Handler handler;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile SingleToast instance;

    private SingleToast(Context context) {
        // Only the application context is kept, because the instance lives in a static field for
        // the whole process.
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static SingleToast getInstance(Context context) {
        if (null == instance) {
            synchronized (SingleToast.class) {
                if (null == instance) {
                    instance = new SingleToast(context);
                }
            }
        }
        return instance;
    }

    public SingleToast show(String message) {
    	// The lock stops two callers from inflating at the same time. The text is always set
    	// through the handler, so even on the main thread it is applied on a later pass of the
    	// loop.
    	synchronized (lock){
			initView();
		}
        handler.post(() -> setMessage(message));
        return this;
    }

    private void setMessage(String message) {
        if (null != messageView) {
            messageView.setText(message);
        }
    }

    public SingleToast show(@StringRes int resId) {
		synchronized (lock){
			initView();
		}
        // Unlike show(String), this sets the text at once when the caller is already on the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()){
            handler.post(() -> setMessage(resId));
        }else {
            if (null != messageView) {
                messageView.setText(resId);
            }
        }
        return this;
    }

    private void setMessage(int resId) {
        if (null != messageView) {
            messageView.setText(resId);
        }
    }

    /**
     * Needs a toast view from an earlier show(message) or show(resId) call, because prepareToast
     * reads toastView.
     */
    public void show() {
        if (Looper.getMainLooper() != Looper.myLooper()){
            handler.post(() -> showInternal());
        } else {
            prepareToast(false);
            applyAnimation();
            toast.show();
        }
    }

    private void showInternal() {
        prepareToast(false);
        applyAnimation();
        toast.show();
    }

    private void prepareToast(boolean centerVertical){
        // Cancelling the old toast first makes a new message replace the one on screen instead of
        // queuing behind it.
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(toastView.getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        // false gives bottom gravity and true gives centre. The y offset is 62dp in both cases.
        toast.setGravity(centerVertical ? Gravity.CENTER : Gravity.BOTTOM, 0, DisplayUtils.dp2px(toastView.getContext(),62));
        toast.setView(toastView);
    }

    // 通过反射修改Toast窗口的动画
    private void applyAnimation(){
        try {
            // getDeclaredField only searches the runtime class. If either field is missing or
            // unreadable, the exception is caught and the toast keeps its default animation.
            Object tn = readField(toast, "mTN");
            Object params = readField(tn, "mParams");
            if (params instanceof WindowManager.LayoutParams){
                WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) params;
                wmParams.windowAnimations = R.style.bbg_public_single_toast;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object readField(Object instance, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        if (null == instance){
            return null;
        }
        Class clazz = instance.getClass();
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }

    private void initView() {
        if (Looper.getMainLooper() != Looper.myLooper()) { // 非主线程时切换到主线程创建View
            handler.post(() -> inflateView());
        } else {
            // Drops the old view so each show call works on a freshly inflated one.
            if (null != toastView){
                toastView = null;
                messageView = null;
            }
            toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.bbg_public_layout_single_taost, null);
            messageView = toastView.findViewById(R.id.tv_toast_msg);
        }
    }

    private void inflateView(){
        if (null != toastView){
            toastView = null;
            messageView = null;
        }
        toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.bbg_public_layout_single_taost, null);
        messageView = toastView.findViewById(R.id.tv_toast_msg);
    }

}
