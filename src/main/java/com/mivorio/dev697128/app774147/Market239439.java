/*
 * Opens the store page named by the Market239439_sublink string, choosing the link form for the
 * store this build targets and passing StoreUtils.openLink a primary URI and a fallback.
 */
package com.mivorio.dev697128.app774147;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market239439 {
	
	public void runIntent(Context context) {
		Resources res = context.getApplicationContext()
				.getResources();
		String linkSuffix = res.getString(R.string.Market239439_sublink);
		
		if(StoreUtils.isAmazon()) {
			String appId = StoreUtils.getAmazonAppId(linkSuffix);
			// An empty id means no app link can be built, so the user gets a toast instead.
			if(appId.length() > 0) {
				String uriPrefix = "amzn://apps/";
				String fbUri = "http://www.amazon.com/gp/mas/dl/";
				
				StoreUtils.openLink(
						context, 
						uriPrefix + appId,
						fbUri + appId
						);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if(StoreUtils.isAlternateStore()) {
			String link = StoreUtils.getStoreLink(context, linkSuffix);
			// Nothing happens when the alternate store gives no link.
			if(link != null && !link.equals("")) {
				StoreUtils.openLink(context, link, link);
			}
		} else {
			String uriPrefix = "market://";
			String fbUri = "";
			
			if(linkSuffix.startsWith("details?") || linkSuffix.startsWith("developer?")) {
				fbUri = "http://play.google.com/store/apps/";
			}
			else if(linkSuffix.startsWith("dev?")) {
				fbUri = "https://play.google.com/store/apps/";
			}
			else {
				fbUri = "http://play.google.com/store/";
			}
			
			StoreUtils.openLink(context, 
					uriPrefix + linkSuffix,
					fbUri + linkSuffix);
		}
	}

}
