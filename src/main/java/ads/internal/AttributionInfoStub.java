/*
 * Binder stub for the IAttributionInfo interface. It answers two transaction codes from fields of
 * the nr subclass. It also converts a raw IBinder into a wr.
 */
package ads.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ads.internal.ec;
import ads.internal.nr;
import ads.internal.ur;
import ads.internal.wr;

import java.util.ArrayList;

public abstract class AttributionInfoStub extends ec implements wr {
    public AttributionInfoStub() {
        super("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
    }

    /**
     * Returns null for a null binder. A same-process object implementing wr is returned directly.
     * Any other binder is wrapped in a ur proxy.
     */
    public static wr asAttributionInfo(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
        if (queryLocalInterface instanceof wr) {
            return (wr) queryLocalInterface;
        }
        return new ur(iBinder);
    }

    @Override
    public final boolean T3(int i, Parcel parcel, Parcel parcel2) {
        // Code 2 replies with nr's string s and code 3 with its list u. Each reply writes the
        // no-exception header before the payload, in the order the Parcel reply format requires.
        // Any other code returns false, meaning not handled.
        if (i == 2) {
            String str = ((nr) this).s;
            parcel2.writeNoException();
            parcel2.writeString(str);
        } else if (i != 3) {
            return false;
        } else {
            ArrayList arrayList = ((nr) this).u;
            parcel2.writeNoException();
            parcel2.writeList(arrayList);
        }
        return true;
    }
}
