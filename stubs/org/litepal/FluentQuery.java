package org.litepal;

import java.util.List;

/** Replacement for LitePal (not served): a query with its conditions ("column = ?" and the values). */
public class FluentQuery {
    final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions);
    }
}
