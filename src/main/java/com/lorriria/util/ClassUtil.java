package com.lorriria.util;

/**
 * Whether an optional library's class is on the class path.
 */
public class ClassUtil {

    public static boolean isClassExists(String className) {
        return isClassExists(className, false);
    }

    public static boolean isClassExists(String className, boolean initialize) {
        try {
            Class.forName(className, initialize, ClassUtil.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
