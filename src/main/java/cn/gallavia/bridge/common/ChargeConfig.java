package cn.gallavia.bridge.common;

/**
 * The activity that charging screens open; each app sets its own.
 */
public class ChargeConfig {

    /**
     * Null until the app sets it; getChargeClass returns null until then.
     */
    private static Class<?> CHARGE_CLASS;

    public static void setChargeClass(Class<?> chargeClass) {
        CHARGE_CLASS = chargeClass;
    }

    public static Class<?> getChargeClass() {
        return CHARGE_CLASS;
    }
}
