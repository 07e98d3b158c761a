/*
 * Models one node of a search condition tree, holding conditions and child groups that are joined
 * by a single AND or OR operation. getDescription renders the tree as text by recursing into child
 * groups, toModel maps it to a ConditionGroupModel, which exchange returns, and the copy
 * constructor duplicates the tree with new lists. Removal and the condition editor change the
 * conditions and conditionGroups lists directly.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.content.Context;

import com.jaltetec.didgah.ddm.refactore.model.ConditionGroupModel;

import json.JsonConverter;
import util.Exchangeable;
import util.ViewUtils;
import datamodel.ColumnType;

import java.util.ArrayList;

public final class ConditionGroup extends SearchItem implements Exchangeable {

    public ArrayList<Condition> conditions;
    public ArrayList<ConditionGroup> conditionGroups;
    /**
     * New groups join their entries with AND until changed.
     */
    public SearchOperationType operationType = SearchOperationType.AND;

    public ConditionGroup() {
        super();
    }

    /**
     * Conditions come first and child groups after, each group in parentheses, and every entry but
     * the last is followed by the operation label and a newline. With conditions A and B, one
     * child group holding C, and label op, the result is "A op\nB op\n( C )".
     */
    public static String getDescription(Context context, ConditionGroup conditionGroup) {
        String operation = context.getString(conditionGroup.operationType.titleResourceId);

        StringBuilder builder = new StringBuilder();
        boolean hasConditionGroup = !ViewUtils.isEmpty(conditionGroup.conditionGroups);
        boolean hasCondition = !ViewUtils.isEmpty(conditionGroup.conditions);

        if (hasCondition) {
            for (int i = 0; i < conditionGroup.conditions.size(); i++) {
                Condition condition = conditionGroup.conditions.get(i);

                builder.append(condition.description);

                // The last condition still gets a separator when child groups follow, because they
                // continue the same sequence.
                if (hasConditionGroup || i != conditionGroup.conditions.size() - 1) {
                    builder.append(" ");
                    builder.append(operation);
                    builder.append("\n");
                }
            }
        }

        if (hasConditionGroup) {
            for (int i = 0; i < conditionGroup.conditionGroups.size(); i++) {
                ConditionGroup childGroup = conditionGroup.conditionGroups.get(i);

                String description = getDescription(context, childGroup);

                builder.append("( ");
                builder.append(description);
                builder.append(" )");

                if (i != conditionGroup.conditionGroups.size() - 1) {
                    builder.append(" ");
                    builder.append(operation);
                    builder.append("\n");
                }
            }
        }

        return builder.toString();
    }

    @Override
    public final Object exchange(Object[] args) {
        return toModel();
    }

    public final ConditionGroupModel toModel() {
        ConditionGroupModel conditionGroupModel = new ConditionGroupModel();

        // region ConditionGroupModel.Conditions
        conditionGroupModel.Conditions = ViewUtils.toList(conditions);
        // endregion

        // region ConditionGroupModel.ConditionGroups
        conditionGroupModel.ConditionGroups = ViewUtils.toList(conditionGroups);
        // ConditionGroups is forced to an empty list when toList yields null; Conditions has no
        // such fallback.
        if (conditionGroupModel.ConditionGroups == null) {
            conditionGroupModel.ConditionGroups = new ArrayList<>();
        }
        // endregion

        // region ConditionGroupModel.Type
        conditionGroupModel.Type = operationType != null ? operationType.value : 0;
        // endregion

        return conditionGroupModel;
    }

    /**
     * Conditions and nested groups are copied into new lists, recursively, so list edits on the
     * copy leave the source untouched. searchColumn and conditionType are shared references.
     */
    public ConditionGroup(ConditionGroup conditionGroup) {
        // id, operationType and description are copied as references.
        this.id = conditionGroup.id;
        this.operationType = conditionGroup.operationType;
        this.description = conditionGroup.description;

        if (conditionGroup.conditions != null) {
            this.conditions = new ArrayList<>(conditionGroup.conditions.size());
            for (Condition condition : conditionGroup.conditions) {
                Condition copy = new Condition();
                copy.id = condition.id;
                copy.description = condition.description;
                copy.searchColumn = condition.searchColumn;
                copy.conditionType = condition.conditionType;
                if (condition.value != null) {
                    // Deep copy of the value through a JSON round trip
                    String json = new JsonConverter().toJson(condition.value);
                    try {
                        // If parsing fails the copy keeps a null value.
                        Object value = new JsonConverter().fromJson(Object.class, json);
                        copy.value = value;
                        // JSON numbers come back as Double
                        if (copy.searchColumn.column.type == ColumnType.INTEGER && value instanceof Double) {
                            // Only INTEGER values are turned back into Integer; BIG_INTEGER and
                            // DECIMAL values stay Double, and the editor handles a Double for both
                            // numeric cases.
                            copy.value = ((Double) value).intValue();
                        }
                    } catch (Exception ignored) {
                    }
                }
                conditions.add(copy);
            }
        }

        if (conditionGroup.conditionGroups != null) {
            this.conditionGroups = new ArrayList<>(conditionGroup.conditionGroups.size());
            for (ConditionGroup innerConditionGroup : conditionGroup.conditionGroups) {
                // Each nested group is copied by recursion, so the whole subtree gets new lists.
                conditionGroups.add(new ConditionGroup(innerConditionGroup));
            }
        }
    }
}
