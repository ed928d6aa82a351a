/*
 * un1 that accepts exactly one char, compared by equality. toString shows that char as four
 * hexadecimal digits inside a CharMatcher.is(...) label.
 */
package ads.internal;

import ads.internal.un1;

public final class SingleCharMatcher extends un1 {
    public final char target;

    public SingleCharMatcher(char match) {
        target = match;
    }

    @Override
    public final boolean a(char c) {
        return c == target;
    }

    @Override
    public final String toString() {
        StringBuilder payload = android.support.v4.media.c_2.c("CharMatcher.is('");
        int payload_ = target;
        char[] chars = new char[6];
        // Fills the last four slots from the lowest nibble upward. For 'A' (0x41): slot 5 gets
        // '1', slot 4 gets '4', and slots 3 and 2 get '0', giving 0041.
        for (int i = 0; i < 4; i++) {
            chars[5 - i] =
                    "0123456789ABCDEF".charAt(payload_ & 0xF);
            payload_ >>= 4;
        }
        payload.append(String.copyValueOf(chars));
        return payload.append("')").toString();
    }
}
