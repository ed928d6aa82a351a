/*
 * e42 builder seeded with wm.v(). The y6.u0_2 constructor ignores its argument and does the same.
 */
package ads.internal;

import ads.internal.e42;
import ads.internal.p52;
import ads.internal.wm;

public final class ProtoRequestBuilder extends e42 implements p52 {
    public ProtoRequestBuilder() {
        super(wm.v());
    }

    public ProtoRequestBuilder(y6.u0_2 unused) {
        super(wm.v());
    }

}
