package apiserver;

import apiserver.ApiServer.Answer;
import apiserver.ApiServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * News: sections, pages of news, reading, favourites (saved news) per device and view counts,
 * computed from data/news.json. The section of order 0 holds every news item, newest first; the
 * others hold the items whose MainTag is their slug. News items name the asset codes they relate
 * to, and the asset page's news are computed from them.
 */
class NewsRoutes {

    static final class Section {
        String Name;
        String Slug;
        int Order;
    }

    /** One news item of the data file; NewsId is null for sponsored content. */
    static final class Article {
        Long NewsId;
        String MainTag;
        String Caption;
        String Title;
        String NewsReadText;
        String Author;
        String DatePublish;
        String KeyWords;
        String Url;
        ArrayList<String> Stocks;
        ArrayList<String> Tags;
        ArrayList<String> Paragraphs;
        boolean Highlight;
        long Views;
    }

    static final class Data {
        ArrayList<Section> Sections;
        ArrayList<Article> News;
    }

    // The answers' shapes: a news item (the app's NewsDTO), a page of them, an asset's news
    static final class Image {
        String ImageUrl;
        String Legend;
    }

    static final class Author {
        String Name;
    }

    static final class News {
        Long NewsId;
        String MainTag;
        String Caption;
        String Title;
        String Url;
        String DatePublish;
        String DateUpdate;
        String KeyWords;
        ArrayList<String> Tags;
        Image Image;
        boolean IsSaved;
        long ViewsCount;
        // the reading answer only
        String NewsReadText;
        String BodyText;
        String BodyTextBelow;
        ArrayList<Author> AuthorEmployees;
    }

    static final class Page {
        ArrayList<News> News = new ArrayList<>();
        int Page;
        int Take;
        int TotalItems;
        int TotalPages;
    }

    static final class AssetNews {
        String Code;
        String Name;
        ArrayList<News> ListNews = new ArrayList<>();
    }

    static final Data DATA = ApiServer.data("news.json", Data.class);

    static void register(ApiServer server) {
        Store store = server.store;
        // device id -> ids of its saved news, the latest saved first
        Map<String, List<Long>> saved = new ConcurrentHashMap<>();
        // news id -> views logged here
        Map<Long, Long> views = new ConcurrentHashMap<>();
        Lister lister = new Lister(saved, views);

        route(server, "GET", "api/noticias/v2/editorias", call -> Answer.json(DATA.Sections));

        route(server, "GET", "api/noticias/app/editorias/{slug}/{dev}/{page}/{items}", call ->
                lister.page(section(call.param(0)), call.param(1), call.intParam(2), call.intParam(3)));

        route(server, "GET", "api/noticias/app/editorias/{slug}", call -> {
            List<Article> articles = section(call.param(0));
            return lister.page(articles, null, 1, Math.max(1, articles.size()));
        });

        route(server, "GET", "api/noticias/destaques/lista", call -> Answer.json(lister.list(highlights(), null)));

        route(server, "GET", "api/noticias/destaques/slider", call -> Answer.json(lister.list(highlights(), null)));

        route(server, "GET", "api/noticias/destaques-home/{dev}/{page}/{items}", call ->
                lister.page(highlights(), call.param(0), call.intParam(1), call.intParam(2)));

        route(server, "GET", "api/noticias/buscar/{text}", call -> {
            String wanted = Assets.plain(call.param(0));
            List<Article> found = new ArrayList<>();
            for (Article article : newest()) {
                if (Assets.plain(article.Title + " " + article.Caption + " " + article.Tags).contains(wanted)) {
                    found.add(article);
                }
            }
            return Answer.json(lister.list(found, null));
        });

        route(server, "GET", "api2/noticias/v5/{id}/{dev}", call -> {
            Article article = article(call.param(0));
            News news = lister.news(article, call.param(1));
            int half = (article.Paragraphs.size() + 1) / 2;
            news.NewsReadText = article.NewsReadText;
            news.BodyText = html(article.Paragraphs.subList(0, half));
            news.BodyTextBelow = html(article.Paragraphs.subList(half, article.Paragraphs.size()));
            news.AuthorEmployees = new ArrayList<>();
            news.AuthorEmployees.add(new Author());
            news.AuthorEmployees.get(0).Name = article.Author;
            return Answer.json(news);
        });

        route(server, "POST", "api/noticias/{id}/logar-visualizacao", call -> {
            Article article = article(call.param(0));
            return Answer.json(views.merge(article.NewsId, 1L, Long::sum) + article.Views);
        });

        route(server, "POST", "api/noticias/app/favoritos/{id}/{dev}", call -> {
            Long id = article(call.param(0)).NewsId;
            List<Long> ids = saved.computeIfAbsent(call.param(1), dev -> new ArrayList<>());
            synchronized (ids) {
                ids.remove(id);
                ids.add(0, id);
            }
            return Answer.json(true);
        });

        route(server, "DELETE", "api2/noticias/app/favoritos/{id}/{dev}", call -> {
            Long id = article(call.param(0)).NewsId;
            List<Long> ids = saved.computeIfAbsent(call.param(1), dev -> new ArrayList<>());
            synchronized (ids) {
                return Answer.json(ids.remove(id));
            }
        });

        route(server, "GET", "api/noticias/app/favoritos/{dev}/count", call -> Answer.json(lister.saved(call.param(0)).size()));

        route(server, "GET", "api/noticias/app/favoritos/{dev}/{page}/{items}", call ->
                lister.page(lister.saved(call.param(0)), call.param(0), call.intParam(1), call.intParam(2)));

        route(server, "GET", "api/noticias/app/ativos/{code}", call -> {
            Assets.Asset asset = Assets.byCode(call.param(0));
            if (asset == null) {
                return Answer.error(404, "Error", "NOT_FOUND");
            }
            AssetNews answer = new AssetNews();
            answer.Code = asset.code;
            answer.Name = asset.name;
            for (Article article : newest()) {
                if (article.Stocks.contains(asset.code)) {
                    answer.ListNews.add(lister.news(article, null));
                }
            }
            return Answer.json(answer);
        });
    }

    /** Adds a route whose caller's X-Custom-Header is checked first (the app token, or a live session). */
    private static void route(ApiServer server, String method, String path, ApiServer.Handler handler) {
        server.route(method, path, call -> {
            server.store.caller(call);
            return handler.handle(call);
        });
    }

    /** Builds the answers' news items, with the saved flag of a device and the views logged. */
    private static final class Lister {
        final Map<String, List<Long>> saved;
        final Map<Long, Long> views;

        Lister(Map<String, List<Long>> saved, Map<Long, Long> views) {
            this.saved = saved;
            this.views = views;
        }

        News news(Article article, String device) {
            News news = new News();
            news.NewsId = article.NewsId;
            news.MainTag = article.MainTag;
            news.Caption = article.Caption;
            news.Title = article.Title;
            news.Url = article.Url;
            news.DatePublish = article.DatePublish;
            news.DateUpdate = article.DatePublish;
            news.KeyWords = article.KeyWords;
            news.Tags = article.Tags;
            news.Image = new Image();
            news.Image.ImageUrl = "noticias/" + (article.NewsId != null ? article.NewsId : "patrocinado") + "_{0}.jpg";
            news.Image.Legend = article.Caption;
            news.IsSaved = device != null && article.NewsId != null && saved(device).contains(article);
            news.ViewsCount = article.Views + (article.NewsId != null ? views.getOrDefault(article.NewsId, 0L) : 0L);
            return news;
        }

        ArrayList<News> list(List<Article> articles, String device) {
            ArrayList<News> list = new ArrayList<>();
            for (Article article : articles) {
                list.add(news(article, device));
            }
            return list;
        }

        /** Page number page (from 1) of take items. */
        Answer page(List<Article> articles, String device, int page, int take) {
            if (page < 1 || take < 1) {
                return Answer.error(400, "Error", "INVALID_PAGE");
            }
            Page answer = new Page();
            answer.Page = page;
            answer.Take = take;
            answer.TotalItems = articles.size();
            answer.TotalPages = (articles.size() + take - 1) / take;
            int from = Math.min((page - 1) * take, articles.size());
            answer.News = list(articles.subList(from, Math.min(from + take, articles.size())), device);
            return Answer.json(answer);
        }

        /** The news items a device saved, the latest saved first. */
        List<Article> saved(String device) {
            List<Article> articles = new ArrayList<>();
            List<Long> ids = saved.get(device);
            if (ids != null) {
                synchronized (ids) {
                    for (Long id : ids) {
                        articles.add(article(String.valueOf(id)));
                    }
                }
            }
            return articles;
        }
    }

    static List<Article> newest() {
        List<Article> all = new ArrayList<>(DATA.News);
        all.sort(Comparator.comparing((Article a) -> a.DatePublish).reversed());
        return all;
    }

    /** The news of a section, newest first; an unknown slug is refused. */
    static List<Article> section(String slug) {
        for (Section section : DATA.Sections) {
            if (section.Slug.equals(slug)) {
                List<Article> articles = new ArrayList<>();
                for (Article article : newest()) {
                    if (section.Order == 0 || section.Slug.equals(article.MainTag)) {
                        articles.add(article);
                    }
                }
                return articles;
            }
        }
        throw new Store.Refusal(Answer.error(404, "Error", "NOT_FOUND"));
    }

    static List<Article> highlights() {
        List<Article> articles = new ArrayList<>();
        for (Article article : newest()) {
            if (article.Highlight) {
                articles.add(article);
            }
        }
        return articles;
    }

    /** The news item of an id; sponsored content has none, so it can't be read, saved or counted here. */
    static Article article(String id) {
        for (Article article : DATA.News) {
            if (article.NewsId != null && String.valueOf(article.NewsId).equals(id)) {
                return article;
            }
        }
        throw new Store.Refusal(Answer.error(404, "Error", "NOT_FOUND"));
    }

    private static String html(List<String> paragraphs) {
        StringBuilder html = new StringBuilder();
        for (String paragraph : paragraphs) {
            html.append("<p>").append(paragraph).append("</p>");
        }
        return html.toString();
    }
}
