/*
 * Turns the search columns answer into what the condition editor needs: a flat list of
 * SearchColumns and a map from column type to allowed ConditionTypes. The constructor does all the
 * work in order. It finds the main data model, walks it and its linked models depth-first through
 * collectColumns, and then reads the condition type entries.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.text.TextUtils;

import exceptions.InvalidValueException;
import text.StringBuilderHelper;
import util.ViewUtils;
import datamodel.Column;
import datamodel.ColumnType;
import datamodel.DataModel;
import datamodel.DataModelLink;

import com.jaltetec.didgah.ddm.refactore.model.ColumnsAndConditionModel;
import com.jaltetec.didgah.ddm.refactore.model.DdmSearchDataResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the searchable columns by walking from the main data model through its links, plus a map
 * of the allowed condition types for each column type.
 */
public final class SearchColumnCollector
{
    /**
     * Column types missing from the answer have no key here, so a lookup for them gives null.
     */
    public final HashMap<ColumnType, ConditionType[]> conditionTypesByColumn;

    /**
     * Depth-first order: a model's own columns come before the columns of its links, and the links
     * are followed in list order.
     */
    public final ArrayList<SearchColumn> searchItems;

    public SearchColumnCollector(DdmSearchDataResponseModel dataSource, String mainModelGuid)
    {
        conditionTypesByColumn = new HashMap<>();
        searchItems = new ArrayList<>();

        // dataSource itself must not be null; its DataModel array becomes a list for the walk.
        ArrayList<DataModel> dataModels = ViewUtils.toArrayList(dataSource.DataModel);

        // With no data models, the early return also leaves the condition-type map empty.
        if (ViewUtils.isEmpty(dataModels))
        {
            return;
        }

        for (DataModel dataModel : dataModels)
        {
            // Only the first model whose guid matches the main guid is walked. If none matches,
            // searchItems stays empty but condition types are still read.
            if (TextUtils.equals(dataModel.guid, mainModelGuid))
            {
                // The walk starts with a null parentPath and an empty name prefix, so the main
                // model's columns keep their plain titles.
                collectColumns(dataModels, dataModel, null, "");
                break;
            }
        }

        List<ColumnsAndConditionModel> columnsAndConditions = dataSource.ColumnsAndConditions;
        if (columnsAndConditions == null)
        {
            return;
        }

        for (ColumnsAndConditionModel item : columnsAndConditions)
        {
            ColumnType columnType;
            try
            {
                columnType = ColumnType.get(item.ColumnType);
            }
            catch (InvalidValueException exception)
            {
                // A column type that fails to parse, or maps to null, skips its entry instead of
                // aborting the whole build.
                columnType = null;
            }
            if (columnType == null)
            {
                continue;
            }
            if (item.ConditionsTypes == null)
            {
                continue;
            }

            // The server's order of codes is kept, e.g. codes [1, 9, 7] give [EQUAL, CONTAINS],
            // with 9 dropped.
            ArrayList<ConditionType> types = new ArrayList<>();
            for (int type : item.ConditionsTypes)
            {
                // Unknown condition codes are dropped one by one. If all of them are unknown, the
                // column type maps to an empty array.
                ConditionType conditionType = ConditionType.get(type);
                if (conditionType == null)
                {
                    continue;
                }

                types.add(conditionType);
            }
            // A later entry for the same column type replaces the earlier one.
            conditionTypesByColumn.put(columnType, types.toArray(new ConditionType[0]));
        }
    }

    /**
     * Recursive. Each linked model's columns get a name prefix built from the link titles, and the
     * guid of the link that led to them as parentPath.
     */
    public final void collectColumns(ArrayList<DataModel> dataModels, DataModel dataModel, String parentPath, String name)
    {
        // Null or empty columns and links are each skipped, so a model with neither adds nothing.
        ArrayList<Column> columns = dataModel.columns;
        ArrayList<DataModelLink> links = dataModel.links;

        if (!ViewUtils.isEmpty(columns))
        {
            for (Column column : columns)
            {
                // parentPath is null for the main model's own columns.
                SearchColumn searchColumn = new SearchColumn(StringBuilderHelper.create(name).append(column.title).toString(), column, dataModel.guid, parentPath);
                // The name is the link prefix built so far followed by the column title, and
                // tableGuid is the model that owns the column.
                searchItems.add(searchColumn);
            }
        }

        if (!ViewUtils.isEmpty(links))
        {
            for (DataModelLink link : links)
            {
                // Only the first model whose guid equals the link target is followed.
                for (DataModel targetModel : dataModels)
                {
                    // A link whose target guid matches no model is skipped without an error.
                    if (TextUtils.equals(link.targetGuid, targetModel.guid))
                    {
                        // parentPath becomes this link's guid alone, not the chain of links, so a
                        // column two links deep records only the second link. The name prefix
                        // grows by the link title and the separator at each level.
                        collectColumns(dataModels, targetModel, link.guid, StringBuilderHelper.concat(StringBuilderHelper.create(name), link.title, " / "));
                        break;
                    }
                }
            }
        }
    }
}
