/*
 * Builds an in-memory lookup of logical field categories from the database. Each stored category
 * becomes a LogicalFieldCategory keyed by its category code, holding its logical fields' values as
 * keys to check.
 */
package com.quatalix.edp.profile;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dao.LogicalCategoryDao;
import com.quatalix.edp.db.dashboard.entity.LogicalCategory;
import com.quatalix.edp.db.dashboard.entity.LogicalField;
import com.quatalix.edp.profile.field.LogicalFieldCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LogicalFieldLoader {

    private LogicalCategoryDao logicalCategoryDao;

    @Autowired
    public LogicalFieldLoader(LogicalCategoryDao logicalCategoryDao) {
        this.logicalCategoryDao = logicalCategoryDao;
    }

    public Map<String, LogicalFieldCategory> loadLogicalFields() throws DbException {
        Map<String, LogicalFieldCategory> map = new HashMap<String, LogicalFieldCategory>();
        // An empty result gives an empty map, not null.
        List<LogicalCategory> categories = logicalCategoryDao.findAll();
        LogicalFieldCategory logicalFieldCategory;
        for (LogicalCategory dbCategory : categories) {
            logicalFieldCategory = new LogicalFieldCategory();
            logicalFieldCategory.setCategory(dbCategory.getCategoryCode());
            loadKeyToCheck(dbCategory, logicalFieldCategory);
            // A category code seen twice keeps only the later category's entry, because put
            // replaces the earlier one.
            map.put(dbCategory.getCategoryCode(), logicalFieldCategory);
        }
        return map;
    }

    private void loadKeyToCheck(LogicalCategory dbCategory, LogicalFieldCategory logicalFieldCategory) {
        for (LogicalField logicalField : dbCategory.getLogicalFields()) {
            // Adds each logical field's value in the order getLogicalFields returns them.
            logicalFieldCategory.getKeysToCheck().add(logicalField.getFieldValue());
        }
    }

}
