package com.valrovan.sdk.jsbridge.reactive.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a nested class of a registered adapter as the callback type that RxUtil creates and
 * passes to a {@link ValroVanJavascriptInterface} method. RxUtil scans getDeclaredClasses() for
 * this annotation at run time and instantiates the class with its no-arg constructor, then
 * casts the instance to CallJsHandler, so the annotated class must be a static nested class
 * extending CallJsHandler with an accessible no-arg constructor.
 *
 * <p>RxUtil reads it from classes, so it targets types (a method-only target would make it
 * unusable where it is read); it is also allowed on methods.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ValroVanJavascriptCallback {
}
