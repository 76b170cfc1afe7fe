/*
 * Rejects a SELECT that joins two or more tables carrying any of a configured set of tags. apply
 * reads a comma-separated tag list from the rule text and gathers the tables in the select body.
 * It resolves each table to a DataStore, first through the in-memory cache and then through the
 * repository, and checks the store's own comma-separated tags against the configured set. Once two
 * tagged tables are found, the response gets an error naming them plus the join failure fields.
 * Both memoryCacheStorage and dataStoreDaoV2 are dereferenced in apply, so they must be set before
 * it runs.
 */
package com.quatalix.edp.security.model.rule.datalocation.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datalocation.AbstractDataLocationRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;

public class DisallowJoinSensitiveDataLocationRule extends AbstractDataLocationRule {

    @Autowired
    private MemoryCacheStorage memoryCacheStorage;

    public MemoryCacheStorage getMemoryCacheStorage() {
        return memoryCacheStorage;
    }

    public void setMemoryCacheStorage(MemoryCacheStorage memoryCacheStorage) {
        this.memoryCacheStorage = memoryCacheStorage;
    }

    @Autowired
    private DataStoreRepository dataStoreDaoV2;

    public final static String RULE_TYPE = "DISALLOW_SENSITIVE_JOIN";

    private final static String TEMPLATE_NOT_ALLOWED_JOIN = "ACCESS_ERROR: Join of '%s' tables not allowed!";

    private final static String TAGS = "tags";

    public DisallowJoinSensitiveDataLocationRule(String ruleText) throws JSONException {
        super(ruleText);
        System.out.println("TRACE rule=" + ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataLocation entity) throws JSONException {
        System.out.println("TRACE -------disallow sensitive rule");
        Statement statement = request.getStatement();

        if (!(statement instanceof Select)) {
            return;
        }

        Select select = (Select) statement;

        String tags = getStringFieldValue(TAGS);

        // A missing tags setting is treated as a malformed rule, so only an error message is set.
        if (tags == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }

        System.out.println("TRACE -------disallow sensitive rule - tags=" + tags);
        List<Table> tables = SqlParserUtils.getAllTables(select.getSelectBody());

        /* no join */
        if (tables.size() < 2) {
            return;
        }

        System.out.println("TRACE -------disallow sensitive rule2 - tags=" + tags);
        int tagsPresent = 0;

        // Entries are trimmed before they go into the set, so "pii, pci" yields {"pii", "pci"}.
        // Store tags are trimmed the same way before lookup, so spacing on either side does not
        // affect matching.
        String[] tagsList = tags.split(",");

        Set<String> tagsSet = new HashSet<>();
        for (int i = 0; i < tagsList.length; i++) {
            if (!tagsSet.contains(tagsList[i])) {
                tagsSet.add(tagsList[i].trim());
            }
        }

        // tablesSb gathers the matched tables' qualified names, separated by commas, for the error
        // message. isFirstTable suppresses the comma before the first name.
        StringBuilder tablesSb = new StringBuilder();
        Boolean isFirstTable = true;

        // Each entry in tables is judged on its own, so if the list holds the same tagged table
        // twice, that table alone can reach the count of two.
        for (Table table : tables) {

            // The cache is tried first. Lookup by "schema.name" in the repository is a fallback,
            // and a Hibernate failure there is printed and the join is rejected.
            DataStore store = memoryCacheStorage.getDataStoreByName(entity.getId(), table.getSchemaName(), table.getName());

            System.out.println(entity.getId() + " TRACE store = -------disallow sensitive =" + table.getSchemaName() + table.getName() + "store="+store);

            if (store == null) {
                try {
                    store = dataStoreDaoV2.findByName(table.getSchemaName() + "." + table.getName());
                } catch (HibernateException e) {
                    e.printStackTrace();
                    response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_JOIN, SqlParserUtils.getTableNameWithSchema(table)));
                    response.setFailurePolicyRule(RULE_TYPE);
                    response.setFailurePolicy("");
                    response.setFailureType("join");
                    return;
                }
            }

            // unknown table: no tags to check
            if (store == null) {
                continue;
            }

            String storeTags = store.getTags();

            // A store with null or blank tags can never add to the count.
            if (StringUtils.isBlank(storeTags)) {
                continue;
            }
            String[] storeTagsList = storeTags.split(",");

            // The break after the first matching tag makes each table count at most once, however
            // many of its tags are in the set.
            for (int i = 0; i < storeTagsList.length; i++) {
                if (tagsSet.contains(storeTagsList[i].trim())) {

                    if (!isFirstTable) {
                        tablesSb.append(",");
                    } else {
                        isFirstTable = false;
                    }

                    tablesSb.append(SqlParserUtils.getTableNameWithSchema(table));


                    tagsPresent++;
                    break;
                }
            }

            // Two tagged tables are enough to reject, so the scan stops early and the message
            // names at most two tables. Example: with tags "pii" and tables a(pii), b(untagged),
            // c(pii,fin), the count reaches 2 at c and the message lists a and c.
            if (tagsPresent == 2) {
                break;
            }
        }

        // Tables without a store, without tags, or with no matching tag leave the count below two,
        // and the response is then left unchanged.
        if (tagsPresent > 1) {
            response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_JOIN, tablesSb.toString()));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType("join");
        }

    }


}
