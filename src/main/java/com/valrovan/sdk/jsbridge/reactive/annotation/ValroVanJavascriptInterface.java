package com.valrovan.sdk.jsbridge.reactive.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an object registered with RxUtil as callable from the page. RxUtil looks it
 * up at run time (getDeclaredMethods + isAnnotationPresent) and matches it by method name against
 * the request's funcName, so the annotation must be retained at run time.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValroVanJavascriptInterface {
}
