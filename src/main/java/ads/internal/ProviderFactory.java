/*
 * Factory whose a() behavior is chosen by kind. For kind 0, it reads four values from suppliers
 * and returns an s41 that is cached on the on0 source. For any other kind, it builds a new jo0 on
 * each call, wrapping an fp0 and m60.f.
 */
package ads.internal;

import android.content.Context;

import ads.internal.e92;
import ads.internal.ek1;
import ads.internal.fp0;
import ads.internal.g60;
import ads.internal.gj0;
import ads.internal.hg1;
import ads.internal.j21;
import ads.internal.jo0;
import ads.internal.kc0;
import ads.internal.m60;
import ads.internal.m92;
import ads.internal.nk0;
import ads.internal.on0;
import ads.internal.rg1;
import ads.internal.rk0;
import ads.internal.s41;
import ads.internal.t0_2;
import ads.internal.t41;

public final class ProviderFactory implements e92 {
    public final Object source;
    public final m92 contextSupplier;
    public final m92 clientSupplier;
    public final m92 dataSupplier;
    public final m92 executorSupplier;

    /**
     * 0 selects the cached s41 path; any other value selects the jo0 path.
     */
    public final int kind;

    public ProviderFactory(Object source, m92 contextSupplier, m92 clientSupplier,
                           m92 dataSupplier, m92 executorSupplier, int i) {
        this.kind = i;
        this.source = source;
        this.contextSupplier = contextSupplier;
        this.clientSupplier = clientSupplier;
        this.dataSupplier = dataSupplier;
        this.executorSupplier = executorSupplier;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                on0 module = (on0) this.source;
                x4.a_2 contextValue = (x4.a_2) this.contextSupplier.a();
                // The suppliers are cast to different concrete types on each path: t41 here, and
                // kc0, gj0 and rk0 on the other path. A factory must be given suppliers that match
                // its kind, or a() throws ClassCastException.
                nk0 client = ((t41) this.clientSupplier).a();
                j21 data = (j21) this.dataSupplier.a();
                ek1 executorValue = (ek1) this.executorSupplier.a();
                // The s41 is built only when module.q is null, so every later call on this module
                // returns that object. The four supplier values are still fetched on each call,
                // and after the first call they go unused.
                if (module.q == null) {
                    module.q = new s41(contextValue, client, data, executorValue);
                }
                s41 cached = module.q;
                // t0_2.l is called on the cached value before it is returned.
                t0_2.l(cached);
                return cached;
            default:
                Context context = (Context) this.contextSupplier.a();
                g60 clientValue = ((kc0) this.clientSupplier).b();
                hg1 dataValue = ((gj0) this.dataSupplier).b();
                rg1 executorResult = ((rk0) this.executorSupplier).b();
                // No caching on this path: each call fetches fresh values and returns a new jo0.
                return new jo0(new fp0(context, clientValue, dataValue, executorResult), m60.f);
        }
    }
}
