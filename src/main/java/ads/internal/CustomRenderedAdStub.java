/*
 * Binder stub for the ICustomRenderedAd interface, dispatching five transaction codes to the up
 * subclass. Codes 1 and 2 return its strings t and u. Codes 3 to 5 call e, a and b on its s
 * object.
 */
package ads.internal;

import android.os.Parcel;
import android.view.View;

import ads.internal.ec;
import ads.internal.up;
import ads.internal.wp;

public abstract class CustomRenderedAdStub extends ec implements wp {
    public CustomRenderedAdStub() {
        super("com.google.android.gms.ads.internal.customrenderedad.client.ICustomRenderedAd");
    }

    @Override
    public final boolean T3(int i, Parcel parcel, Parcel parcel2) {
        if (i == 1) {
            String str = ((up) this).t;
            parcel2.writeNoException();
            parcel2.writeString(str);
        } else if (i == 2) {
            String str2 = ((up) this).u;
            parcel2.writeNoException();
            parcel2.writeString(str2);
        } else if (i == 3) {
            // Code 3 reads an object wrapper from the parcel. When the wrapper is present, it is
            // unwrapped to a View and passed to s.e. A null wrapper is skipped, but the reply is
            // still acknowledged.
            z4.a_2 wrapper = g9.v_2.b(parcel, parcel);
            up ad = (up) this;
            if (wrapper != null) {
                ad.s.e((View) z4.b_2.P1(wrapper));
            }
            parcel2.writeNoException();
        } else if (i == 4) {
            ((up) this).s.a();
            parcel2.writeNoException();
        } else if (i == 5) {
            ((up) this).s.b();
            parcel2.writeNoException();
        } else {
            return false;
        }
        return true;
    }
}
