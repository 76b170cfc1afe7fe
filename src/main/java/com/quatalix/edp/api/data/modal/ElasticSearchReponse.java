package com.quatalix.edp.api.data.modal;

import java.util.List;

/**
 * The answer of Elasticsearch's _sql endpoint (read with Gson): the columns and the rows.
 */
public class ElasticSearchReponse {

    private List<Columns> columns;
    private List<String[]> rows;

    public List<Columns> getColumns() {
        return columns;
    }

    public List<String[]> getRows() {
        return rows;
    }

    public static class Columns {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
