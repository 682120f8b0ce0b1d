package apiserver;

import apiserver.ApiServer.Answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * Videos and courses: programs, live and latest videos, course categories, pages of courses and
 * free-course sign-ups, from data/videos.json and data/courses.json. The live stream and the video
 * files are not served: their URLs only point at this server. A course's details URL is a page
 * served here.
 */
public class MediaRoutes {

    private static final String BASE = "http://localhost:" + ApiServer.PORT + "/";
    private static final String FREE = "gratuito";

    /** The free-course sign-ups, by the course's HubspotFormId: e-mail to name. */
    private static final Map<String, Map<String, String>> SIGN_UPS = new ConcurrentHashMap<>();

    /** The sign-ups recorded for a free course's form: e-mail (lower case) to name. */
    public static Map<String, String> signUps(String hubspotFormId) {
        return new HashMap<>(SIGN_UPS.getOrDefault(hubspotFormId, new HashMap<>()));
    }

    static void register(ApiServer server) {
        Store store = server.store;
        JsonObject videos = ApiServer.data("videos.json", JsonObject.class);
        JsonObject courses = ApiServer.data("courses.json", JsonObject.class);

        server.route("GET", "api2/app/videos/programas", call -> {
            store.caller(call);
            JsonArray programs = new JsonArray();
            for (JsonElement element : videos.getAsJsonArray("Programs")) {
                JsonObject program = new JsonObject();
                program.add("Title", element.getAsJsonObject().get("Title"));
                program.add("Tag", element.getAsJsonObject().get("Tag"));
                programs.add(program);
            }
            return Answer.json(programs);
        });

        // The live channel is on air on its days, between From and To (Brasília time); off the
        // air it is answered as its last broadcast, not live. No channel: null.
        server.route("GET", "api/app/videos/ao-vivo", call -> {
            store.caller(call);
            JsonObject live = videos.getAsJsonObject("Live");
            if (live == null) {
                return Answer.json(null);
            }
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/Sao_Paulo"));
            boolean onAir = false;
            for (JsonElement day : live.getAsJsonArray("Days")) {
                onAir |= day.getAsInt() == now.getDayOfWeek().getValue();
            }
            LocalTime time = now.toLocalTime();
            onAir &= !time.isBefore(LocalTime.parse(live.get("From").getAsString())) && time.isBefore(LocalTime.parse(live.get("To").getAsString()));
            JsonObject video = video(videos, "ao-vivo", live.get("Program").getAsString(), live.get("Title").getAsString(), null);
            video.addProperty("IsLive", onAir);
            return Answer.json(video);
        });

        server.route("GET", "api/app/videos/ultimos/{page}/{take}", call -> {
            store.caller(call);
            return Answer.json(ApiServer.page(latest(videos, null), "lstVideos", call.intParam(0), call.intParam(1)));
        });

        server.route("GET", "api/app/videos/ultimos/{programTag}/{page}/{take}", call -> {
            store.caller(call);
            return Answer.json(ApiServer.page(latest(videos, call.param(0)), "lstVideos", call.intParam(1), call.intParam(2)));
        });

        server.route("GET", "api/cursos/app/categorias", call -> {
            store.caller(call);
            return Answer.json(courses.getAsJsonArray("Categories"));
        });

        server.route("GET", "api/cursos/app/{tag}/{page}/{take}", call -> {
            store.caller(call);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : courses.getAsJsonArray("Courses")) {
                if (element.getAsJsonObject().get("Tag").getAsString().equals(call.param(0))) {
                    list.add(course(courses, element.getAsJsonObject()));
                }
            }
            list.sort(Comparator.comparingInt(course -> course.get("Priority").getAsInt()));
            return Answer.json(ApiServer.page(list, "Courses", call.intParam(1), call.intParam(2)));
        });

        // A sign-up needs the form of a free course, a name and a well-formed e-mail.
        server.route("POST", "api/cursos/app/inscrever/{HubspotFormId}", call -> {
            store.caller(call);
            String form = call.param(0);
            boolean known = false;
            for (JsonElement element : courses.getAsJsonArray("Courses")) {
                JsonObject course = element.getAsJsonObject();
                known |= FREE.equals(course.get("Tag").getAsString()) && course.has("HubspotFormId") && course.get("HubspotFormId").getAsString().equals(form);
            }
            if (!known) {
                return Answer.error(404, "Error", "Curso não encontrado");
            }
            String name = call.field("Name");
            String email = call.field("Email");
            if (name == null || name.trim().isEmpty() || email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Answer.error(400, "Error", "Nome e e-mail válidos são obrigatórios");
            }
            SIGN_UPS.computeIfAbsent(form, key -> new ConcurrentHashMap<>()).put(email.trim().toLowerCase(), name.trim());
            JsonObject answer = new JsonObject();
            answer.add("Errors", new JsonArray());
            return Answer.json(answer);
        });

        server.route("GET", "cursos/{id}", call -> {
            for (JsonElement element : courses.getAsJsonArray("Courses")) {
                JsonObject course = element.getAsJsonObject();
                if (course.get("Id").getAsString().equals(call.param(0))) {
                    String html = "<html><body><h1>" + course.get("Title").getAsString() + "</h1><p>" + course.get("TeacherName").getAsString()
                            + "</p><p>" + course.get("Description").getAsString() + "</p></body></html>";
                    return new Answer(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                }
            }
            return Answer.error(404, "Error", "NOT_FOUND");
        });
    }

    /** The videos of a program (of all programs when programTag is null), newest first. */
    private static List<JsonObject> latest(JsonObject videos, String programTag) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : videos.getAsJsonArray("Videos")) {
            JsonObject entry = element.getAsJsonObject();
            String program = entry.get("Program").getAsString();
            if (programTag == null || programTag.equals(program)) {
                list.add(video(videos, entry.get("Id").getAsString(), program, entry.get("Title").getAsString(), entry.get("Date").getAsString()));
            }
        }
        list.sort(Comparator.comparing((JsonObject video) -> video.get("Date").getAsString()).reversed());
        return list;
    }

    private static JsonObject video(JsonObject videos, String id, String programTag, String title, String date) {
        JsonObject program = new JsonObject();
        for (JsonElement element : videos.getAsJsonArray("Programs")) {
            if (element.getAsJsonObject().get("Tag").getAsString().equals(programTag)) {
                program = element.getAsJsonObject();
            }
        }
        JsonObject video = new JsonObject();
        video.addProperty("Id", id);
        video.addProperty("Tags", programTag);
        video.addProperty("Title", title);
        video.addProperty("Url", BASE + "videos/" + id);
        video.addProperty("Date", date);
        video.addProperty("ImgUrl", BASE + "images/videos/" + id + ".jpg");
        video.add("CaptionText", program.get("Title"));
        video.add("ProgramName", program.get("Title"));
        video.add("PresentedBy", program.get("PresentedBy"));
        video.addProperty("IsLive", false);
        return video;
    }

    private static JsonObject course(JsonObject courses, JsonObject entry) {
        JsonObject course = new JsonObject();
        for (String key : new String[]{"Title", "Level", "TeacherName", "TeacherPosition", "Description", "Priority", "HubspotFormId"}) {
            course.add(key, entry.get(key));
        }
        String tag = entry.get("Tag").getAsString();
        for (JsonElement category : courses.getAsJsonArray("Categories")) {
            if (category.getAsJsonObject().get("Tag").getAsString().equals(tag)) {
                course.add("Category", category.getAsJsonObject().get("Name"));
            }
        }
        String id = entry.get("Id").getAsString();
        course.addProperty("Img", BASE + "images/cursos/" + id + ".jpg");
        course.addProperty("TeacherImg", BASE + "images/professores/" + slug(entry.get("TeacherName").getAsString()) + ".jpg");
        course.addProperty("DetailsUrl", BASE + "cursos/" + id);
        course.addProperty("IsFree", FREE.equals(tag));
        return course;
    }

    /** "Júlia Mendes" -> "julia-mendes" */
    private static String slug(String text) {
        return Assets.plain(text).replaceAll("[^a-z0-9]+", "-");
    }
}
