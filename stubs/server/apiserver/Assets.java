package apiserver;

import com.google.gson.reflect.TypeToken;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * The made-up assets of data/assets.json (indexes, stocks, currencies and indicators), the one
 * source that the market and watchlist answers are computed from. The quote's date is today.
 */
class Assets {

    static final class Asset {
        String code;
        String name;
        /** index, stock, currency or indicator */
        String type;
        long companyId;
        long stockId;
        double price;
        double previousClose;
        double open;
        double high;
        double low;
        double buy;
        double sell;
        double volume;
        long trades;
        String unit;
        boolean canNotify;
        double varMonth;
        double varYear;
        double var12m;

        /** Change of the day, in percent. */
        double variation() {
            return previousClose == 0 ? 0 : (price - previousClose) / previousClose * 100;
        }
    }

    static final List<Asset> ALL = ApiServer.data("assets.json", new TypeToken<ArrayList<Asset>>() {
    }.getType());

    static Asset byCode(String code) {
        for (Asset asset : ALL) {
            if (asset.code.equalsIgnoreCase(code)) {
                return asset;
            }
        }
        return null;
    }

    /** The assets of a type whose code or name holds the text, accents and case aside. */
    static List<Asset> search(String text, String type) {
        String wanted = plain(text);
        List<Asset> found = new ArrayList<>();
        for (Asset asset : ALL) {
            if ((type == null || type.equals(asset.type)) && (plain(asset.code).contains(wanted) || plain(asset.name).contains(wanted))) {
                found.add(asset);
            }
        }
        return found;
    }

    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
