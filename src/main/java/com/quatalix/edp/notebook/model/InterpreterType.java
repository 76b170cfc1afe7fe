/*
 * Maps each interpreter's lowercase name to the prefix that starts a paragraph's code. buildCode
 * adds that prefix, and findByName resolves a name back to its constant.
 */
package com.quatalix.edp.notebook.model;

import com.google.common.base.Optional;

/**
 * Enum that holds all supported Zeppelin noteBook interpreters and methods to compute necessary data
 */
public enum InterpreterType {

    MarkDown("markdown", "%md"),
    Python("python", "%python"),
    Sh("sh", "%sh"),
    R("r", "%spark.r"),
    SQL("sql", "%spark.sql"),
    Spark("spark", "%spark"),
    Elasticsearch("elasticsearch", "%elasticsearch"),
    Jdbc("jdbc", "%jdbc"),
    Hbase("hbase", "%hbase"),
    Pig("pig", "%pig"),
    Bigquery("bigquery", "%bigquery"),
    Cassandra("cassandra", "%cassandra"),
    Psql("psql", "%psql"),
    File("file", "%file"),
    Angular("angular", "%angular");

    private final String name;

    private final String interpreterNotation;

    InterpreterType(String name, String interpreterNotation) {
        this.name = name;
        this.interpreterNotation = interpreterNotation;
    }

    /**
     * For example, SQL.buildCode("select 1") gives "%spark.sql select 1", with one space between
     * prefix and code.
     */
    public String buildCode(String code) {
        return this.getInterpreterNotation() + " " + code;
    }

    public String getInterpreterNotation() {
        return interpreterNotation;
    }

    public String getName() {
        return name;
    }

    /**
     * Getting interpreterType by it's name
     *
     * @param name interpreter type name
     * @return Optional InterpreterType by it's name
     */
    public static Optional<InterpreterType> findByName(String name) {
        // Names are compared case-insensitively in declaration order, so "SQL" finds SQL. A null
        // or unknown name matches nothing and gives Optional.absent().
        for (InterpreterType interpreterType : InterpreterType.values()) {
            if (interpreterType.getName().equalsIgnoreCase(name)) {
                return Optional.of(interpreterType);
            }
        }

        return Optional.absent();
    }
}
