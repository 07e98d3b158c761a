// Stand-in for the document server that cannot be had: the data of stubs/data.json and the work
// each endpoint does on it. Not part of the app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import stubs.server.StandInServer.ServerError;

/**
 * Folders, documents, individuals, configuration, data models and update releases, read from the
 * data file. Everything a client may change (recent documents, download logs) is kept in memory
 * for the life of the server.
 */
public final class DocumentStore {

    /** Page size used when a request sends none. */
    static final int DEFAULT_PAGE_SIZE = 20;
    /** How many documents the recent list keeps per staff. */
    static final int RECENT_LIMIT = 20;

    private final JsonObject data;
    private final Map<String, JsonObject> documentsById = new HashMap<>();
    private final Map<String, JsonObject> foldersById = new HashMap<>();
    private final Map<String, String> parentFolderIds = new HashMap<>();
    private final Map<String, List<String>> recentByStaff = new HashMap<>();
    private final List<JsonObject> downloadLogs = new ArrayList<>();
    final DataModelSearch dataModelSearch;

    DocumentStore(JsonObject data) {
        this.data = data;
        indexFolder(data.getAsJsonObject("Folders"), null);
        for (JsonElement document : data.getAsJsonArray("Documents")) {
            documentsById.put(str(document.getAsJsonObject(), "Id"), document.getAsJsonObject());
        }
        for (JsonElement staff : data.getAsJsonArray("Staffs")) {
            List<String> recent = new ArrayList<>();
            JsonArray seeded = staff.getAsJsonObject().getAsJsonArray("RecentDocumentIds");
            if (seeded != null) seeded.forEach(id -> recent.add(id.getAsString()));
            recentByStaff.put(str(staff.getAsJsonObject(), "EncId"), recent);
        }
        dataModelSearch = new DataModelSearch(data);
    }

    private void indexFolder(JsonObject folder, String parentId) {
        foldersById.put(str(folder, "Id"), folder);
        parentFolderIds.put(str(folder, "Id"), parentId);
        JsonArray children = folder.getAsJsonArray("Children");
        if (children != null) {
            for (JsonElement child : children) indexFolder(child.getAsJsonObject(), str(folder, "Id"));
        }
    }

    JsonArray seededDistributedFiles() {
        return arr(data, "DistributedFiles");
    }

    String softwareGuid() {
        return str(data, "SoftwareGuid");
    }

    // ----------------------------------------------------------------------------------- staffs

    /** The staff named by the header value; no value picks the account's first staff. */
    synchronized JsonObject staff(String encId) {
        JsonArray staffs = data.getAsJsonArray("Staffs");
        if (encId == null || encId.isEmpty()) return staffs.get(0).getAsJsonObject();
        for (JsonElement staff : staffs) {
            if (encId.equals(str(staff.getAsJsonObject(), "EncId"))) return staff.getAsJsonObject();
        }
        throw new ServerError(403, 0, "The staff " + encId + " is not one of this account's staffs");
    }

    // ---------------------------------------------------------------------------------- folders

    private boolean folderVisible(String folderId, JsonObject staff) {
        for (String id = folderId; id != null; id = parentFolderIds.get(id)) {
            JsonObject folder = foldersById.get(id);
            if (folder == null) return false;
            JsonArray staffs = folder.getAsJsonArray("Staffs");
            if (staffs != null && !staffs.contains(new JsonPrimitive(str(staff, "EncId")))) return false;
        }
        return true;
    }

    /** The whole folder tree the staff may see, as FolderModel (Children nested). */
    synchronized JsonObject folderTree(JsonObject staff) {
        requireAccess("AvailableDocuments");
        return folderModel(data.getAsJsonObject("Folders"), staff);
    }

    private JsonObject folderModel(JsonObject folder, JsonObject staff) {
        JsonObject model = new JsonObject();
        for (String key : new String[]{"Id", "Name"}) model.add(key, folder.get(key));
        for (String key : new String[]{"CanCreateSubFolder", "CanEdit", "CanDelete", "CanCreateIncomingDocument",
                "CanCreateDraftDocument", "CanTransfer"}) {
            model.addProperty(key, folder.has(key) && folder.get(key).getAsBoolean());
        }
        JsonArray children = new JsonArray();
        JsonArray source = folder.getAsJsonArray("Children");
        if (source != null) {
            for (JsonElement child : source) {
                if (folderVisible(str(child.getAsJsonObject(), "Id"), staff)) {
                    children.add(folderModel(child.getAsJsonObject(), staff));
                }
            }
        }
        model.add("Children", children);
        return model;
    }

    private String folderPath(String folderId) {
        List<String> names = new ArrayList<>();
        for (String id = folderId; id != null; id = parentFolderIds.get(id)) {
            JsonObject folder = foldersById.get(id);
            if (folder == null) break;
            names.add(0, str(folder, "Name"));
        }
        return String.join(" / ", names);
    }

    private Set<String> folderAndDescendants(String folderId) {
        Set<String> ids = new HashSet<>();
        ids.add(folderId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Map.Entry<String, String> entry : parentFolderIds.entrySet()) {
                if (entry.getValue() != null && ids.contains(entry.getValue()) && ids.add(entry.getKey())) grown = true;
            }
        }
        return ids;
    }

    // -------------------------------------------------------------------------------- documents

    private List<JsonObject> visibleDocuments(JsonObject staff) {
        List<JsonObject> documents = new ArrayList<>();
        for (JsonElement document : data.getAsJsonArray("Documents")) {
            if (folderVisible(str(document.getAsJsonObject(), "FolderId"), staff)) documents.add(document.getAsJsonObject());
        }
        // Newest first; documents of one date by number.
        documents.sort(Comparator.comparing((JsonObject d) -> dateOf(str(d, "Date")), Comparator.nullsLast(Comparator.reverseOrder()))
                .thenComparing(d -> String.valueOf(str(d, "Number"))));
        return documents;
    }

    private JsonObject visibleDocument(JsonObject staff, String id) {
        JsonObject document = id == null ? null : documentsById.get(id);
        if (document == null || !folderVisible(str(document, "FolderId"), staff)) {
            throw new ServerError(404, 0, "No document " + id + " for this staff");
        }
        return document;
    }

    /** DocumentModel as the app reads it: the stored fields, the folder path, and file sizes. */
    private JsonObject documentModel(JsonObject document) {
        JsonObject model = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : document.entrySet()) {
            if (entry.getKey().equals("Files") || entry.getKey().equals("Attachments")) {
                JsonArray fileModels = new JsonArray();
                for (JsonElement file : entry.getValue().getAsJsonArray()) fileModels.add(fileModel(file.getAsJsonObject()));
                model.add(entry.getKey(), fileModels);
            } else {
                model.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        model.addProperty("FolderPath", folderPath(str(document, "FolderId")));
        return model;
    }

    /** FileModel: the file's fields without its stored content, with the byte size. */
    static JsonObject fileModel(JsonObject file) {
        JsonObject model = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : file.entrySet()) {
            if (!entry.getKey().equals("Content") && !entry.getKey().equals("Base64")) {
                model.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        model.addProperty("FileSize", fileBytes(file).length);
        return model;
    }

    static byte[] fileBytes(JsonObject file) {
        if (file.has("Base64")) return Base64.getDecoder().decode(str(file, "Base64"));
        String content = str(file, "Content");
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    private static JsonArray page(List<JsonObject> documents, JsonObject request, Function<JsonObject, JsonObject> toModel) {
        int size = intOf(request, "PageSize", 0);
        if (size <= 0) size = DEFAULT_PAGE_SIZE;
        int number = Math.max(0, intOf(request, "PageNumber", 0));
        JsonArray page = new JsonArray();
        long from = (long) number * size;
        for (long i = from; i < Math.min(documents.size(), from + size); i++) page.add(toModel.apply(documents.get((int) i)));
        return page;
    }

    /** GetList: one page (PageNumber 0-based) of the documents filed in FolderId ("" = the root). */
    synchronized JsonArray folderDocuments(JsonObject staff, JsonObject request) {
        requireAccess("AvailableDocuments");
        String folderId = str(request, "FolderId");
        if (folderId == null || folderId.isEmpty()) folderId = str(data.getAsJsonObject("Folders"), "Id");
        if (!foldersById.containsKey(folderId) || !folderVisible(folderId, staff)) {
            throw new ServerError(404, 0, "No folder " + folderId + " for this staff");
        }
        String wanted = folderId;
        List<JsonObject> documents = visibleDocuments(staff);
        documents.removeIf(d -> !wanted.equals(str(d, "FolderId")));
        return page(documents, request, this::documentModel);
    }

    /** GetRecent: the documents this staff opened or downloaded lately, latest first. */
    synchronized JsonArray recentDocuments(JsonObject staff) {
        requireAccess("RecentDocuments");
        JsonArray answer = new JsonArray();
        for (String id : recentByStaff.get(str(staff, "EncId"))) {
            JsonObject document = documentsById.get(id);
            if (document != null && folderVisible(str(document, "FolderId"), staff)) answer.add(documentModel(document));
        }
        return answer;
    }

    private void markRecent(JsonObject staff, String documentId) {
        List<String> recent = recentByStaff.get(str(staff, "EncId"));
        recent.remove(documentId);
        recent.add(0, documentId);
        while (recent.size() > RECENT_LIMIT) recent.remove(recent.size() - 1);
    }

    /** Detail: the whole document; opening it puts it on top of the staff's recent list. */
    synchronized JsonObject detail(JsonObject staff, JsonObject request) {
        JsonObject document = visibleDocument(staff, str(request, "Id"));
        markRecent(staff, str(document, "Id"));
        return documentModel(document);
    }

    /** Search: every field of DocumentSearchRequestModel that is set narrows the result. */
    synchronized JsonArray search(JsonObject staff, JsonObject request) {
        requireAccess("FilterDocuments");
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        String folderId = str(request, "FolderId");
        if (folderId != null && !folderId.isEmpty()) {
            Set<String> folders = folderAndDescendants(folderId);
            tests.add(d -> folders.contains(str(d, "FolderId")));
        }
        String title = str(request, "Title");
        if (title != null) tests.add(d -> normalize(str(d, "Title")).contains(normalize(title)));
        String number = str(request, "Number");
        if (number != null) tests.add(d -> normalize(str(d, "Number")).contains(normalize(number)));
        String templateId = str(request, "TemplateId");
        if (templateId != null) tests.add(d -> templateId.equals(str(obj(d, "Template"), "Id")));
        JsonObject producer = obj(request, "Producer");
        if (producer != null) {
            tests.add(d -> obj(d, "Producer") != null && str(producer, "Id").equals(str(obj(d, "Producer"), "Id"))
                    && intOf(producer, "Type", 0) == intOf(obj(d, "Producer"), "Type", 0));
        }
        addDateRange(tests, "Date", str(request, "CreateStartDate"), str(request, "CreateEndDate"));
        addDateRange(tests, "EraseDate", str(request, "EraseStartDate"), str(request, "EraseEndDate"));
        addDateRange(tests, "ExpireDate", str(request, "ExpireStartDate"), str(request, "ExpireEndDate"));
        String text = str(request, "SearchTextFile");
        if (text != null && !text.isEmpty()) {
            // Without flags the text is looked for in the document's own files.
            boolean inFiles = !Boolean.FALSE.equals(bool(request, "SearchInDocumentText"));
            boolean inAttachments = Boolean.TRUE.equals(bool(request, "SearchInAttachment"));
            tests.add(d -> (inFiles && filesContain(d.getAsJsonArray("Files"), text))
                    || (inAttachments && filesContain(d.getAsJsonArray("Attachments"), text)));
        }
        JsonArray tagIds = arr(request, "TagIds");
        if (tagIds != null && tagIds.size() > 0) {
            tests.add(d -> ids(d.getAsJsonArray("Tags")).containsAll(strings(tagIds)));
        }
        JsonArray beneficiaries = arr(request, "Beneficiaries");
        if (beneficiaries != null && beneficiaries.size() > 0) {
            Set<String> wanted = ids(beneficiaries);
            tests.add(d -> ids(d.getAsJsonArray("Beneficiaries")).containsAll(wanted));
        }
        JsonObject dataModelSearch = obj(request, "DataModelSearch");
        if (dataModelSearch != null) tests.add(d -> this.dataModelSearch.matches(d, dataModelSearch));

        List<JsonObject> documents = visibleDocuments(staff);
        documents.removeIf(d -> !tests.stream().allMatch(test -> test.test(d)));
        return page(documents, request, this::documentModel);
    }

    private static void addDateRange(List<Predicate<JsonObject>> tests, String field, String start, String end) {
        LocalDateTime from = start == null ? null : dateOf(start);
        LocalDateTime to = end == null ? null : dateOf(end);
        if (start != null && from == null) throw new ServerError(400, 0, "Unreadable date " + start);
        if (end != null && to == null) throw new ServerError(400, 0, "Unreadable date " + end);
        // An end at midnight (or a bare date) takes in that whole day.
        LocalDateTime toExclusive = to == null ? null
                : to.toLocalTime().equals(LocalTime.MIDNIGHT) ? to.plusDays(1) : to.plusNanos(1);
        if (from == null && toExclusive == null) return;
        tests.add(d -> {
            LocalDateTime value = dateOf(str(d, field));
            return value != null && (from == null || !value.isBefore(from)) && (toExclusive == null || value.isBefore(toExclusive));
        });
    }

    private static boolean filesContain(JsonArray files, String text) {
        if (files == null) return false;
        for (JsonElement file : files) {
            if (normalize(new String(fileBytes(file.getAsJsonObject()), StandardCharsets.UTF_8)).contains(normalize(text))) return true;
        }
        return false;
    }

    /** SaveDownloadLog: Id names the document, FileType 0 = attachment, 1 = file. */
    synchronized boolean saveDownloadLog(JsonObject staff, String sessionId, JsonObject request) {
        JsonObject document = visibleDocument(staff, str(request, "Id"));
        int fileType = intOf(request, "FileType", 0);
        String fileName = str(request, "FileName");
        JsonArray files = document.getAsJsonArray(fileType == 1 ? "Files" : "Attachments");
        boolean found = false;
        if (files != null) {
            for (JsonElement file : files) found |= String.valueOf(fileName).equals(str(file.getAsJsonObject(), "FileName"));
        }
        if (!found) throw new ServerError(404, 0, "The document has no " + (fileType == 1 ? "file " : "attachment ") + fileName);
        JsonObject log = new JsonObject();
        log.addProperty("DocumentId", str(document, "Id"));
        log.addProperty("FileType", fileType);
        log.addProperty("FileName", fileName);
        log.addProperty("StaffEncId", str(staff, "EncId"));
        log.addProperty("SessionId", sessionId);
        log.addProperty("Time", LocalDateTime.now().withNano(0).toString());
        downloadLogs.add(log);
        markRecent(staff, str(document, "Id"));
        return true;
    }

    synchronized List<JsonObject> downloadLogs() {
        return new ArrayList<>(downloadLogs);
    }

    /** The stored file with this EncID, from any document. */
    synchronized JsonObject fileByEncId(String encId) {
        for (JsonElement document : data.getAsJsonArray("Documents")) {
            for (String list : new String[]{"Files", "Attachments"}) {
                JsonArray files = document.getAsJsonObject().getAsJsonArray(list);
                if (files == null) continue;
                for (JsonElement file : files) {
                    if (encId != null && encId.equals(str(file.getAsJsonObject(), "EncID"))) return file.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ filter lists, individuals

    JsonArray templates() {
        return data.getAsJsonArray("Templates").deepCopy();
    }

    JsonArray tags() {
        return data.getAsJsonArray("Tags").deepCopy();
    }

    /** Individuals (staffs Type 0, departments Type 1) whose title holds the keyword. */
    JsonArray individualsByKeyword(JsonObject request) {
        String keyword = normalize(str(request, "Title"));
        JsonArray answer = new JsonArray();
        for (JsonElement individual : data.getAsJsonArray("Individuals")) {
            if (normalize(str(individual.getAsJsonObject(), "Title")).contains(keyword)) answer.add(individual.deepCopy());
        }
        return answer;
    }

    /** getAccessibleStaffs: the body is the bare query text (a JSON string is read too); staffs as {Id, Title}. */
    JsonArray accessibleStaffs(String body) {
        String keyword = body.trim();
        if (keyword.length() >= 2 && keyword.startsWith("\"") && keyword.endsWith("\"")) {
            keyword = JsonParser.parseString(keyword).getAsString();
        }
        return staffIndividuals(normalize(keyword));
    }

    /** SearchByKeyword: staff individuals whose title holds Keyword, as {Id, Title}. */
    JsonArray staffsByKeyword(JsonObject request) {
        return staffIndividuals(normalize(str(request, "Keyword")));
    }

    private JsonArray staffIndividuals(String keyword) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("Individuals")) {
            JsonObject individual = element.getAsJsonObject();
            if (intOf(individual, "Type", 0) == 0 && normalize(str(individual, "Title")).contains(keyword)) {
                JsonObject staff = new JsonObject();
                staff.add("Id", individual.get("Id"));
                staff.add("Title", individual.get("Title"));
                answer.add(staff);
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------------------- configuration

    /** AccessResult of one list: full when the account holds every command the list needs. */
    private String accessResult(String list) {
        JsonArray needed = data.getAsJsonObject("AccessLists").getAsJsonArray(list);
        Set<String> held = strings(data.getAsJsonArray("Commands"));
        int count = 0;
        for (JsonElement command : needed) if (held.contains(command.getAsString())) count++;
        return count == needed.size() ? "HAS_FULL_ACCESS" : count > 0 ? "HAS_PARTIAL_ACCESS" : "NO_ACCESS";
    }

    private void requireAccess(String list) {
        if (accessResult(list).equals("NO_ACCESS")) throw new ServerError(403, 0, "No access to " + list);
    }

    /**
     * The configuration as client-cached data: Header (a hash of Data, for the client's cache)
     * and Data {Edition, TrialMode, ServerVersions, Staffs[{EncId, Title}], AccessResults{list: result}}.
     */
    synchronized JsonObject configuration() {
        JsonObject configuration = new JsonObject();
        configuration.add("Edition", data.get("Edition"));
        configuration.add("TrialMode", data.get("TrialMode"));
        configuration.add("ServerVersions", data.get("ServerVersions").deepCopy());
        JsonArray staffs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("Staffs")) {
            JsonObject staff = new JsonObject();
            staff.add("EncId", element.getAsJsonObject().get("EncId"));
            staff.add("Title", element.getAsJsonObject().get("Title"));
            staffs.add(staff);
        }
        configuration.add("Staffs", staffs);
        JsonObject results = new JsonObject();
        for (String list : data.getAsJsonObject("AccessLists").keySet()) results.addProperty(list, accessResult(list));
        configuration.add("AccessResults", results);
        return cached(configuration);
    }

    /** Commands: the access codes the account holds, as client-cached data. */
    synchronized JsonObject commands() {
        return cached(data.getAsJsonArray("Commands").deepCopy());
    }

    private static JsonObject cached(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Header", sha1(StandInServer.gson().toJson(payload)));
        answer.add("Data", payload);
        return answer;
    }

    // ------------------------------------------------------------------------------ data models

    boolean dataModelExists(JsonObject request) {
        return dataModelSearch.model(str(request, "Guid")) != null;
    }

    JsonObject dataForSearch(JsonObject request) {
        return dataModelSearch.dataForSearch(str(request, "Guid"));
    }

    /** The form of a layout filled with the record PrimaryKey names (see DataModelSearch.form). */
    JsonObject form(JsonObject request) {
        return dataModelSearch.form(str(request, "LayoutGuid"), str(request, "PrimaryKey"));
    }

    // ------------------------------------------------------------------------------- app update

    /**
     * The update answer for ApplicationIdentifier: its texts, the force-update floor, the releases
     * newer than CurrentVersionNumber (newest first) and the downloads.
     */
    JsonObject appUpdate(Map<String, String> query) {
        int application = parseInt(query.get("applicationidentifier"));
        int current = parseInt(query.get("currentversionnumber"));
        for (JsonElement element : data.getAsJsonArray("AppUpdates")) {
            JsonObject app = element.getAsJsonObject();
            if (intOf(app, "ApplicationIdentifier", -1) != application) continue;
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"TitleFA", "TitleEN", "DescriptionFA", "DescriptionEN", "MinForceUpdateVersion"}) {
                answer.add(key, app.get(key));
            }
            List<JsonObject> releases = new ArrayList<>();
            for (JsonElement release : app.getAsJsonArray("Releases")) {
                if (intOf(release.getAsJsonObject(), "VersionCode", 0) > current) releases.add(release.getAsJsonObject());
            }
            releases.sort(Comparator.comparingInt((JsonObject r) -> intOf(r, "VersionCode", 0)).reversed());
            JsonArray releaseArray = new JsonArray();
            releases.forEach(r -> releaseArray.add(r.deepCopy()));
            answer.add("Releases", releaseArray);
            answer.add("Downloads", app.getAsJsonArray("Downloads").deepCopy());
            return answer;
        }
        throw new ServerError(404, 0, "No application " + application);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ServerError(400, 0, "A number is expected, not " + value);
        }
    }

    // ---------------------------------------------------------------------------------- helpers

    static String str(JsonObject object, String key) {
        if (object == null) return null;
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static JsonObject obj(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    static Boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsBoolean();
    }

    static int intOf(JsonObject object, String key, int fallback) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    private static Set<String> ids(JsonArray items) {
        Set<String> ids = new LinkedHashSet<>();
        if (items != null) for (JsonElement item : items) ids.add(str(item.getAsJsonObject(), "Id"));
        return ids;
    }

    private static Set<String> strings(JsonArray items) {
        Set<String> values = new LinkedHashSet<>();
        if (items != null) for (JsonElement item : items) if (item != null && !item.isJsonNull()) values.add(item.getAsString());
        return values;
    }

    /** Lower case, with the Arabic forms of yeh and kaf read as the Persian ones. */
    static String normalize(String text) {
        return text == null ? "" : text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9').toLowerCase(Locale.ROOT).trim();
    }

    /**
     * Reads the server's date strings: ISO dates and date-times ("2024-03-05", "2024-03-05T10:30:00",
     * with optional fraction and zone; a zoned value is taken to local time). Null when unreadable.
     */
    static LocalDateTime dateOf(String text) {
        if (text == null || text.isEmpty()) return null;
        String value = text.trim().replace(' ', 'T').replace('/', '-');
        try {
            if (value.length() == 10) return LocalDate.parse(value).atStartOfDay();
            if (value.endsWith("Z") || value.matches(".*[+-]\\d\\d:\\d\\d$")) {
                return OffsetDateTime.parse(value).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
            }
            return LocalDateTime.parse(value);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
