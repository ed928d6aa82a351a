/*
 * Holds a fixed table of currencies, each pairing a three-letter code, a localized name string
 * resource, a display symbol, a flag drawable resource and an integer id that the app uses to
 * refer to it. Two static lookups scan the currencies array in order. One maps the integer id to
 * the shared table entry, and the other maps a code, compared without regard to case, to its
 * integer id. Instances then format themselves through an Android Context, which resolves the name
 * and flag resources into a debug description or into a capitalized display name followed by the
 * symbol.
 */
package currency;

import android.content.Context;

import com.qualero.wimm.R;

import java.util.List;

public final class Currency2 {
    public static List<Currency2> currencyList;
    /**
     * Defaults to -1 for instances made with the no-argument constructor; every entry in the table
     * overwrites it with a drawable resource id.
     */
    public int flagResId = -1;
    public String code;
    public String symbol;
    public int nameResId;
    /**
     * Integer id used by both lookups. The values are app-assigned (RUB is 0, USD is 1, EUR is 2)
     * rather than ISO 4217 numbers. The default 0 equals the RUB entry's id, so passing a
     * default-constructed instance's id to findByNumericCode returns the RUB entry.
     */
    public int numericCode = 0;

    /**
     * Shared table whose order matters, because both lookups return the first match in array
     * order. Each loop below is bounded by a fixed 152, which is the number of entries here, so
     * adding or removing an entry means changing those bounds too. Lookups return entries by
     * reference, so writing to a field of a looked-up currency changes the table for every caller.
     * Several entries share a symbol, e.g. "$" for USD, AUD and CAD, so a symbol alone does not
     * identify a currency.
     */
    public static final Currency2[] currencies = {
            new Currency2("EUR", R.string.currency_eur, "\u20ac", R.drawable.flag_eur, 2),
            new Currency2("USD", R.string.currency_usd, "$", R.drawable.flag_usd, 1),
            new Currency2("GBP", R.string.currency_gbp, "\u00A3", R.drawable.flag_gbp, 12),
            new Currency2("RUB", R.string.currency_rub, "\u20BD", R.drawable.flag_rub, 0),
            new Currency2("KZT", R.string.currency_kzt, "\u20b8", R.drawable.flag_kzt, 3),
            new Currency2("UAH", R.string.currency_uah, "\u20b4", R.drawable.flag_uah, 4),
            new Currency2("AUD", R.string.currency_aud, "$", R.drawable.flag_aud, 17),
            new Currency2("BRL", R.string.currency_brl, "R$", R.drawable.flag_brl, 31),
            new Currency2("CAD", R.string.currency_cad, "$", R.drawable.flag_cad, 18),
            new Currency2("CHF", R.string.currency_chf, "CHF", R.drawable.flag_chf, 32),
            new Currency2("CNY", R.string.currency_cny, "\u00A5", R.drawable.flag_cny, 19),
            new Currency2("INR", R.string.currency_inr, "\u20B9", R.drawable.flag_inr, 20),
            new Currency2("JPY", R.string.currency_jpy, "\u00A5", R.drawable.flag_jpy, 14),
            new Currency2("AED", R.string.currency_aed, "\u062F.\u0625", R.drawable.flag_aed, 33),
            new Currency2("AFN", R.string.currency_afn, "\u060B", R.drawable.flag_afn, 34),
            new Currency2("ALL", R.string.currency_all, "Lek", R.drawable.flag_all, 35),
            new Currency2("AMD", R.string.currency_amd, "\u058F", R.drawable.flag_amd, 22),
            new Currency2("ANG", R.string.currency_ang, "NA\u0192", R.drawable.flag_ang, 36),
            new Currency2("ARS", R.string.currency_ars, "$", R.drawable.flag_ars, 37),
            new Currency2("AOA", R.string.currency_aoa, "AOA", R.drawable.flag_aoa, 38),
            new Currency2("AWG", R.string.currency_awg, "\u0192", R.drawable.flag_awg, 39),
            new Currency2("AZN", R.string.currency_azn, "\u20BC", R.drawable.flag_azn, 21),
            new Currency2("BAM", R.string.currency_bam, "KM ", R.drawable.flag_bam, 40),
            new Currency2("BBD", R.string.currency_bbd, "$", R.drawable.flag_bbd, 41),
            new Currency2("BDT", R.string.currency_bdt, " Tk", R.drawable.flag_bdt, 42),
            new Currency2("BGN", R.string.currency_bgn, "\u043B\u0432", R.drawable.flag_bgn, 9),
            new Currency2("BHD", R.string.currency_bhd, "BD", R.drawable.flag_bhd, 43),
            new Currency2("BIF", R.string.currency_bif, "FBu", R.drawable.flag_bif, 44),
            new Currency2("BMD", R.string.currency_bmd, "$", R.drawable.flag_bmd, 45),
            new Currency2("BND", R.string.currency_bnd, "$", R.drawable.flag_bnd, 46),
            new Currency2("BOB", R.string.currency_bob, "$b", R.drawable.flag_bob, 47),
            new Currency2("BSD", R.string.currency_bsd, "B$", R.drawable.flag_bsd, 48),
            new Currency2("BTN", R.string.currency_btn, "Nu.", R.drawable.flag_btn, 49),
            new Currency2("BWP", R.string.currency_bwp, "P", R.drawable.flag_bwp, 50),
            new Currency2("BYN", R.string.currency_byn, "BR", R.drawable.flag_byn, 5),
            new Currency2("BZD", R.string.currency_bzd, "BZ$", R.drawable.flag_bzd, 51),
            new Currency2("CDF", R.string.currency_cdf, "F", R.drawable.flag_cdf, 52),
            new Currency2("CLP", R.string.currency_clp, "$", R.drawable.flag_clp, 53),
            new Currency2("COP", R.string.currency_cop, "$", R.drawable.flag_cop, 54),
            new Currency2("CRC", R.string.currency_crc, "\u20a1", R.drawable.flag_crc, 55),
            new Currency2("CUP", R.string.currency_cup, "\u20b1", R.drawable.flag_cup, 56),
            new Currency2("CVE", R.string.currency_cve, "Esc", R.drawable.flag_cve, 57),
            new Currency2("CZK", R.string.currency_czk, "K\u010d", R.drawable.flag_czk, 10),
            new Currency2("DJF", R.string.currency_djf, "Fdj", R.drawable.flag_djf, 58),
            new Currency2("DKK", R.string.currency_dkk, "kr", R.drawable.flag_dkk, 27),
            new Currency2("DOP", R.string.currency_dop, "RD$", R.drawable.flag_dop, 59),
            new Currency2("DZD", R.string.currency_dzd, "DZD", R.drawable.flag_dzd, 60),
            new Currency2("EGP", R.string.currency_egp, "\u00A3", R.drawable.flag_egp, 61),
            new Currency2("ERN", R.string.currency_ern, "Nfa", R.drawable.flag_ern, 62),
            new Currency2("ETB", R.string.currency_etb, "Br", R.drawable.flag_etb, 63),
            new Currency2("FJD", R.string.currency_fjd, "FJ$", R.drawable.flag_fjd, 64),
            new Currency2("FKP", R.string.currency_fkp, "\u00A3", R.drawable.flag_fkp, 65),
            new Currency2("GEL", R.string.currency_gel, "\u20BE", R.drawable.flag_gel, 66),
            new Currency2("GHS", R.string.currency_ghs, "\u00A2", R.drawable.flag_ghs, 67),
            new Currency2("GIP", R.string.currency_gip, "\u00A3", R.drawable.flag_gip, 68),
            new Currency2("GMD", R.string.currency_gmd, "D", R.drawable.flag_gmd, 69),
            new Currency2("GNF", R.string.currency_gnf, "FG", R.drawable.flag_gnf, 70),
            new Currency2("GTQ", R.string.currency_gtq, "Q", R.drawable.flag_gtq, 71),
            new Currency2("GYD", R.string.currency_gyd, "$", R.drawable.flag_gyd, 72),
            new Currency2("HKD", R.string.currency_hkd, "$", R.drawable.flag_hkd, 15),
            new Currency2("HNL", R.string.currency_hnl, "L", R.drawable.flag_hnl, 73),
            new Currency2("HRK", R.string.currency_hrk, "kn", R.drawable.flag_hrk, 74),
            new Currency2("HTG", R.string.currency_htg, "G", R.drawable.flag_htg, 75),
            new Currency2("HUF", R.string.currency_huf, "Ft", R.drawable.flag_huf, 76),
            new Currency2("IDR", R.string.currency_idr, "Rp", R.drawable.flag_idr, 77),
            new Currency2("ILS", R.string.currency_ils, "\u20AA", R.drawable.flag_ils, 78),
            new Currency2("IQD", R.string.currency_iqd, "IQD", R.drawable.flag_iqd, 79),
            new Currency2("IRR", R.string.currency_irr, "IRR", R.drawable.flag_irr, 80),
            new Currency2("ISK", R.string.currency_isk, "kr", R.drawable.flag_isk, 30),
            new Currency2("JMD", R.string.currency_jmd, "J$", R.drawable.flag_jmd, 81),
            new Currency2("JOD", R.string.currency_jod, "JOD", R.drawable.flag_jod, 82),
            new Currency2("KES", R.string.currency_kes, "KSh", R.drawable.flag_kes, 83),
            new Currency2("KGS", R.string.currency_kgs, "\u0441\u043E\u043C", R.drawable.flag_kgs, 23),
            new Currency2("KHR", R.string.currency_khr, "KHR", R.drawable.flag_khr, 84),
            new Currency2("KMF", R.string.currency_kmf, "KMF", R.drawable.flag_kmf, 85),
            new Currency2("KPW", R.string.currency_kpw, "W", R.drawable.flag_kpw, 86),
            new Currency2("KRW", R.string.currency_krw, "\u20A9", R.drawable.flag_krw, 13),
            new Currency2("KWD", R.string.currency_kwd, "\u062F.\u0643", R.drawable.flag_kwd, 87),
            new Currency2("KYD", R.string.currency_kyd, "$", R.drawable.flag_kyd, 88),
            new Currency2("LAK", R.string.currency_lak, "\u20AD", R.drawable.flag_lak, 89),
            new Currency2("LBP", R.string.currency_lbp, "LBP", R.drawable.flag_lbp, 90),
            new Currency2("LKR", R.string.currency_lkr, "\u20A8", R.drawable.flag_lkr, 91),
            new Currency2("LRD", R.string.currency_lrd, "$", R.drawable.flag_lrd, 92),
            new Currency2("LTL", R.string.currency_ltl, "Lt", R.drawable.flag_ltl, 93),
            new Currency2("LYD", R.string.currency_lyd, "LD", R.drawable.flag_lyd, 94),
            new Currency2("MAD", R.string.currency_mad, "MAD", R.drawable.flag_mad, 95),
            new Currency2("MDL", R.string.currency_mdl, "MDL", R.drawable.flag_mdl, 7),
            new Currency2("MGA", R.string.currency_mga, "Ar", R.drawable.flag_mga, 96),
            new Currency2("MKD", R.string.currency_mkd, "\u0434\u0435\u043D", R.drawable.flag_mkd, 97),
            new Currency2("MMK", R.string.currency_mmk, "K", R.drawable.flag_mmk, 98),
            new Currency2("MNT", R.string.currency_mnt, "\u20AE", R.drawable.flag_mnt, 99),
            new Currency2("MOP", R.string.currency_mop, "MOP$", R.drawable.flag_mop, 100),
            new Currency2("MRO", R.string.currency_mro, "UM", R.drawable.flag_mro, 101),
            new Currency2("MUR", R.string.currency_mur, "\u20A8", R.drawable.flag_mur, 102),
            new Currency2("MVR", R.string.currency_mvr, "", R.drawable.flag_mvr, 103),
            new Currency2("MWK", R.string.currency_mwk, "MK", R.drawable.flag_mwk, 104),
            new Currency2("MXN", R.string.currency_mxn, "$", R.drawable.flag_mxn, 105),
            new Currency2("MYR", R.string.currency_myr, "RM", R.drawable.flag_myr, 106),
            new Currency2("MZN", R.string.currency_mzn, "MT", R.drawable.flag_mzn, 107),
            new Currency2("NAD", R.string.currency_nad, "$", R.drawable.flag_nad, 108),
            new Currency2("NGN", R.string.currency_ngn, "\u20A6", R.drawable.flag_ngn, 109),
            new Currency2("NIO", R.string.currency_nio, "C$", R.drawable.flag_nio, 110),
            new Currency2("NOK", R.string.currency_nok, "kr", R.drawable.flag_nok, 29),
            new Currency2("NPR", R.string.currency_npr, "\u20A8", R.drawable.flag_npr, 111),
            new Currency2("NZD", R.string.currency_nzd, "$", R.drawable.flag_nzd, 112),
            new Currency2("OMR", R.string.currency_omr, "\uFDFC", R.drawable.flag_omr, 113),
            new Currency2("PEN", R.string.currency_pen, "S/.", R.drawable.flag_pen, 114),
            new Currency2("PGK", R.string.currency_pgk, "K", R.drawable.flag_pgk, 115),
            new Currency2("PHP", R.string.currency_php, "\u20B1", R.drawable.flag_php, 116),
            new Currency2("PKR", R.string.currency_pkr, "\u20A8", R.drawable.flag_pkr, 117),
            new Currency2("PLN", R.string.currency_pln, "z\u0142", R.drawable.flag_pln, 6),
            new Currency2("PYG", R.string.currency_pyg, "Gs", R.drawable.flag_pyg, 118),
            new Currency2("QAR", R.string.currency_qar, "\uFDFC", R.drawable.flag_qar, 119),
            new Currency2("RON", R.string.currency_ron, "lei", R.drawable.flag_ron, 8),
            new Currency2("RSD", R.string.currency_rsd, "\u0414\u0438\u043D.", R.drawable.flag_rsd, 120),
            new Currency2("RWF", R.string.currency_rwf, "RF", R.drawable.flag_rwf, 121),
            new Currency2("SAR", R.string.currency_sar, "\uFDFC", R.drawable.flag_sar, 122),
            new Currency2("SBD", R.string.currency_sbd, "SI$", R.drawable.flag_sbd, 123),
            new Currency2("SCR", R.string.currency_scr, "SR", R.drawable.flag_scr, 124),
            new Currency2("SEK", R.string.currency_sek, "kr", R.drawable.flag_sek, 28),
            new Currency2("SGD", R.string.currency_sgd, "$", R.drawable.flag_sgd, 16),
            new Currency2("SHP", R.string.currency_shp, "\u00A3", R.drawable.flag_shp, 125),
            new Currency2("SLL", R.string.currency_sll, "Le", R.drawable.flag_sll, 126),
            new Currency2("SOS", R.string.currency_sos, "S", R.drawable.flag_sos, 127),
            new Currency2("SRD", R.string.currency_srd, "$", R.drawable.flag_srd, 128),
            new Currency2("STD", R.string.currency_std, "Db", R.drawable.flag_std, 129),
            new Currency2("SVC", R.string.currency_svc, "$", R.drawable.flag_svc, 130),
            new Currency2("SYP", R.string.currency_syp, "SYP", R.drawable.flag_syp, 131),
            new Currency2("SZL", R.string.currency_szl, "E", R.drawable.flag_szl, 132),
            new Currency2("THB", R.string.currency_thb, "\u0E3F", R.drawable.flag_thb, 133),
            new Currency2("TJS", R.string.currency_tjs, "TJS", R.drawable.flag_tjs, 24),
            new Currency2("TMT", R.string.currency_tmt, "T", R.drawable.flag_tmt, 25),
            new Currency2("TND", R.string.currency_tnd, "DT", R.drawable.flag_tnd, 134),
            new Currency2("TOP", R.string.currency_top, "T$", R.drawable.flag_top, 135),
            new Currency2("TRY", R.string.currency_try, "\u20BA", R.drawable.flag_try, 11),
            new Currency2("TTD", R.string.currency_ttd, "TT$", R.drawable.flag_ttd, 136),
            new Currency2("TWD", R.string.currency_twd, "NT$", R.drawable.flag_twd, 137),
            new Currency2("TZS", R.string.currency_tzs, "TSh", R.drawable.flag_tzs, 138),
            new Currency2("UGX", R.string.currency_ugx, "USh", R.drawable.flag_ugx, 139),
            new Currency2("UYU", R.string.currency_uyu, "$U", R.drawable.flag_uyu, 140),
            new Currency2("UZS", R.string.currency_uzs, "UZS", R.drawable.flag_uzs, 26),
            new Currency2("VEF", R.string.currency_vef, "Bs", R.drawable.flag_vef, 141),
            new Currency2("VND", R.string.currency_vnd, "\u20AB", R.drawable.flag_vnd, 142),
            new Currency2("VUV", R.string.currency_vuv, "VT", R.drawable.flag_vuv, 143),
            new Currency2("WST", R.string.currency_wst, "WS$", R.drawable.flag_wst, 144),
            new Currency2("XAF", R.string.currency_xaf, "CFA", R.drawable.flag_xaf, 145),
            new Currency2("XCD", R.string.currency_xcd, "EC$", R.drawable.flag_xcd, 146),
            new Currency2("XOF", R.string.currency_xof, "CFA", R.drawable.flag_xof, 147),
            new Currency2("XPF", R.string.currency_xpf, "XPF", R.drawable.flag_xpf, 148),
            new Currency2("YER", R.string.currency_yer, "\uFDFC", R.drawable.flag_yer, 149),
            new Currency2("ZAR", R.string.currency_zar, "R", R.drawable.flag_zar, 150),
            new Currency2("ZMW", R.string.currency_zmw, "ZK", R.drawable.flag_zmw, 151)
    };

    /**
     * Stores the five values as given, without checks; a null symbol is later covered by getSymbol
     * falling back to the code.
     */
    public Currency2(String code, int nameResId, String symbol, int flagResId, int numericCode) {
        this.code = code;
        this.nameResId = nameResId;
        this.symbol = symbol;
        this.flagResId = flagResId;
        this.numericCode = numericCode;
    }

    /**
     * Leaves code and symbol null and nameResId 0, with flagResId -1 and numericCode 0 from the
     * field defaults. Until nameResId is assigned, describe and getDisplayName fail on such an
     * instance, because looking up resource id 0 throws Resources.NotFoundException.
     */
    public Currency2() {}

    /**
     * Linear scan that returns the shared table entry with a matching id, or null when none
     * matches. For example, 12 gives the GBP entry and 500 gives null, so callers must check the
     * result for null.
     */
    public static Currency2 findByNumericCode(int numericCode) {
        // The fixed bound has to equal the array length: a larger value throws
        // ArrayIndexOutOfBoundsException, and a smaller one silently skips the last entries.
        for (int i = 0; i < 152; i++) {
            Currency2 currency = currencies[i];
            if (numericCode == currency.numericCode) {
                return currency;
            }
        }

        return null;
    }

    /**
     * Maps a code to its integer id without regard to case, so "usd", "USD" and "Usd" all yield 1.
     * It returns -1 when nothing matches, a value no entry uses because every id in the table is
     * zero or above. A null code throws NullPointerException at the first toLowerCase call.
     */
    public static int findNumericCode(String code) {
        for (int i = 0; i < 152; ++i) {
            Currency2 currency = currencies[i];
            // Lower-casing both sides and testing compareTo for zero amounts to a case-insensitive
            // equality test. Surrounding spaces are not stripped, so " USD" or "USD " finds
            // nothing and yields -1.
            if (code.toLowerCase()
                    .compareTo(currency.code.toLowerCase()) == 0) {
                return currency.numericCode;
            }
        }

        return -1;
    }

    /**
     * Builds a debug line from the fields plus two resource lookups, such as "1 -> USD, $,
     * <localized name>, <package>:drawable/flag_usd". getResourceName returns the
     * package:type/entry form rather than the drawable itself. A flagResId left at -1 makes that
     * call throw Resources.NotFoundException.
     */
    public final String describe(Context context) {
        return numericCode + " -> " + code + ", " + symbol + ", " + context.getResources().getString(nameResId) + ", " + context.getResources().getResourceName(flagResId);
    }

    // Localized name with each word capitalized, followed by the symbol
    public final String getDisplayName(Context context) {
        // str receives the final text, while accum gathers the capitalized words. Each word in
        // accum is followed by a space, and the trim below removes the one left at the end.
        StringBuilder str = new StringBuilder();
        StringBuilder accum = new StringBuilder();
        // Splitting on single spaces assumes the localized name has no leading or doubled spaces.
        // Either one produces an empty word, and charAt(0) on that word throws
        // StringIndexOutOfBoundsException. Trailing spaces are dropped by split, so they cause no
        // problem.
        String[] words = context.getString(nameResId).split(" ");

        for (int index = 0; index < words.length; ++index) {
            String word = words[index];
            // Only the first character is upper-cased and the rest of the word keeps its case, so
            // a name read as "united states dollar" becomes "United States Dollar" and "US dollar"
            // stays "US Dollar".
            char init = word.charAt(0);
            accum.append(Character.toUpperCase(init))
                    .append(word.substring(1))
                    .append(" ");
        }

        // Trimming removes the space appended after the last word, so exactly one space separates
        // the name from the symbol, giving e.g. "United States Dollar $".
        str.append(accum.toString().trim());
        // Uses getSymbol rather than the field, so a null symbol falls back to the code instead of
        // printing "null". An empty symbol leaves the result ending in a single space.
        str.append(" ")
                .append(getSymbol());
        return str.toString();
    }

    /**
     * Returns symbol first, then code, then an empty string, so the result is never null. Only
     * null triggers a fallback, so an empty symbol is returned as it is, and a default-constructed
     * instance yields an empty string.
     */
    public final String getSymbol() {
        return symbol != null ? symbol : (code != null ? code : "");
    }
}
