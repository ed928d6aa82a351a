/*
 * Binder stub for the IOnCustomClickListener interface. Transaction code 1 is unpacked into a
 * custom template ad and a string, which are then passed to F1 of the qt subclass.
 */
package ads.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ads.internal.ec;
import ads.internal.fc;
import ads.internal.ls;
import ads.internal.ns;
import ads.internal.qt;
import ads.internal.ws;

public abstract class CustomClickListenerStub extends ec implements ws {
    public CustomClickListenerStub() {
        super("com.google.android.gms.ads.internal.formats.client.IOnCustomClickListener");
    }

    @Override
    public final boolean T3(int i, Parcel parcel, Parcel parcel2) {
        // Only code 1 is handled; false tells the binder layer the code is unknown.
        if (i != 1) {
            return false;
        }
        IBinder binder = parcel.readStrongBinder();
        ns customTemplateAd;
        // A null binder yields a null ad. A same-process ns is used directly, and any other binder
        // is wrapped in an ls proxy.
        if (binder == null) {
            customTemplateAd = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
            customTemplateAd = localInterface instanceof ns ? (ns) localInterface : new ls(binder);
        }
        // Arguments are read in the order the caller wrote them: binder first, then text.
        String text = parcel.readString();
        fc.b(parcel);
        ((qt) this).F1(customTemplateAd, text);
        parcel2.writeNoException();
        return true;
    }
}
