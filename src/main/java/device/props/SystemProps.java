/*
 * Reads Android system properties by reflection. The constructor finds android.os.SystemProperties
 * with Class.forName, falling back to the system class loader, and stores its static get(String)
 * method in a static field. getInstance builds the single object on its first call. getProperty
 * calls the stored method and returns the trimmed value, or an empty string when the property name
 * is null, the method wasn't found, the result is null or the call throws.
 */
package device.props;

import java.lang.reflect.Method;

public class SystemProps {
    private static SystemProps instance = null;
    private static Method getMethod = null;
    private SystemProps() {
        Class c =  loadClassByName("android.os.SystemProperties");
        // getMethod stays null when the class or its get method can't be resolved, and getProperty
        // then answers "" for every name.
        getMethod = findGetMethod(c);
    }
    private Class loadClassByName(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            try {
                ClassLoader loader = ClassLoader.getSystemClassLoader();
                cls = loader.loadClass(className);
            } catch (ClassNotFoundException e1) {
            }
        }
        return cls;
    }
    public static SystemProps getInstance() {
        if (null == instance){
            synchronized (SystemProps.class){
                instance = new SystemProps();
            }
        }
        return instance;
    }
    private Method findGetMethod(Class SystemProperties){
        Method getMethod = null;
        if (SystemProperties != null){
            try {
                getMethod =  SystemProperties.getMethod("get", String.class);
            } catch (Exception e){}
        }
        return getMethod;
    }
    public final String getProperty(String property){
        try {
            String result = null;
            if (property == null) return "";
            if (getMethod != null) {
                Object rc = getMethod.invoke(null, property);
                if (rc != null) result = (String) rc;
            }
            // Surrounding whitespace is dropped, so a stored value of " 1 " comes back as "1".
            return (result!=null) ? result.trim() : "";
        } catch (Exception e) {
        }
        return "";
    }
}
