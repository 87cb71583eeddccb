/*
 * Runs a callback on each field the class itself declares, not inherited ones; runtime exceptions
 * pass through unchanged, and checked ones become an IllegalStateException naming the field,
 * ending the loop.
 */
package app.util2;

import java.lang.reflect.Field;

public abstract class FieldReflector {
    public static void forEachField(Class<?> clazz, FieldCallback fieldCallback) {
        Field[] fields = clazz.getDeclaredFields();

        for (Field f : fields)
            try {
                fieldCallback.handle(f);
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new IllegalStateException("Failed to handle field " + f.getName(), ex);
            }
    }

    public interface FieldCallback {
        void handle(Field field) throws Exception;
    }
}
