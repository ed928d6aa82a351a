/*
 * e42 builder. The no-argument constructor starts from wn.v(), while the f5_2 constructor ignores
 * its argument and starts from h72.v().
 */
package ads.internal;

import ads.internal.e42;
import ads.internal.f5_2;
import ads.internal.h72;
import ads.internal.p52;
import ads.internal.wn;

public final class ProtoResponseBuilder extends e42 implements p52 {
    public ProtoResponseBuilder() {
        super(wn.v());
    }

    public ProtoResponseBuilder(f5_2 unused) {
        super(h72.v());
    }
}
