package com.quatalix.edp.api.data.modal;

import java.util.List;

/**
 * The body of /getDashboardSummaryData (read with codehaus Jackson): one entry per summary, each a
 * JSON query (as text) whose rows are [value, "yyyy-MM-dd HH:mm:ss"], the periods to sum or average
 * it over (day, week, month, quarter, year), its title and the operation ("sum" or "avg").
 */
public class SummaryRequest {

    private List<Param> params;

    public List<Param> getParams() {
        return params;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public static class Param {
        private String name;
        private String query;
        private List<String> periods;
        private String operation;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public List<String> getPeriods() {
            return periods;
        }

        public void setPeriods(List<String> periods) {
            this.periods = periods;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }
    }
}
