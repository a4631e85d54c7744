/* Stand-in for the TopOn (anythink) SDK: base of the app's custom native adapters; they hand
 * their ads to mLoadListener.onAdCacheLoaded as CustomNativeAd objects. */
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
