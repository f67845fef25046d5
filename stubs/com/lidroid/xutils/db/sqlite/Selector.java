/*
 * Stand-in for xUtils' Selector: names the model class to read and an optional
 * "column operator value" condition, turned into a WHERE clause whose value is a bound parameter.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Selector<T> {

    private static final List<String> OPERATORS =
            Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final Class<T> entityType;
    private String whereClause;
    private String[] whereArgs;

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<T>(entityType);
    }

    /**
     * Keeps only rows whose column compares to value with op (=, !=, <>, <, <=, >, >=, like).
     * A null value is only allowed with = (IS NULL) and != or <> (IS NOT NULL).
     */
    public Selector<T> where(String columnName, String op, Object value) {
        if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column name: " + columnName);
        }
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.US);
        // IN, NOT IN and BETWEEN, which xUtils' Selector accepts, are rejected in this stub.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        String column = "\"" + columnName + "\"";

        if (value == null) {
            if (operator.equals("=")) {
                whereClause = column + " IS NULL";
            } else if (operator.equals("!=") || operator.equals("<>")) {
                whereClause = column + " IS NOT NULL";
            } else {
                throw new IllegalArgumentException("null can only be compared with = or !=");
            }
            whereArgs = null;
        } else {
            whereClause = column + " " + operator + " ?";
            whereArgs = new String[] { toArgument(value) };
        }
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with ? placeholders, or null when there is no condition. */
    public String getWhereClause() {
        return whereClause;
    }

    /** The values for the placeholders of getWhereClause(), or null. */
    public String[] getWhereArgs() {
        return whereArgs;
    }

    /** Booleans are stored as 1 and 0; everything else by its string form. */
    private static String toArgument(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
