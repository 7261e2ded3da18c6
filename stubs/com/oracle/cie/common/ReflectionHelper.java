// Stand-in for com.oracle.cie.common.ReflectionHelper of the Oracle installer libraries, which can't
// be had here: creates objects by class name through plain reflection.
package com.oracle.cie.common;

public class ReflectionHelper {

  /**
   * Creates an object of the named class through its constructor with the given parameter types.
   *
   * @param className the class to create
   * @param types the constructor's parameter types
   * @param args the constructor's arguments
   * @param loader the class loader to load the class with, null for the default one
   * @return the new object
   * @throws Exception when the class can't be loaded or created
   */
  public static Object createObject(String className, Class[] types, Object[] args, ClassLoader loader)
    throws Exception {
    Class<?> c = loader == null ? Class.forName(className) : Class.forName(className, true, loader);
    return c.getConstructor(types).newInstance(args);
  }
}
