package hik.business.bbg.appportal.entry;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 主题菜单拦截调用
 *
 */
@Keep
public interface MenuFilterPointcut {
    /**
     * 获取主题过滤菜单
     *
     * @param context       上下文
     * @param menuCollector 菜单收集器
     */
    void getMenuList(@NonNull Context context, @NonNull MenuCollector menuCollector);

    /**
     * A marker type with no methods. Implementations only pass it through.
     */
    interface MenuCollector {
    }

}
