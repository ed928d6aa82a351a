/*
 * Two shared instances implementing ln0 and n5.u1_2. zza_2 returns n() of the object supplied by
 * i5.ga_2.t. d_4 calls a() on the t3.n_2.a_2 it receives.
 */
package ads.internal;

import ads.internal.ln0;

public final class ConfigSingleton implements ln0, n5.u1_2 {
    public static final ConfigSingleton primaryInstance;
    public static final ConfigSingleton secondaryInstance;

    static {
        primaryInstance = new ConfigSingleton();
        secondaryInstance = new ConfigSingleton();
    }

    @Override
    public final Object zza_2() {
        n5.v1_2 ignored = n5.w1_2.b;
        return i5.ga_2.t.zza_2().n();
    }

    @Override
    public final void d_4(Object obj) {
        ((t3.n_2.a_2) obj).a();
    }
}
