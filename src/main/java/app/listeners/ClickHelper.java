/*
 * Holds two static helpers. The first returns the position of a group's checked radio button among
 * its children. The second wraps a binder read from a parcel as a BinderInterface and closes the
 * reply parcel.
 */
package app.listeners;

import android.os.Parcel;
import android.view.View;
import android.widget.RadioGroup;

import ads.internal.ParcelCloser;

import binder.BinderInterface;

import com.qualero.wimm.main.AnalyticsActivity;

public final class ClickHelper {
    public static int indexOfCheckedChild(RadioGroup group, AnalyticsActivity activity) {
        View checkedView = activity.findViewById(group.getCheckedRadioButtonId());
        // With nothing checked, the id is -1, findViewById gives null, and indexOfChild returns
        // -1.
        return group.indexOfChild(checkedView);
    }

    public static BinderInterface obtainBinderProxy(Parcel data, Parcel reply) {
        BinderInterface proxy = BinderInterface.Stub.asInterface(data.readStrongBinder());
        // The reply is closed after the binder is read and before the proxy is returned.
        ParcelCloser.close(reply);
        return proxy;
    }
}
