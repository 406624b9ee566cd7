/*
 * Pluggable module that ModuleManager keys by name, initialises, drives through the lifecycle and
 * destroys.
 */
package com.valrovan.sdk.common.core.base.moudle;

public interface IModule {

    String getModuleName();

    void init();

    ILifecycle getLifecycle();

    void invoke(Object... args);

    void destroy();
}
