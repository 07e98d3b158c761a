// Stand-in for the document server that cannot be had: dynamic data models, their records (the
// documents' form data), the search conditions evaluated against them, and forms. Not part of the
// app.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StandInServer.ServerError;

import static stubs.server.DocumentStore.arr;
import static stubs.server.DocumentStore.dateOf;
import static stubs.server.DocumentStore.intOf;
import static stubs.server.DocumentStore.normalize;
import static stubs.server.DocumentStore.obj;
import static stubs.server.DocumentStore.str;

/**
 * Data models are {Guid, Title, Columns[{Guid, Title, Type}], Links[{Guid, TargetGuid, Title}]};
 * a record is {PrimaryKey, Values{columnGuid: value, linkGuid: [primary keys of the target]}}.
 * Column and condition types travel as the codes the data file gives them.
 */
final class DataModelSearch {

    private final JsonObject data;
    private final Map<String, JsonObject> models = new LinkedHashMap<>();
    private final Map<Integer, String> columnTypeNames = new HashMap<>();
    private final Map<String, Integer> conditionTypeCodes = new HashMap<>();
    private final Map<Integer, String> conditionTypeNames = new HashMap<>();

    DataModelSearch(JsonObject data) {
        this.data = data;
        for (JsonElement model : data.getAsJsonArray("DataModels")) models.put(str(model.getAsJsonObject(), "Guid"), model.getAsJsonObject());
        data.getAsJsonObject("ColumnTypeCodes").entrySet().forEach(e -> columnTypeNames.put(e.getValue().getAsInt(), e.getKey()));
        data.getAsJsonObject("ConditionTypeCodes").entrySet().forEach(e -> {
            conditionTypeCodes.put(e.getKey(), e.getValue().getAsInt());
            conditionTypeNames.put(e.getValue().getAsInt(), e.getKey());
        });
    }

    JsonObject model(String guid) {
        return guid == null ? null : models.get(guid);
    }

    /** The main model and every model its links reach, with the condition types per column type. */
    JsonObject dataForSearch(String guid) {
        JsonObject main = model(guid);
        if (main == null) throw new ServerError(404, 0, "No data model " + guid);
        Set<String> reached = new LinkedHashSet<>();
        Deque<String> pending = new ArrayDeque<>();
        pending.add(guid);
        while (!pending.isEmpty()) {
            String next = pending.poll();
            if (!reached.add(next) || model(next) == null) continue;
            JsonArray links = arr(model(next), "Links");
            if (links != null) for (JsonElement link : links) pending.add(str(link.getAsJsonObject(), "TargetGuid"));
        }
        JsonArray dataModels = new JsonArray();
        Set<Integer> columnTypes = new LinkedHashSet<>();
        for (String id : reached) {
            JsonObject model = model(id);
            if (model == null) continue;
            dataModels.add(dataModelAnswer(model));
            for (JsonElement column : model.getAsJsonArray("Columns")) columnTypes.add(intOf(column.getAsJsonObject(), "Type", 0));
        }
        JsonArray columnsAndConditions = new JsonArray();
        JsonObject byColumnType = data.getAsJsonObject("ConditionsByColumnType");
        for (int type : columnTypes) {
            JsonArray names = arr(byColumnType, columnTypeNames.get(type));
            if (names == null) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("ColumnType", type);
            JsonArray codes = new JsonArray();
            for (JsonElement name : names) codes.add(conditionTypeCodes.get(name.getAsString()));
            entry.add("ConditionsTypes", codes);
            columnsAndConditions.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("DataModel", dataModels);
        answer.add("ColumnsAndConditions", columnsAndConditions);
        return answer;
    }

    /**
     * A data model as the app's datamodel.DataModel reads it (plain field names, the column type
     * by its name): {guid, columns[{guid, title, type}], links[{guid, targetGuid, title}]}.
     */
    private JsonObject dataModelAnswer(JsonObject model) {
        JsonObject answer = new JsonObject();
        answer.add("guid", model.get("Guid"));
        JsonArray columns = new JsonArray();
        for (JsonElement element : model.getAsJsonArray("Columns")) {
            JsonObject column = new JsonObject();
            column.add("guid", element.getAsJsonObject().get("Guid"));
            column.add("title", element.getAsJsonObject().get("Title"));
            column.addProperty("type", columnTypeNames.get(intOf(element.getAsJsonObject(), "Type", 0)));
            columns.add(column);
        }
        answer.add("columns", columns);
        JsonArray links = new JsonArray();
        JsonArray source = arr(model, "Links");
        if (source != null) {
            for (JsonElement element : source) {
                JsonObject link = new JsonObject();
                link.add("guid", element.getAsJsonObject().get("Guid"));
                link.add("targetGuid", element.getAsJsonObject().get("TargetGuid"));
                link.add("title", element.getAsJsonObject().get("Title"));
                links.add(link);
            }
        }
        answer.add("links", links);
        return answer;
    }

    // ----------------------------------------------------------------------------------- search

    /** DataModelSearch {DataModelGuid, ConditionGroup}: the document's form record must satisfy the group. */
    boolean matches(JsonObject document, JsonObject search) {
        String modelGuid = str(search, "DataModelGuid");
        if (modelGuid == null || model(modelGuid) == null) throw new ServerError(404, 0, "No data model " + modelGuid);
        JsonObject record = record(modelGuid, str(document, "PrimaryKey"));
        if (record == null) return false;
        JsonObject group = obj(search, "ConditionGroup");
        return group == null || groupHolds(group, modelGuid, record);
    }

    /** Type 1 = AND, 2 = OR; an empty group holds. */
    private boolean groupHolds(JsonObject group, String modelGuid, JsonObject record) {
        boolean or = intOf(group, "Type", 1) == 2;
        List<Boolean> results = new ArrayList<>();
        JsonArray conditions = arr(group, "Conditions");
        if (conditions != null) for (JsonElement c : conditions) results.add(conditionHolds(c.getAsJsonObject(), modelGuid, record));
        JsonArray groups = arr(group, "ConditionGroups");
        if (groups != null) for (JsonElement g : groups) results.add(groupHolds(g.getAsJsonObject(), modelGuid, record));
        if (results.isEmpty()) return true;
        return or ? results.contains(true) : !results.contains(false);
    }

    /**
     * Condition {ColumnGuid, TableGuid (the model holding the column), ParentPath (the guid of the
     * link that leads to that model; null for the main model), ConditionType, Value}. Over a link
     * the condition holds when one linked record satisfies it.
     */
    private boolean conditionHolds(JsonObject condition, String mainGuid, JsonObject record) {
        String columnGuid = str(condition, "ColumnGuid");
        String parentPath = str(condition, "ParentPath");
        String tableGuid = str(condition, "TableGuid");
        if (tableGuid == null) tableGuid = mainGuid;
        JsonObject column = column(tableGuid, columnGuid);
        String operation = conditionTypeNames.get(intOf(condition, "ConditionType", 0));
        if (column == null || operation == null) {
            throw new ServerError(400, 0, "Unknown column " + columnGuid + " or condition type " + condition.get("ConditionType"));
        }
        List<JsonObject> records = parentPath == null || parentPath.isEmpty()
                ? List.of(record) : linkedRecords(mainGuid, record, parentPath);
        String type = columnTypeNames.get(intOf(column, "Type", 0));
        for (JsonObject candidate : records) {
            JsonElement value = obj(candidate, "Values") == null ? null : obj(candidate, "Values").get(columnGuid);
            if (compare(type, operation, value, condition.get("Value"))) return true;
        }
        return false;
    }

    private JsonObject column(String modelGuid, String columnGuid) {
        JsonObject model = model(modelGuid);
        if (model == null) return null;
        for (JsonElement column : model.getAsJsonArray("Columns")) {
            if (str(column.getAsJsonObject(), "Guid").equals(columnGuid)) return column.getAsJsonObject();
        }
        return null;
    }

    /** Follows the links from the main model down to (and through) the link named linkGuid. */
    private List<JsonObject> linkedRecords(String mainGuid, JsonObject record, String linkGuid) {
        List<JsonObject> path = linkPath(mainGuid, linkGuid, new LinkedHashSet<>());
        if (path == null) throw new ServerError(400, 0, "No link " + linkGuid + " under data model " + mainGuid);
        List<JsonObject> current = List.of(record);
        for (JsonObject link : path) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject from : current) {
                JsonElement keys = obj(from, "Values") == null ? null : obj(from, "Values").get(str(link, "Guid"));
                if (keys == null || keys.isJsonNull()) continue;
                JsonArray keyArray = keys.isJsonArray() ? keys.getAsJsonArray() : new JsonArray();
                if (!keys.isJsonArray()) keyArray.add(keys);
                for (JsonElement key : keyArray) {
                    JsonObject target = record(str(link, "TargetGuid"), key.getAsString());
                    if (target != null) next.add(target);
                }
            }
            current = next;
        }
        return current;
    }

    private List<JsonObject> linkPath(String modelGuid, String linkGuid, Set<String> seen) {
        JsonObject model = model(modelGuid);
        if (model == null || !seen.add(modelGuid) || arr(model, "Links") == null) return null;
        for (JsonElement element : model.getAsJsonArray("Links")) {
            JsonObject link = element.getAsJsonObject();
            if (linkGuid.equals(str(link, "Guid"))) return new ArrayList<>(List.of(link));
            List<JsonObject> rest = linkPath(str(link, "TargetGuid"), linkGuid, seen);
            if (rest != null) {
                rest.add(0, link);
                return rest;
            }
        }
        return null;
    }

    JsonObject record(String modelGuid, String primaryKey) {
        JsonArray records = arr(data.getAsJsonObject("Records"), modelGuid);
        if (records == null || primaryKey == null) return null;
        for (JsonElement record : records) {
            if (primaryKey.equals(str(record.getAsJsonObject(), "PrimaryKey"))) return record.getAsJsonObject();
        }
        return null;
    }

    /** Compares a stored value with the condition's value by the column's type. */
    private static boolean compare(String type, String operation, JsonElement stored, JsonElement wanted) {
        boolean storedEmpty = stored == null || stored.isJsonNull() || (stored.isJsonPrimitive() && stored.getAsString().isEmpty());
        if (storedEmpty || wanted == null || wanted.isJsonNull()) return operation.equals("NOT_EQUAL") && storedEmpty != (wanted == null || wanted.isJsonNull());
        int order;
        switch (type) {
            case "INTEGER":
            case "BIG_INTEGER":
            case "DECIMAL":
                order = new BigDecimal(stored.getAsString()).compareTo(new BigDecimal(wanted.getAsString()));
                break;
            case "BOOLEAN":
                order = Boolean.compare(stored.getAsBoolean(), wanted.getAsBoolean());
                break;
            case "DATE_TIME": {
                LocalDateTime a = dateOf(stored.getAsString());
                LocalDateTime b = dateOf(wanted.getAsString());
                if (a == null || b == null) throw new ServerError(400, 0, "Unreadable date " + wanted);
                order = a.compareTo(b);
                break;
            }
            default: {
                String a = normalize(stored.getAsString());
                String b = normalize(wanted.getAsString());
                switch (operation) {
                    case "CONTAINS": return a.contains(b);
                    case "NOT_CONTAINS": return !a.contains(b);
                    default: order = a.compareTo(b);
                }
            }
        }
        switch (operation) {
            case "EQUAL": return order == 0;
            case "NOT_EQUAL": return order != 0;
            case "GREATER_THAN": return order > 0;
            case "GREATER_THAN_OR_EQUAL": return order >= 0;
            case "LESS_THAN": return order < 0;
            case "LESS_THAN_OR_EQUAL": return order <= 0;
            default: throw new ServerError(400, 0, "The condition " + operation + " does not apply to " + type);
        }
    }

    // ------------------------------------------------------------------------------------ forms

    /**
     * GetForm {LayoutGuid, PrimaryKey}: FormModel {MainLayoutGuid, Layouts (the layout and every
     * layout its grids open), Row (the record as RowModel {PrimaryKey, State, KeyValues[{Key,
     * Value}]}; a link's value is the list of the linked records' rows), ColumnSettings (Scale
     * and Precision of the decimal columns)}. Without PrimaryKey the form is empty (Row null).
     */
    JsonObject form(String layoutGuid, String primaryKey) {
        Map<String, JsonObject> layouts = new LinkedHashMap<>();
        Deque<String> pending = new ArrayDeque<>();
        pending.add(String.valueOf(layoutGuid));
        while (!pending.isEmpty()) {
            String guid = pending.poll();
            if (layouts.containsKey(guid)) continue;
            JsonObject layout = layout(guid);
            if (layout == null) throw new ServerError(404, 0, "No layout " + guid);
            layouts.put(guid, layout);
            if (str(layout, "DefineLayoutGuid") != null) pending.add(str(layout, "DefineLayoutGuid"));
            for (JsonElement item : layout.getAsJsonArray("Items")) {
                if (str(item.getAsJsonObject(), "SubLayoutGuid") != null) pending.add(str(item.getAsJsonObject(), "SubLayoutGuid"));
            }
        }
        String modelGuid = str(layouts.get(layoutGuid), "DataModelGuid");
        JsonObject record = primaryKey == null ? null : record(modelGuid, primaryKey);
        if (primaryKey != null && record == null) throw new ServerError(404, 0, "No record " + primaryKey + " in " + modelGuid);
        JsonArray layoutArray = new JsonArray();
        JsonArray columnSettings = new JsonArray();
        Set<String> settled = new LinkedHashSet<>();
        for (JsonObject layout : layouts.values()) {
            layoutArray.add(layout.deepCopy());
            JsonObject model = model(str(layout, "DataModelGuid"));
            if (model == null) continue;
            for (JsonElement element : model.getAsJsonArray("Columns")) {
                JsonObject column = element.getAsJsonObject();
                if (!column.has("Scale") || !settled.add(str(column, "Guid"))) continue;
                JsonObject setting = new JsonObject();
                setting.add("Key", column.get("Guid"));
                setting.add("Scale", column.get("Scale"));
                setting.add("Precision", column.get("Precision"));
                columnSettings.add(setting);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("MainLayoutGuid", layoutGuid);
        answer.add("Layouts", layoutArray);
        answer.add("Row", record == null ? null : row(modelGuid, record));
        answer.add("ColumnSettings", columnSettings);
        return answer;
    }

    private JsonObject layout(String guid) {
        for (JsonElement element : data.getAsJsonArray("Layouts")) {
            if (str(element.getAsJsonObject(), "Guid").equals(guid)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject row(String modelGuid, JsonObject record) {
        JsonObject row = new JsonObject();
        row.add("PrimaryKey", record.get("PrimaryKey"));
        row.addProperty("State", 0);
        JsonArray keyValues = new JsonArray();
        JsonObject model = model(modelGuid);
        JsonObject values = obj(record, "Values");
        for (JsonElement column : model.getAsJsonArray("Columns")) {
            String guid = str(column.getAsJsonObject(), "Guid");
            JsonObject keyValue = new JsonObject();
            keyValue.addProperty("Key", guid);
            keyValue.add("Value", values == null ? null : values.get(guid));
            keyValues.add(keyValue);
        }
        JsonArray links = arr(model, "Links");
        if (links != null) {
            for (JsonElement element : links) {
                JsonObject link = element.getAsJsonObject();
                JsonArray rows = new JsonArray();
                for (JsonObject linked : linkedRecords(modelGuid, record, str(link, "Guid"))) {
                    rows.add(row(str(link, "TargetGuid"), linked));
                }
                JsonObject keyValue = new JsonObject();
                keyValue.addProperty("Key", str(link, "Guid"));
                keyValue.add("Value", rows);
                keyValues.add(keyValue);
            }
        }
        row.add("KeyValues", keyValues);
        return row;
    }
}
