// Stand-in for the premium/billing library, which no registry here serves. There is no store:
// the user is unpaid, and only a test's own call to setPurchasedForTest makes it otherwise.
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.widget.Toast;

public class d_2 {
    public static final a_2 L = new a_2();
    private static final d_2 instance = new d_2();

    public final Offer H = new Offer();
    private volatile boolean purchased;

    public static final class a_2 {
        public static d_2 a() {
            return instance;
        }
    }

    public static final class Offer {
        /**
         * Opens the premium offer; with no store to sell through, it tells the user so.
         */
        public void b(Activity activity, String source) {
            Toast.makeText(activity, "Premium offer (" + source + "): no store here",
                    Toast.LENGTH_LONG).show();
        }
    }

    public boolean hasActivePurchase() {
        return purchased;
    }

    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
    }
}
