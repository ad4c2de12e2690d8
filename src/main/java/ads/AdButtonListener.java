/*
 * Handles taps on the house-ad overlay's buttons, with behavior chosen by the action code fixed at
 * construction. Action 0 closes the overlay through the shared AdManager and reschedules the next
 * ad. Action 1 opens the URI from MainActivity.MARKET_URL[0]. Any other code opens a store details
 * page for a fixed package id. Every branch swallows its exceptions, so a failed launch leaves the
 * screen as it was.
 */
package ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drarinor.socialframe.MainActivity;

final class AdButtonListener implements View.OnClickListener {
	final AdManager manager;
	public final int action;


	@Override
	public final void onClick(View v) {
		switch (action) {
            case 0:
				try {
					manager.hideHouseAd();
					// Closing reschedules with 600000, ten times the 60000 that showHouseAd uses.
					manager.activity.scheduleAd(600000);
				} catch (Exception e) {
				}
                break;
            case 1:
				try {
					String strUri = MainActivity.MARKET_URL[0];
					// A trailing "free" is cut from the link before it is used, so the link ends
					// just before that suffix.
					if (strUri.endsWith("free")) {
						strUri = MainActivity.MARKET_URL[0].substring(0, MainActivity.MARKET_URL[0]
								.lastIndexOf("free"));
					}
					// Links with this prefix are started as an Intent that has only data and
					// launch flags, with no action set.
					if (strUri.startsWith("samsungapps")) {
						Intent vIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
						vIntent = new Intent();
						vIntent.setData(Uri.parse(strUri));
						vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						manager.activity.startActivity(vIntent);
					} else {
						manager.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUri)));
					}
				} catch (Exception e) {
				}
                break;
            default:
				try {
					final String appName = "com.samplesoft.unreadgmailbadgefree";
					manager.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
				} catch (Exception e) {
				}
                break;
		}

	}

	AdButtonListener(AdManager manager, final int action) {
		this.action = action;
		this.manager = manager;
	}
}
