/*
 * isPremium reports hasActivePurchase from the object that d_2.a_2.a() returns, and showPurchase
 * passes an activity and a source string on to it.
 */
package premium;

import android.app.Activity;

import com.zipoapps.premiumhelper.d_2;

/**
 * The user's premium state and the premium offer, both from the billing library.
 */
public final class PremiumState {
    public static boolean isPremium() {
        return d_2.a_2.a().hasActivePurchase();
    }

    public static void showPurchase(Activity activity, String source) {
        d_2.a_2.a().H.b(activity, source);
    }
}
