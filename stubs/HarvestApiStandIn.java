// Stand-in for the harvest API that pickapp talks to, for runs on this machine: not the company's
// server, but a small HTTPS server that serves the calls the app makes, in the shapes its
// models read. Its data lives in memory, seeded from data.json; what one call changes, the next
// call sees. Start it with stubs/start.sh (see README.md).
//
// java -cp gson.jar HarvestApiStandIn.java <port> <data.json> <keystore.p12> <password>

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HarvestApiStandIn {

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    // link secret -> the client ID that used it
    private final Map<String, String> linkedClients = new HashMap<>();
    // {TemplateID, ScanType, Code, PersonnelID}
    private final JsonArray registrations = new JsonArray();
    // {PlukgroepID, PersoneelID, Code, Weight}
    private final JsonArray colliCodes = new JsonArray();

    private HarvestApiStandIn(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        JsonObject data;
        try (FileReader reader = new FileReader(args[1], StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        char[] password = args[3].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HarvestApiStandIn api = new HarvestApiStandIn(data);
        server.createContext("/api/", api::handle);
        server.start();
        System.out.println("Harvest API stand-in on https://localhost:" + args[0] + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        if (method.equals("POST") || method.equals("PUT")) {
            body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        int status = 200;
        Object answer;
        if (path.length == 3 && path[2].equals("ScannerLink") && method.equals("GET")) {
            answer = link(query.get("secret"), query.get("clientId"));
        } else if (!isLinked(exchange.getRequestHeaders())) {
            status = 401;
            answer = message("Deze scanner is niet gekoppeld");
        } else {
            answer = path.length > 3 && path[2].equals("v2") ? routeV2(method, path, body) : routeV1(method, path[2], query, body);
            if (answer == null) {
                status = 404;
                answer = message("Onbekende oproep");
            }
        }

        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    //region Linking
    private JsonObject link(String secret, String clientId) {
        int status;
        if (secret == null || clientId == null || !contains(data.getAsJsonArray("Secrets"), secret)) {
            status = -1;
        } else if (linkedClients.containsKey(secret)) {
            status = -2;
        } else {
            linkedClients.put(secret, clientId);
            status = 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        return answer;
    }

    private boolean isLinked(Headers headers) {
        String clientId = headers.getFirst("agro_clientID");
        String secret = headers.getFirst("agro_clientSecret");
        return clientId != null && secret != null && clientId.equals(linkedClients.get(secret));
    }
    //endregion

    //region V2: /api/v2/Harvestgroup[/{groupid}/...]
    private JsonObject routeV2(String method, String[] path, JsonObject body) {
        if (!path[3].equalsIgnoreCase("Harvestgroup")) {
            return null;
        }
        JsonArray groups = data.getAsJsonArray("Groups");
        if (path.length == 4) {
            return method.equals("GET") ? success(groups, "OK") : method.equals("POST") ? createGroup(body) : null;
        }
        JsonObject group = find(groups, "HarvestGroupID", number(path[4]));
        if (group == null) {
            return failure("Onbekende groep");
        }
        int groupId = group.get("HarvestGroupID").getAsInt();
        if (path.length >= 6 && path[5].equals("personnel")) {
            return path.length == 6 && method.equals("GET") ? success(personnelOf(groupId), "OK")
                    : path.length == 7 ? changePersonnel(method, groupId, number(path[6])) : null;
        }
        if (path.length >= 6 && path[5].equals("template")) {
            if (path.length == 6 && method.equals("GET")) {
                return success(templatesOf(groupId), "OK");
            }
            if (path.length == 7 && path[6].equals("scan") && method.equals("POST")) {
                return lookupTemplate(groupId, body);
            }
            JsonObject template = path.length > 6 ? find(templatesOf(groupId), "TemplateID", number(path[6])) : null;
            if (path.length == 8 && path[7].equals("registration") && method.equals("POST")) {
                return template == null ? failure("Onbekende template") : register(template, body);
            }
            if (path.length == 9 && path[7].equals("colli") && method.equals("DELETE")) {
                return template == null ? failure("Onbekende template") : unregister(template, path[8]);
            }
        }
        return null;
    }

    private JsonObject createGroup(JsonObject body) {
        String name = string(body, "Name");
        if (name == null || name.trim().isEmpty()) {
            return failure("Geef de groep een naam");
        }
        int id = 1;
        for (JsonElement group : data.getAsJsonArray("Groups")) {
            id = Math.max(id, group.getAsJsonObject().get("HarvestGroupID").getAsInt() + 1);
        }
        JsonObject group = new JsonObject();
        group.addProperty("HarvestGroupID", id);
        group.addProperty("Name", name);
        data.getAsJsonArray("Groups").add(group);
        return success(group, "Groep " + name + " aangemaakt");
    }

    private JsonArray personnelOf(int groupId) {
        return filter(data.getAsJsonArray("Personnel"), "HarvestGroupID", groupId);
    }

    private JsonObject changePersonnel(String method, int groupId, int personnelId) {
        JsonObject person = find(data.getAsJsonArray("Personnel"), "PersonnelID", personnelId);
        if (person == null) {
            return failure("Onbekende persoon " + personnelId);
        }
        boolean inGroup = person.has("HarvestGroupID") && !person.get("HarvestGroupID").isJsonNull() && person.get("HarvestGroupID").getAsInt() == groupId;
        if (method.equals("PATCH")) {
            if (inGroup) {
                // A StatusCode of 100 or more: the call went through, but nobody was added.
                JsonObject answer = success(person, string(person, "FirstName") + " zit al in deze groep");
                answer.addProperty("StatusCode", 100);
                return answer;
            }
            person.addProperty("HarvestGroupID", groupId);
            return success(person, string(person, "FirstName") + " is toegevoegd");
        }
        if (method.equals("DELETE")) {
            if (!inGroup) {
                return failure(string(person, "FirstName") + " zit niet in deze groep");
            }
            person.add("HarvestGroupID", JsonNull.INSTANCE);
            return success(person, string(person, "FirstName") + " is verwijderd");
        }
        return null;
    }

    private JsonArray templatesOf(int groupId) {
        return filter(data.getAsJsonArray("Templates"), "HarvestGroupID", groupId);
    }

    /**
     * ColliCodeScanType 1 colli and 2 personnel find the template they were registered on, 3 the one that has that fruit
     * code among today's (FruitCodes with its TemplateID), and makes it that template's current fruit code.
     */
    private JsonObject lookupTemplate(int groupId, JsonObject body) {
        int type = body.get("ColliCodeScanType").getAsInt();
        String code = string(body, "Code");
        JsonObject found = null;
        for (JsonElement element : templatesOf(groupId)) {
            JsonObject template = element.getAsJsonObject();
            boolean matches = type == 3
                    ? find(filter(data.getAsJsonArray("FruitCodes"), "TemplateID", template.get("TemplateID")), "Code", code) != null
                    : registrationOf(template.get("TemplateID").getAsInt(), type, code) != null;
            if (matches) {
                found = template;
            }
        }
        if (found == null) {
            return failure("Geen template voor code " + code);
        }
        if (type == 3) {
            found.addProperty("CurrentFruitCode", code);
        }
        JsonObject result = new JsonObject();
        result.add("HarvestGroupTemplate", found);
        result.addProperty("ScannedCode", code);
        return success(result, "OK");
    }

    /** ScanType 1 colli code with PersonnelID, 2 personnel, 3 another code or none (VRK). */
    private JsonObject register(JsonObject template, JsonObject body) {
        int templateId = template.get("TemplateID").getAsInt();
        int type = body.get("ScanType").getAsInt();
        String code = string(body, "Code");
        if (type == 1 && registrationOf(templateId, 1, code) != null) {
            return failure("Colli code " + code + " is al geregistreerd");
        }
        if (type == 2 && find(data.getAsJsonArray("Personnel"), "PersonnelID", number(code)) == null) {
            return failure("Onbekende persoon " + code);
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("TemplateID", templateId);
        registration.addProperty("ScanType", type);
        registration.addProperty("Code", code);
        registration.add("PersonnelID", body.get("PersonnelID"));
        registrations.add(registration);
        return success(registrationResult(template), "Geregistreerd");
    }

    private JsonObject unregister(JsonObject template, String code) {
        for (JsonElement registration : registrations) {
            JsonObject candidate = registration.getAsJsonObject();
            if (candidate.get("TemplateID").getAsInt() == template.get("TemplateID").getAsInt() && code.equals(string(candidate, "Code"))) {
                registrations.remove(registration);
                JsonObject result = new JsonObject();
                result.add("HarvestGroupTemplate", template);
                return success(result, "Verwijderd");
            }
        }
        return failure("Code " + code + " is niet geregistreerd");
    }

    private JsonObject registrationResult(JsonObject template) {
        JsonArray ofTemplate = filter(registrations, "TemplateID", template.get("TemplateID").getAsInt());
        double weight = 0;
        for (JsonElement registration : ofTemplate) {
            for (JsonElement colli : filter(colliCodes, "Code", registration.getAsJsonObject().get("Code"))) {
                weight += colli.getAsJsonObject().get("Weight").isJsonNull() ? 0 : colli.getAsJsonObject().get("Weight").getAsDouble();
            }
        }
        JsonObject result = new JsonObject();
        result.add("HarvestGroupTemplate", template);
        result.addProperty("TotalAmount", ofTemplate.size());
        result.addProperty("TotalWeight", weight);
        return result;
    }

    private JsonObject registrationOf(int templateId, int type, String code) {
        for (JsonElement registration : filter(registrations, "TemplateID", templateId)) {
            JsonObject candidate = registration.getAsJsonObject();
            if (candidate.get("ScanType").getAsInt() == type && String.valueOf(code).equals(string(candidate, "Code"))) {
                return candidate;
            }
        }
        return null;
    }
    //endregion

    //region V1: PlukgroepSearch, PlukgroepFruit, PlukgroepColliCode
    private JsonObject routeV1(String method, String call, Map<String, String> query, JsonObject body) {
        if (call.equals("PlukgroepSearch") && method.equals("GET")) {
            return search(query.get("data"), number(query.get("codeType")));
        }
        if (call.equals("PlukgroepFruit") && method.equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.add("Codes", filter(data.getAsJsonArray("FruitCodes"), "HarvestGroupID", number(query.get("PlukgroepID"))));
            return answer;
        }
        if (call.equals("PlukgroepColliCode") && method.equals("PUT")) {
            return linkColliCode(body);
        }
        return null;
    }

    /** codeType 1 a group code, 2 a personnel badge, 3 a fruit or crate code. */
    private JsonObject search(String code, int codeType) {
        JsonObject group = null;
        if (code != null && codeType == 1) {
            group = find(data.getAsJsonArray("Groups"), "HarvestGroupID", number(code.split("#####")[0]));
        } else if (code != null && codeType == 2) {
            JsonObject person = find(data.getAsJsonArray("Personnel"), "PersonnelID", number(code.split(";;;;;")[0]));
            group = person == null ? null : find(data.getAsJsonArray("Groups"), "HarvestGroupID", person.get("HarvestGroupID"));
        } else if (code != null) {
            JsonObject fruit = find(data.getAsJsonArray("FruitCodes"), "Code", code);
            JsonObject template = find(data.getAsJsonArray("Templates"), "CurrentFruitCode", code);
            JsonObject owner = fruit != null ? fruit : template;
            group = owner == null ? null : find(data.getAsJsonArray("Groups"), "HarvestGroupID", owner.get("HarvestGroupID"));
        }
        JsonObject answer = new JsonObject();
        if (group == null) {
            answer.addProperty("StatusCode", -1);
            answer.addProperty("StatusMessage", "Geen groep gevonden voor " + code);
        } else {
            answer.addProperty("StatusCode", 0);
            answer.addProperty("StatusMessage", "OK");
            answer.add("PlukgroepID", group.get("HarvestGroupID"));
            answer.add("PlukgroepName", group.get("Name"));
        }
        return answer;
    }

    /** Type 0 links a colli code, type 1 a weight for a person. */
    private JsonObject linkColliCode(JsonObject body) {
        JsonObject answer = new JsonObject();
        if (find(data.getAsJsonArray("Groups"), "HarvestGroupID", body.get("PlukgroepID")) == null) {
            answer.addProperty("Status", -1);
            answer.addProperty("StatusMessage", "Onbekende groep");
            return answer;
        }
        JsonObject colliCode = new JsonObject();
        colliCode.add("PlukgroepID", body.get("PlukgroepID"));
        colliCode.add("PersoneelID", body.get("PersoneelID"));
        colliCode.add("Code", body.has("Code") ? body.get("Code") : JsonNull.INSTANCE);
        colliCode.add("Weight", body.has("Weight") ? body.get("Weight") : JsonNull.INSTANCE);
        colliCodes.add(colliCode);
        answer.addProperty("Status", 0);
        answer.addProperty("StatusMessage", "Colli code gekoppeld");
        answer.add("ColliCode", colliCode);
        return answer;
    }
    //endregion

    //region JSON helpers
    private static JsonObject success(JsonElement data, String message) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("StatusCode", 0);
        wrapper.addProperty("Success", true);
        wrapper.addProperty("Message", message);
        wrapper.add("Data", data);
        return wrapper;
    }

    private static JsonObject failure(String message) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("StatusCode", -1);
        wrapper.addProperty("Success", false);
        wrapper.addProperty("Message", message);
        wrapper.add("Data", JsonNull.INSTANCE);
        return wrapper;
    }

    private static JsonObject message(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", message);
        return answer;
    }

    private static JsonObject find(JsonArray array, String field, Object value) {
        JsonArray found = filter(array, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The objects whose field holds value (a number, a string or a JSON value). */
    private static JsonArray filter(JsonArray array, String field, Object value) {
        String wanted = value == null ? null
                : value instanceof JsonElement ? ((JsonElement) value).isJsonNull() ? null : ((JsonElement) value).getAsString()
                : String.valueOf(value);
        JsonArray found = new JsonArray();
        for (JsonElement element : array) {
            JsonElement candidate = element.getAsJsonObject().get(field);
            if (wanted != null && candidate != null && !candidate.isJsonNull() && candidate.getAsString().equals(wanted)) {
                found.add(element);
            }
        }
        return found;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
    //endregion
}
