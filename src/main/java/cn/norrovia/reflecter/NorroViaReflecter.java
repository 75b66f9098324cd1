package cn.norrovia.reflecter;

import java.lang.reflect.Method;

/**
 * Calls a method of a class that may not be in the package, by name.
 */
public class NorroViaReflecter {

    /**
     * @param target null for a static method
     * @throws Exception when the class or method is missing or the call throws
     */
    public static Object invokeMethod(String className, String methodName, Object target, Class<?>[] types, Object[] args) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(target, args);
    }
}
