/*
 * Base for classes that call methods by name at run time, on themselves or on another object, with
 * or without arguments. Each invoke variant first looks up a public method, including inherited
 * ones. If that lookup or the call fails, it retries with a method declared directly on the
 * runtime class, which also finds private and protected ones. setAccessible lets non-public
 * methods be called. When both attempts fail, the error is printed, a warning naming the class and
 * method is logged, and null is returned, which callers cannot tell apart from a method that
 * returned null or void.
 */
package com.valrovan.sdk.common.core.utils;

import java.lang.reflect.Method;

public abstract class ReflectApi {

	protected Object invoke(String methodName) {
		try {
			// getClass() is the runtime subclass, so lookups see the subclass's methods rather
			// than those of ReflectApi.
			Method method = getClass().getMethod(methodName);
			method.setAccessible(true);
			return method.invoke(this);
		} catch (Exception e) {
			try {
				// getDeclaredMethod searches only the runtime class itself and not its
				// superclasses, so a non-public method inherited from a parent is not found.
				Method method = getClass().getDeclaredMethod(methodName);
				method.setAccessible(true);
				return method.invoke(this);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogUtil.w(getClass().getSimpleName() + ",没有实现该方法： " + methodName);
				return null;
			}
		}
	}

	protected Object invoke(String methodName, Class<?>[] parameterTypes,
			Object[] params) {
		try {
			// parameterTypes must match the declared parameter types exactly, so Integer.class
			// does not find a method that takes an int.
			Method method = getClass().getMethod(methodName, parameterTypes);
			method.setAccessible(true);
			return method.invoke(this, params);
		} catch (Exception e) {
			try {
				Method method = getClass().getDeclaredMethod(methodName,
						parameterTypes);
				method.setAccessible(true);
				return method.invoke(this, params);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogUtil.w(getClass().getSimpleName() + ",没有实现该方法： " + methodName);
				return null;
			}
		}
	}

	protected Object invoke(Object object, String methodName) {
		// Uses the target's runtime class. A null object throws NullPointerException here, outside
		// the try, so the exception reaches the caller.
		Class cls = object.getClass();
		try {
			Method method = cls.getMethod(methodName);
			method.setAccessible(true);
			return method.invoke(object);
		} catch (Exception e) {
			try {
				Method method = cls.getDeclaredMethod(methodName);
				method.setAccessible(true);
				return method.invoke(object);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogUtil.w(object.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
				return null;
			}
		}
	}

	protected Object invoke(Object object, String methodName,
			Class[] parameterTypes, Object[] params) {
		// As in the overload above, a null object throws before any lookup takes place.
		Class cls = object.getClass();
		try {
			Method method = cls.getMethod(methodName, parameterTypes);
			method.setAccessible(true);
			return method.invoke(object, params);
		} catch (Exception e) {
			try {
				Method method = cls.getDeclaredMethod(methodName,
						parameterTypes);
				method.setAccessible(true);
				return method.invoke(object, params);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogUtil.w(object.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
				return null;
			}
		}
	}

}
