package hik.business.bbg.tlnphone.push.uitls;

import java.lang.reflect.Field;

/**
 * Reads and writes private fields by name, searching the class and its superclasses.
 */
public class ReflectUtils {

    /**
     * The field's value, or null when there is no such field.
     */
    public static Object getObjFeild(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setObjFeild(Object target, Object value, String name) {
        try {
            field(target, name).set(target, value);
        } catch (Exception ignored) {
            // No such field: nothing is changed.
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Look in the superclass.
            }
        }
        throw new NoSuchFieldException(name);
    }
}
