package apiserver;

import apiserver.ApiServer.Answer;
import apiserver.Assets.Asset;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static apiserver.UserRoutes.map;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * Markets: market data, asset details and charts, asset search and the price alerts per device,
 * all computed from Assets. A session runs from 10:00 to 17:00: a quote is of now while today's
 * runs, of its close after it and, before it opens, of the previous session's close.
 */
class MarketRoutes {

    /** Companies whose price alerts each device follows, in the order they were followed. */
    private static final Map<String, Set<Long>> SIGNED = new ConcurrentHashMap<>();

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final LocalTime OPENING = LocalTime.of(10, 0);
    private static final LocalTime CLOSING = LocalTime.of(17, 0);

    static void register(ApiServer server) {
        server.route("GET", "api/ativos/mercado-dados", call -> Answer.json(marketData()));

        server.route("GET", "api/ativos/{code}/detalhes/{device}", call -> {
            Asset asset = Assets.byCode(call.param(0));
            return asset == null ? Answer.error(404, "Error", "ASSET_NOT_FOUND") : Answer.json(details(asset, call.param(1)));
        });

        server.route("GET", "api/ativos/{code}/cotacoes/diario/{period}", call -> chart(call.param(0), call.intParam(1), false));
        server.route("GET", "api/ativos/{code}/cotacoes/intradiario/{period}", call -> chart(call.param(0), call.intParam(1), true));

        server.route("GET", "api/ativos/buscar/{text}", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Asset asset : Assets.search(call.param(0), null)) {
                found.add(map("Code", asset.code, "CompanyId", asset.companyId, "Id", asset.stockId, "IsActive", true,
                        "Name", asset.name, "TypeId", enumDataType(asset)));
            }
            return Answer.json(found);
        });

        // Price alerts: the device follows a company, or stops following it
        server.route("POST", "api/empresas/assinaturas/{company}/{device}", call -> {
            long company = company(call.param(0));
            Set<Long> signed = signed(call.param(1));
            synchronized (signed) {
                signed.add(company);
            }
            return Answer.json(map("CompanyId", company, "IsSigned", true));
        });
        server.route("DELETE", "api/empresas/assinaturas/{company}/{device}", call -> {
            long company = company(call.param(0));
            Set<Long> signed = signed(call.param(1));
            synchronized (signed) {
                signed.remove(company);
            }
            return Answer.json(map("CompanyId", company, "IsSigned", false));
        });

        // The device's followed companies, by their first stock
        server.route("GET", "api/empresas/assinaturas/{device}", call -> {
            List<Map<String, Object>> stocks = new ArrayList<>();
            for (long company : signedCompanies(call.param(0))) {
                Asset asset = stockOf(company);
                stocks.add(map("CompanyId", company, "StockCode", asset.code, "StockName", asset.name));
            }
            return Answer.json(map("lstSignedStocks", stocks, "TotalPages", 1, "TotalItems", stocks.size(), "Page", 1, "Take", stocks.size()));
        });
    }

    /** Whether the device follows the company's price alerts. */
    static boolean isSigned(String device, long companyId) {
        return signedCompanies(device).contains(companyId);
    }

    /** The companies that the device follows, in the order it followed them. */
    static List<Long> signedCompanies(String device) {
        Set<Long> signed = signed(device);
        synchronized (signed) {
            return new ArrayList<>(signed);
        }
    }

    private static Set<Long> signed(String device) {
        return SIGNED.computeIfAbsent(device, d -> new LinkedHashSet<>());
    }

    private static long company(String id) {
        long company = Long.parseLong(id);
        if (company == 0 || stockOf(company) == null) {
            throw new Store.Refusal(Answer.error(404, "Error", "COMPANY_NOT_FOUND"));
        }
        return company;
    }

    private static Asset stockOf(long company) {
        for (Asset asset : Assets.ALL) {
            if (asset.companyId == company && asset.canNotify) {
                return asset;
            }
        }
        return null;
    }

    /** The moment of the quotes: now while today's session runs, else its end (the previous one's, before it). */
    static LocalDateTime quoteTime() {
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        if (now.isBefore(OPENING)) {
            return LocalDate.now().minusDays(1).atTime(CLOSING);
        }
        return LocalDate.now().atTime(now.isAfter(CLOSING) ? CLOSING : now);
    }

    /** 0 index, 1 stock (highs and lows), 2 currency, 3 indicator: the app's EnumDataType. */
    static int enumDataType(Asset asset) {
        switch (asset.type) {
            case "index":
                return 0;
            case "stock":
                return 1;
            case "currency":
                return 2;
            default:
                return 3;
        }
    }

    static String number(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    private static Map<String, Object> unitValue(String unit, Object value) {
        return map("UNIT", unit, "VALUE", value);
    }

    private static Map<String, Object> dayTrading(Asset asset) {
        LocalDateTime time = quoteTime();
        Map<String, Object> day = map("CLOSE_PRICE", unitValue(asset.unit, number(asset.previousClose, 2)),
                "CURRENT_PRICE", unitValue(asset.unit, number(asset.price, 2)),
                "CURRENT_CHANGE", unitValue("%", number(asset.variation(), 2)),
                "DATE", DAY.format(time), "TIME", TIME.format(time),
                "OPENING_PRICE", unitValue(asset.unit, number(asset.open, 2)),
                "TOTAL_TRADING", unitValue(asset.unit, number(asset.volume, 0)));
        if ("currency".equals(asset.type)) {
            day.put("PRICE_BUY", unitValue(asset.unit, (float) asset.buy));
            day.put("PRICE_SALE", unitValue(asset.unit, (float) asset.sell));
        }
        return day;
    }

    /**
     * The market screen: indexes, the stocks up (highest first) and down (lowest first) today,
     * currencies and indicators. An indicator quoted by the month (its value is its month's
     * change) has its month's value, the others their year's.
     */
    private static Map<String, Object> marketData() {
        List<Object> indexes = new ArrayList<>(), currencies = new ArrayList<>(), indicators = new ArrayList<>();
        List<Asset> highs = new ArrayList<>(), lows = new ArrayList<>();
        for (Asset asset : Assets.ALL) {
            switch (asset.type) {
                case "index":
                case "currency":
                    (asset.type.equals("index") ? indexes : currencies).add(map("CODE", asset.code, "DESCRIPTION", asset.name,
                            "SYMBOL", asset.code, "DAY_TRADING", dayTrading(asset)));
                    break;
                case "stock":
                    if (asset.variation() > 0) {
                        highs.add(asset);
                    } else if (asset.variation() < 0) {
                        lows.add(asset);
                    }
                    break;
                default:
                    boolean monthly = asset.price == asset.varMonth;
                    String reference = DateTimeFormatter.ofPattern("MM/yyyy").format(LocalDate.now().minusMonths(1));
                    indicators.add(map("CODE", asset.code, "DESCRIPTION", asset.name, "SYMBOL", asset.code,
                            "TRADING_HISTORY", map("MONTH", reference,
                                    "V_12M", unitValue(asset.unit, number(asset.var12m, 2)),
                                    "V_ANO", unitValue(asset.unit, monthly ? "" : number(asset.price, 2)),
                                    "V_MES", unitValue(asset.unit, monthly ? number(asset.price, 2) : ""))));
            }
        }
        highs.sort(Comparator.comparingDouble(Asset::variation).reversed());
        lows.sort(Comparator.comparingDouble(Asset::variation));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("DataIndex", indexes);
        data.put("DataHigh", movers(highs));
        data.put("DataLow", movers(lows));
        data.put("DataCurrency", currencies);
        data.put("DataIndicators", indicators);
        return data;
    }

    private static List<Object> movers(List<Asset> stocks) {
        List<Object> movers = new ArrayList<>();
        for (Asset asset : stocks) {
            movers.add(map("SYMBOL", asset.code, "NAME", asset.name, "DAY_TRADING", dayTrading(asset)));
        }
        return movers;
    }

    /**
     * An asset's page. Stocks add a table of their price and change over twelve months and the
     * year, and their earnings: interest on equity paid last month and a dividend to be paid.
     */
    private static Map<String, Object> details(Asset asset, String device) {
        int type = enumDataType(asset);
        String time = quoteTime().toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"));
        Map<String, Object> quote = map("Close", number(asset.previousClose, 2), "Max", number(asset.high, 2),
                "Min", number(asset.low, 2), "Open", number(asset.open, 2), "Trades", String.valueOf(asset.trades),
                "Vol", number(asset.volume, 0));
        Map<String, Object> details = map("Code", asset.code, "Name", asset.name, "CompanyId", asset.companyId,
                "StockId", asset.stockId, "EnumDataType", type, "CanNotify", asset.canNotify,
                "IsSigned", asset.canNotify && isSigned(device, asset.companyId), "Time", time,
                "Value", number(asset.price, 2), "VariationAbsolute", number(asset.price - asset.previousClose, 2),
                "VariationPercent", number(asset.variation(), 5), "ProceedsInfo", new ArrayList<>(),
                "FundamentalistInfo", new ArrayList<>());
        switch (type) {
            case 0:
                details.put("LastQuote", quote);
                break;
            case 1:
                details.put("QuoteInfo", quote);
                details.put("FinancialInfo", financialInfo(asset));
                details.put("ProceedsInfo", proceeds(asset));
                break;
            case 2:
                details.put("buySell", map("Buy", number(asset.buy, 4), "Sell", number(asset.sell, 4)));
                break;
            default:
                details.put("variation", map("var12m", number(asset.var12m, 2), "varMonth", number(asset.varMonth, 2),
                        "varYear", number(asset.varYear, 2)));
        }
        return details;
    }

    private static Map<String, Object> financialInfo(Asset asset) {
        List<Object> rows = new ArrayList<>();
        rows.add(map("Description", "Variação", "Unit1", "%", "Column1", (float) asset.var12m, "Unit2", "%", "Column2", (float) asset.varYear));
        rows.add(map("Description", "Preço no início do período", "Unit1", "R$", "Column1", round(asset.price / (1 + asset.var12m / 100)),
                "Unit2", "R$", "Column2", round(asset.price / (1 + asset.varYear / 100))));
        return map("TableHead", map("Column1", "12 meses", "Column2", "No ano"), "TableValues", rows);
    }

    private static List<Object> proceeds(Asset asset) {
        LocalDate today = LocalDate.now();
        List<Object> proceeds = new ArrayList<>();
        proceeds.add(map("SubTitle", "JSCP", "Value", round(asset.price * 0.006), "Situacao", "Pago",
                "DateApr", DAY.format(today.minusDays(60)), "DateCom", DAY.format(today.minusDays(50)), "DatePag", DAY.format(today.minusDays(30))));
        proceeds.add(map("SubTitle", "Dividendo", "Value", round(asset.price * 0.012), "Situacao", "A pagar",
                "DateApr", DAY.format(today.minusDays(10)), "DateCom", DAY.format(today.minusDays(5)), "DatePag", DAY.format(today.plusDays(20))));
        return proceeds;
    }

    private static float round(double value) {
        return Math.round(value * 100) / 100f;
    }

    /**
     * The chart of the asset over the period in days: one day is today's session every five
     * minutes (intraday), a week its sessions hour by hour, longer periods a point a day. The
     * series goes from the price at the period's start, worked out from the asset's change over
     * that period, to today's price, with a wave of its own for each asset and period.
     */
    private static Answer chart(String code, int days, boolean intraday) {
        Asset asset = Assets.byCode(code);
        if (asset == null || days <= 0) {
            return Answer.error(404, "Error", "ASSET_NOT_FOUND");
        }
        List<LocalDateTime> moments = new ArrayList<>();
        LocalDateTime last = quoteTime();
        if (intraday) {
            for (LocalDateTime t = last.toLocalDate().atTime(OPENING); !t.isAfter(last); t = t.plusMinutes(5)) {
                moments.add(t);
            }
        } else if (days <= 7) {
            for (int d = days - 1; d >= 0; d--) {
                LocalDate day = last.toLocalDate().minusDays(d);
                for (LocalTime h = OPENING; !h.isAfter(CLOSING) && !day.atTime(h).isAfter(last); h = h.plusHours(1)) {
                    moments.add(day.atTime(h));
                }
            }
        } else {
            for (int d = days - 1; d >= 0; d--) {
                moments.add(last.toLocalDate().minusDays(d).atStartOfDay());
            }
        }
        double change = intraday ? asset.variation()
                : days <= 30 ? asset.varMonth * days / 30
                : days <= 365 ? asset.var12m * days / 365
                : asset.var12m * 2;
        double start = intraday ? asset.previousClose : asset.price / (1 + change / 100);
        double wave = (asset.high - asset.low) / 2 + asset.price * 0.002 * Math.sqrt(days);
        double phase = Math.abs((code.toUpperCase(Locale.ROOT) + days).hashCode() % 628) / 100.0;
        int n = moments.size();
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double progress = n == 1 ? 1 : i / (double) (n - 1);
            double price = start + (asset.price - start) * progress + wave * Math.sin(phase + progress * 9) * Math.sin(Math.PI * progress);
            points.add(map("Date", DATE_TIME.format(moments.get(i)), "Price", (float) price));
        }
        return Answer.json(points);
    }
}
