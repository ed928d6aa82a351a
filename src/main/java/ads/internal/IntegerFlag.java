/*
 * Integer-valued zo flag with name b and default c. It is read from a Bundle, SharedPreferences or
 * a JSONObject, and written to SharedPreferences.
 */
package ads.internal;

import android.content.SharedPreferences;
import android.os.Bundle;

import ads.internal.zo;

import org.json.JSONObject;

public final class IntegerFlag extends zo {
    public IntegerFlag(String flagName, Integer defaultValue) {
        super(1, flagName, defaultValue);
    }

    @Override
    public final Object b(Bundle bundle) {
        // In a Bundle the key is a fixed prefix plus b, whereas preferences and JSON use b as is.
        // A missing key yields c.
        if (bundle.containsKey("com.google.android.gms.ads.flag.".concat(b))) {
            return Integer.valueOf(bundle.getInt("com.google.android.gms.ads.flag.".concat(b)));
        }
        return (Integer) c;
    }

    @Override
    public final Object c(SharedPreferences sharedPreferences) {
        // c is unboxed here and in the JSON read, so a null default throws NullPointerException.
        return sharedPreferences.getInt(b, (Integer) c);
    }

    @Override
    public final void d(SharedPreferences.Editor editor, Object obj) {
        editor.putInt(b, (Integer) obj);
    }

    @Override
    public final Object a(JSONObject jSONObject) {
        return jSONObject.optInt(b, (Integer) c);
    }
}
