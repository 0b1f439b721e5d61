/*
 * Contract for typed SharedPreferences wrappers. BaseSp implements attach and the typed get/put,
 * so subclasses only supply file() and their own methods. getSp builds a subclass through its
 * no-arg constructor, opens the private preferences file named by file(), and attaches it. mSp is
 * null until attach runs, so an instance must come from getSp or be attached before use.
 */
package cn.symetix.gallavia.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public interface ISp<T> {
    void attach(Context context, SharedPreferences sp);
    /**
     * SP文件名
     */
    String file();
    T get();
    void put(T t);
    <TP> TP getByType(String key, TP t, Class<TP> claz);
    void putByType(String key, Object t, Class claz);

    abstract class BaseSp<T> implements ISp<T> {
        public static final String SPLITTER = "%splitter%";
        protected Context context;
        protected SharedPreferences mSp;
        @Override
        public void attach(Context context, SharedPreferences mSp) {
            this.context = context;
            this.mSp = mSp;
        }
        @Override
        public T get() {
            return null;
        }
        @Override
        public void put(T t) {

        }

        public static <C extends ISp> C getSp(Context context, Class<C> claz) {
            if (context == null) return null;
            if (claz == null) return null;
            C sp = null;
            try {
                // Needs a public no-arg constructor; any failure is printed and null is returned.
                sp = claz.newInstance();
                // file() runs before attach, so it must not use context or mSp.
                sp.attach(context, context.getSharedPreferences(sp.file(), Context.MODE_PRIVATE));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sp;
        }

        protected void remove(String key) {
            mSp.edit().remove(key).apply();
        }
        public void putByType(String key, Object t, Class claz) {
            // An empty key or a null value writes nothing and keeps the stored value.
            if (TextUtils.isEmpty(key)) return;
            if (t == null) return;
            try {
                // String.class stores any object through toString; the other types need a value of
                // the matching boxed type, e.g. int.class with a Long value writes nothing. A type
                // not listed is ignored and exceptions are swallowed.
                if (claz == String.class) {
                    mSp.edit().putString(key, t.toString()).apply();
                } else if ((claz == boolean.class || claz == Boolean.class) && t instanceof Boolean) {
                    mSp.edit().putBoolean(key, (Boolean) t).apply();
                } else if ((claz == int.class || claz == Integer.class) && t instanceof Integer) {
                    mSp.edit().putInt(key, (Integer) t).apply();
                } else if ((claz == long.class || claz == Long.class) && t instanceof Long) {
                    mSp.edit().putLong(key, (Long) t).apply();
                } else if ((claz == float.class || claz == Float.class) && t instanceof Float ) {
                    mSp.edit().putFloat(key, (Float) t).apply();
                }
            } catch (Exception e) {

            }
        }

        public <TP> TP getByType(String key, TP t, Class<TP> claz) {
            Object v = null;
            // For non-String types the default is unboxed, so it must not be null; an unlisted
            // class returns null.
            if (claz == String.class) {
                v = mSp.getString(key, (String) t);
            } else if (claz == boolean.class || claz == Boolean.class) {
                v = mSp.getBoolean(key, (Boolean) t);
            } else if (claz == int.class || claz == Integer.class) {
                v = mSp.getInt(key, (Integer) t);
            } else if (claz == long.class || claz == Long.class) {
                v = mSp.getLong(key, (Long) t);
            } else if (claz == float.class || claz == Float.class) {
                v = mSp.getFloat(key, (Float) t);
            }
            // A key stored with a different type makes the SharedPreferences getter throw
            // ClassCastException, which is not caught here.
            return v == null ? null : (TP) v;
        }

    }
}
