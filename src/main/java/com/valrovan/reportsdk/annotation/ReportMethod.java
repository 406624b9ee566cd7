package com.valrovan.reportsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a report handler in com.valrovan.reportsdk.method. ReportMethodInvoker maps name, the key
 * that reportMethod is called with, to the handler at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReportMethod {
    String name();
}
