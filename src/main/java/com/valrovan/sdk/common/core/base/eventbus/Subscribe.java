/*
 * Method annotation kept at runtime so that CoreEventBus.subscribe can find it by reflection; its
 * element selects the thread that delivers the event.
 */
package com.valrovan.sdk.common.core.base.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * @Describe  用于标记订阅者方法的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * POSTING by default, which calls the method synchronously on the publishing thread.
     */
    ThreadMode threadMode() default ThreadMode.POSTING;
}
