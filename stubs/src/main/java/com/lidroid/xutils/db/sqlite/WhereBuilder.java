// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: only the members this app calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A where clause of column, operator and value terms joined by AND; values stay bound parameters. */
public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
		return this;
	}

	public String getClause() {
		return clause.toString();
	}

	public String[] getArgs() {
		String[] values = new String[args.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(args.get(i));
		}
		return values;
	}
}
