package app.util2;

import java.lang.reflect.Field;

public abstract class FieldReflector {
    public static void forEachField(Class<?> clazz, FieldCallback fieldCallback) {
        Field[] fields = clazz.getDeclaredFields();

        for (Field f : fields)
            try {
                fieldCallback.handle(f);
            } catch (Exception ignored) {
            }
    }

    public interface FieldCallback {
        void handle(Field field) throws Exception;
    }
}
