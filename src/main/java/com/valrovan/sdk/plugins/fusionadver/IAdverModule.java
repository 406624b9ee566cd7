/*
 * Marks the advert module type that the platform plugin's module core is bound to.
 */
package com.valrovan.sdk.plugins.fusionadver;

import com.valrovan.sdk.common.core.base.moudle.IModule;

public interface IAdverModule extends IModule {

}
