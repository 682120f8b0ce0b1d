/*
 * Keeps each user's wallets in memory under the lower-cased e-mail. walletsOf creates them on
 * first use, starting with the index wallet (Id 10, IndiceName "IBOV"), which holds every stock
 * code of Assets. Each route first resolves the caller through store.loggedIn, so the app token is
 * refused with 401. find and editable throw a Store.Refusal carrying the answer for an unknown id
 * or for the index wallet. New wallets take ids from 101 upward, since ids starts at 100 and is
 * incremented before use. Quotes and search results come from Assets, and the Signed flags come
 * from MarketRoutes for the given device id.
 */
package apiserver;

import apiserver.ApiServer.Answer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * Watchlists: each user's wallets and their assets. Every user also sees the index wallet of
 * IBOV, which holds the stocks of Assets and can't be changed. Reads are on "api/" (host), writes
 * on "api2/" (host2); all of them need a logged-in session token.
 */
class WatchlistRoutes {

    static final long INDEX_WALLET_ID = 10;

    /** A wallet as the app reads it (WalletDTO); its codes are not sent. */
    static final class Wallet {
        Long Id;
        String Name;
        String Description;
        String IndiceName;
        Long IsSendEmail = 0L;
        String Order;
        transient final List<String> codes = new ArrayList<>();
    }

    /** One search result (SearchAssetDto). */
    static final class Found {
        String Code;
        String Name;
        long CompanyId;
        long Id;
        boolean Signed;
        boolean Added;
    }

    static void register(ApiServer server) {
        Store store = server.store;
        Map<String, List<Wallet>> wallets = new ConcurrentHashMap<>();
        AtomicLong ids = new AtomicLong(100);

        server.route("GET", "api/carteiras-acompanhamento", call ->
                Answer.json(walletsOf(wallets, store.loggedIn(call))));

        server.route("PUT", "api2/carteiras-acompanhamento", call -> {
            List<Wallet> own = walletsOf(wallets, store.loggedIn(call));
            String name = call.field("Name") != null ? call.field("Name") : call.field("Description");
            if (name == null || name.trim().isEmpty()) {
                return Answer.error(400, "Error", "Informe o nome da carteira");
            }
            Wallet wallet;
            if (call.field("id") == null) {
                wallet = new Wallet();
                wallet.Id = ids.incrementAndGet();
                own.add(wallet);
            } else {
                wallet = editable(own, call.field("id"));
            }
            wallet.Name = name.trim();
            wallet.Description = call.field("Description");
            wallet.Order = call.field("order");
            return Answer.json(wallet);
        });

        server.route("DELETE", "api2/carteiras-acompanhamento/{id}", call -> {
            List<Wallet> own = walletsOf(wallets, store.loggedIn(call));
            own.remove(editable(own, call.param(0)));
            return Answer.json(new LinkedHashMap<>());
        });

        server.route("POST", "api2/papel-carteiras-acompanhamento", call -> {
            Wallet wallet = editable(walletsOf(wallets, store.loggedIn(call)), call.field("watchListId"));
            Assets.Asset asset = call.field("code") == null ? null : Assets.byCode(call.field("code"));
            if (asset == null || !"stock".equals(asset.type)) {
                return Answer.error(404, "Error", "Ativo não encontrado");
            }
            if (wallet.codes.contains(asset.code)) {
                return Answer.error(400, "Error", "O ativo já está na carteira");
            }
            wallet.codes.add(asset.code);
            return Answer.json(new LinkedHashMap<>());
        });

        server.route("DELETE", "api2/papel-carteiras-acompanhamento", call -> {
            Wallet wallet = editable(walletsOf(wallets, store.loggedIn(call)), call.query.get("watchListId"));
            if (!wallet.codes.removeIf(code -> code.equalsIgnoreCase(call.query.get("stockCode")))) {
                return Answer.error(404, "Error", "O ativo não está na carteira");
            }
            return Answer.json(new LinkedHashMap<>());
        });

        server.route("GET", "api/carteiras-acompanhamento/resgatar-carteira", call -> {
            Wallet wallet = find(walletsOf(wallets, store.loggedIn(call)), call.query.get("watchListId"));
            ArrayList<Map<String, Object>> quotes = new ArrayList<>();
            ArrayList<String> stockIds = new ArrayList<>();
            for (String code : wallet.codes) {
                Assets.Asset asset = Assets.byCode(code);
                quotes.add(quote(asset));
                stockIds.add(String.valueOf(asset.stockId));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("AssignedCompanies", assignedCompanies(call.query.get("DeviceId")));
            answer.put("CachedQuotes", quotes);
            answer.put("StocksIds", stockIds);
            return Answer.json(answer);
        });

        server.route("GET", "api/carteiras-acompanhamento/{wallet}/buscar/{text}/{device}", call -> {
            List<Wallet> own = walletsOf(wallets, store.loggedIn(call));
            Wallet wallet = "0".equals(call.param(0)) ? null : find(own, call.param(0));
            ArrayList<Found> found = new ArrayList<>();
            for (Assets.Asset asset : Assets.search(call.param(1), "stock")) {
                Found item = new Found();
                item.Code = asset.code;
                item.Name = asset.name;
                item.CompanyId = asset.companyId;
                item.Id = asset.stockId;
                item.Signed = MarketRoutes.isSigned(call.param(2), asset.companyId);
                item.Added = wallet != null && wallet.codes.contains(asset.code);
                found.add(item);
            }
            return Answer.json(found);
        });
    }

    /** The user's wallets, the index wallet first. */
    private static List<Wallet> walletsOf(Map<String, List<Wallet>> wallets, String email) {
        return wallets.computeIfAbsent(email.toLowerCase(), key -> {
            List<Wallet> list = new java.util.concurrent.CopyOnWriteArrayList<>();
            Wallet index = new Wallet();
            index.Id = INDEX_WALLET_ID;
            index.Name = "Ibovespa";
            index.Description = index.Name;
            index.IndiceName = "IBOV";
            for (Assets.Asset asset : Assets.ALL) {
                if ("stock".equals(asset.type)) {
                    index.codes.add(asset.code);
                }
            }
            list.add(index);
            return list;
        });
    }

    private static Wallet find(List<Wallet> own, String id) {
        for (Wallet wallet : own) {
            if (String.valueOf(wallet.Id).equals(id)) {
                return wallet;
            }
        }
        throw new Store.Refusal(Answer.error(404, "Error", "Carteira não encontrada"));
    }

    /** A wallet of the user that may be changed: not the index wallet. */
    private static Wallet editable(List<Wallet> own, String id) {
        Wallet wallet = find(own, id);
        if (wallet.IndiceName != null) {
            throw new Store.Refusal(Answer.error(403, "Error", "A carteira do índice não pode ser alterada"));
        }
        return wallet;
    }

    /** The quote of an asset as CachedQuotesDTO reads it. */
    private static Map<String, Object> quote(Assets.Asset asset) {
        Map<String, Object> quote = new LinkedHashMap<>();
        quote.put("SC", asset.code);
        quote.put("NA", asset.name);
        quote.put("CI", asset.companyId);
        quote.put("SI", asset.stockId);
        quote.put("PA", asset.price);
        quote.put("PC", asset.previousClose);
        quote.put("PO", asset.open);
        quote.put("PH", asset.high);
        quote.put("PL", asset.low);
        quote.put("VD", asset.variation());
        quote.put("VM", asset.varMonth);
        quote.put("VY", asset.varYear);
        quote.put("V360D", asset.var12m);
        quote.put("VT", asset.volume);
        quote.put("QT", asset.trades);
        quote.put("DT", LocalDate.now().toString());
        quote.put("II", "index".equals(asset.type));
        return quote;
    }

    /** The companies whose price alerts the device has on (MarketRoutes keeps them). */
    private static ArrayList<Map<String, Object>> assignedCompanies(String device) {
        ArrayList<Map<String, Object>> companies = new ArrayList<>();
        for (Assets.Asset asset : Assets.ALL) {
            if ("stock".equals(asset.type) && MarketRoutes.isSigned(device, asset.companyId)) {
                Map<String, Object> company = new LinkedHashMap<>();
                company.put("CompanyId", asset.companyId);
                company.put("CompanyName", asset.name);
                companies.add(company);
            }
        }
        return companies;
    }
}
