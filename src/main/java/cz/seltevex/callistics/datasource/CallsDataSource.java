/*
 * Answers call-statistics queries over the Call table of a greenDAO session: totals and counts
 * come from raw SQL, plain lists from the DAO's query builder, and bulk saves run in one SQLite
 * transaction. Billed durations are computed inside SQL from the billing increment preference,
 * through billingExpression built on roundedDurationExpression. The range queries add exclusions
 * for ignored numbers and a dual-SIM filter, rebuilt from current preferences on every call, using
 * ignoreClause and simClause for SQL or applyFilters for builders. Grouped SQL rows are turned
 * into Call objects by readCall.
 */
package cz.seltevex.callistics.datasource;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cz.seltevex.callistics.PrefManager;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.Call;
import cz.seltevex.callistics.model.IgnoreNumbers;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.greendao.generated.CallDao;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.util.DualSimUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallsDataSource implements DataSource {
	DaoSession daoSession;
	/**
	 * Stays null when the one-argument constructor is used; billingExpression receives it but
	 * reads only preferences, so the SQL queries still work.
	 */
	Context context;

	@Override
	@SuppressWarnings("unchecked")
	public void deleteAll() {
		daoSession.getCallDao().e();
	}

	public static Long insertCall(DaoSession daoSession, Call call) {
		return daoSession.getCallDao().c(call);
	}

	public CallsDataSource(DaoSession daoSession, Context context) {
		this.context = context;
		this.daoSession = daoSession;
	}

	public CallsDataSource(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getRecordsGroupedByNumber(Date from, Date to) {
		return getRecordsGroupedByNumberAndType(from, to, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getRecordsGroupedByNumberAndType(Date from, Date to, Integer type) {
		return getRecordsByTypeAndWifi(from, to, type, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public long getTotalUsage(Date from, Date to) {
		return getTotalUsageByType(from, to, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public long getTotalUsageByType(Date from, Date to, Integer type) {

		// The billed durations of calls with dayTime in [from, to) are summed; an aggregate
		// without GROUP BY returns exactly one row, so moveToNext below always lands on it.
		String sql = "SELECT SUM(" + billingExpression(context) + ")" + " as count FROM Call WHERE dayTime >= "
				+ from.getTime() + " AND dayTime < " + to.getTime() + ignoreClause();

		// type is appended after the ignore and SIM clauses; since all of them are ANDed, the
		// order does not matter.
		if (type != null) sql += " AND type = " + type;
		Cursor c = daoSession.getDatabase().rawQuery(sql, null);
		c.moveToNext();
		long result = c.getLong(0);
		c.close();
		return result;
	}

	@SuppressWarnings("unchecked")
	public int countCalls() {
		Cursor c = daoSession.getDatabase().rawQuery("SELECT COUNT(*) as count FROM Call", null);
		c.moveToNext();
		int result = c.getInt(0);
		c.close();
		return result;
	}

	public int countCallsInRange(Date from, Date to, Integer type) {
		// Unlike countCalls, zero-duration calls are left out and the ignore and SIM filters
		// apply.
		String sql = "SELECT COUNT(*) as count FROM Call WHERE duration != 0" + " AND dayTime >= " + from.getTime()
				+ " AND dayTime < " + to.getTime() + ignoreClause();

		if (type != null) sql += " AND type = " + type;
		Cursor c = daoSession.getDatabase().rawQuery(sql, null);
		c.moveToNext();
		int result = c.getInt(0);
		c.close();
		return result;
	}

	public Long sumOutgoing(String number9digit, Interval quota) {
		// Outgoing and incoming differ only by the type value, 2 here and 1 in sumIncoming.
		return sumDurationByType(number9digit, quota, 2);
	}

	public Long sumIncoming(String number9digit, Interval quota) {
		return sumDurationByType(number9digit, quota, 1);
	}

	private Long sumDurationByType(String number9digit, Interval quota, int typeInt) {
		// The number is quoted with sqlEscapeString; String.valueOf turns a null number into the
		// text null. Only simClause is appended, so ignored numbers still count here. Example with
		// 60/60 billing: durations 61 and 30 bill 120 and 60, giving 180.
		String sql = "SELECT SUM(" + billingExpression(context) + ")" + " as count FROM Call WHERE dayTime >= "
				+ quota.getStart().getTime() + " AND dayTime < " + quota.getEnd().getTime()
				+ " AND phoneNumber9digits = " + DatabaseUtils.sqlEscapeString(String.valueOf(number9digit))
				+ " AND type = " + typeInt + " AND duration <> 0"
				+ simClause();
		Cursor c = daoSession.getDatabase().rawQuery(sql, null);
		c.moveToNext();
		long result = c.getLong(0);
		c.close();

		return result;
	}

	// Duration rounded up to a whole multiple of timeUnit seconds
	private String roundedDurationExpression(int timeUnit) {
		// Integer division plus one for any remainder, times the unit: duration 61 with unit 60
		// gives (1 + 1) * 60 = 120, while 120 gives (2 + 0) * 60 = 120 and 0 stays 0.
		return "(cast((duration/" + timeUnit + ") as int) + (case when duration%" + timeUnit + " = 0 then 0 else 1 end)) * "
				+ timeUnit;
	}

	// SQL expression for the billed duration according to the "first/next" increment setting
	private String billingExpression(Context c) {
		// The key has the form first/next: calls shorter than the first unit round up to it,
		// longer ones round up to the next unit, where 1 means per second. Example for 60/10: 45 s
		// bills 60 and 75 s bills 80. Any other key bills the raw duration; the key must not be
		// null because equals is called on it.
		String key = PrefManager.getBillingIncrement();
		String minCharge = roundedDurationExpression(60);
		String runnigCharge = roundedDurationExpression(10);
		String runnigCharge2 = roundedDurationExpression(30);
		String minCharge1 = roundedDurationExpression(180);
		String runnigCharge3 = roundedDurationExpression(6);
		if (key.equals("60/60")) {

			return minCharge;

		} else if (key.equals("60/1")) {
			return "case when duration < 60 then " + minCharge + " else duration end";
		} else if (key.equals("60/10")) {
			return "case when duration < 60 then " + minCharge + " else " + runnigCharge + " end";
		} else if (key.equals("60/30")) {
			return "case when duration < 60 then " + minCharge + " else " + runnigCharge2 + " end";
		} else if (key.equals("30/30")) {
			return runnigCharge2;
		} else if (key.equals("10/10")) {
			return runnigCharge;
		} else if (key.equals("30/1")) {
			return "case when duration < 30 then " + runnigCharge2 + " else duration end";
		} else if (key.equals("30/6")) {
			return "case when duration < 30 then " + runnigCharge2 + " else " + runnigCharge3 + " end";
		} else if (key.equals("180/1")) {
			return "case when duration < 180 then " + minCharge1 + " else duration end";
		} else {
			return "duration";
		}
	}

	@SuppressWarnings("unchecked")
	public List searchCallsByName(String name) {
		// The trimmed name is wrapped in % wildcards and escaped before being placed in the where
		// text; results are grouped per number, ordered by dayTime and copied into a new
		// ArrayList.
		List cl = daoSession.getCallDao()
				.a("where name like + " + DatabaseUtils.sqlEscapeString("%" + name.trim() + "%") + " AND duration <> 0 " + ignoreClause() + " GROUP BY phoneNumber9digits ORDER BY dayTime", new String[0]);
		return new ArrayList(cl);
	}

	public Date getFirstCallDate() {
		QueryBuilder qb = daoSession.getCallDao().f();
		qb.a(CallDao.Properties.Duration.b(0), new WhereCondition[0]);
		// A null d result falls back to the current date, so callers always get a Date;
		// getFirstCallDateByNumber does the same.
		BaseContactData call = (BaseContactData) qb.a(CallDao.Properties.DayTime).a(1).d();
		return call == null ? new Date() : call.getDate();
	}

	public Date getFirstCallDateByNumber(String number) {
		QueryBuilder qb = daoSession.getCallDao().f();
		qb.a(CallDao.Properties.PhoneNumber9digits.a(number), new WhereCondition[0]);
		// The raw dual-SIM index is compared with SimId directly, without the swap handling and
		// DualSimUtil mapping used by simClause and applyFilters.
		qb.a(CallDao.Properties.SimId.a(PrefManager.getDualSimIndex()), new WhereCondition[0]);
		qb.a(CallDao.Properties.Duration.b(0), new WhereCondition[0]);
		BaseContactData call = (BaseContactData) qb.a(CallDao.Properties.DayTime).a(1).d();
		return call == null ? new Date() : call.getDate();
	}

	public BaseContactData getLastCallData() {
		QueryBuilder qb = daoSession.getCallDao().f();
		// Returns null when the table yields no row.
		BaseContactData call = (BaseContactData) qb.b(CallDao.Properties.DayTime).a(1).d();
		if (call == null)
			return null;
		else
			return call;
	}

	@SuppressWarnings("unchecked")
	public List listCallsByType(Date from, Date to, Integer type) {
		List query;
		QueryBuilder qb = daoSession.getCallDao().f();
		qb.a(CallDao.Properties.DayTime.d(from.getTime()), new WhereCondition[0]);
		qb.a(CallDao.Properties.Duration.b(0), new WhereCondition[0]);

		// A null to leaves the range open at the upper end; a null type keeps every type.
		if (to != null) {
			qb.a(CallDao.Properties.DayTime.c(to.getTime()), new WhereCondition[0]);
		}
		if (type != null) {
			qb.a(CallDao.Properties.Type.a(type), new WhereCondition[0]);
		}

		// Ignored-number and SIM conditions are added last, matching what ignoreClause does for
		// the SQL queries.
		qb = applyFilters(qb);
		query = qb.c();

		return query;
	}

	@SuppressWarnings("unchecked")
	public List listCallsForNumber(Date from, Date to, String number) {
		return applyFilters(daoSession.getCallDao().f().a(CallDao.Properties.DayTime.d(from.getTime()), new WhereCondition[0])
				.a(CallDao.Properties.DayTime.c(to.getTime()), new WhereCondition[0])
				.a(CallDao.Properties.Duration.b(0), new WhereCondition[0])
				.a(CallDao.Properties.PhoneNumber9digits.a(number), new WhereCondition[0]).b(CallDao.Properties.DayTime)).c();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean saveRecords(List data) {
		Call current;
		SQLiteDatabase db = daoSession.getDatabase();
		// All saves share one transaction: a failing row, including one that is not a Call and
		// fails the cast, makes the method return false before setTransactionSuccessful, so
		// endTransaction in finally rolls every row back.
		db.beginTransaction();
		try {
			for (BaseContactData i : (List<BaseContactData>) data) {
				current = ((Call) i);

				{
					daoSession.a(current);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("CallsDataSource", ex.getLocalizedMessage());
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getRecordsInRange(Date from, Date to) {
		return listCallsByType(from, to, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getGroupedRecords(Date from, Date to) {
		return getGroupedRecordsByType(from, to, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List getGroupedRecordsByType(Date start, Date end, Integer type) {
		// Rows are grouped by dayTime, so calls sharing one timestamp collapse into one entry
		// whose duration column is their billed sum; other columns come from a row SQLite picks
		// within the group.
		String sql = "SELECT SUM(" + billingExpression(context) + ") as duration ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM call WHERE  dayTime >= " + start.getTime() + " AND dayTime < "
				+ end.getTime() + " AND duration <> 0 ";
		if (type != null) {
			sql += " AND type = " + type;
		}
		// ignoreClause must come before GROUP BY because it only adds WHERE conditions.
		sql += ignoreClause() + " GROUP BY dayTime ORDER BY dayTime";

		Cursor c = daoSession.getDatabase().rawQuery(sql, null);
		List result = new ArrayList();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Call call = readCall(c);
			result.add(call);
			c.moveToNext();
		}
		c.close();
		return result;
	}

	/**
	 * Columns are read by name, so each query must alias the summed billing as duration; that
	 * billed value lands in sortKey, and phoneNumber9digits becomes the contact key.
	 */
	private Call readCall(Cursor c) {
		Call cl = new Call();
		cl.setSortKey(c.getLong(c.getColumnIndex("duration")));
		cl.setTimestamp(c.getLong(c.getColumnIndex("dayTime")));
		cl.setType(c.getInt(c.getColumnIndex("type")));
		cl.setNumber(c.getString(c.getColumnIndex("phoneNumber")));
		cl.setContactKey(c.getString(c.getColumnIndex("phoneNumber9digits")));
		cl.setDisplayName(c.getString(c.getColumnIndex("name")));
		cl.setLookupUriString(c.getString(c.getColumnIndex("contactUri")));
		return cl;
	}

	private String ignoreClause() {
		// Builds the SQL counterpart of applyFilters: two ignored numbers A and B give AND
		// phoneNumber9digits <> 'A' AND phoneNumber9digits <> 'B', followed by the SIM clause.
		List<IgnoreNumbers> ignore = IgnoreNumbersDataSource.getIgnoredNumbersByType(daoSession, DataManager.Type.CALL);
		String clause = "";

		for (IgnoreNumbers iNum : ignore) {
			clause += " AND phoneNumber9digits <> " + DatabaseUtils.sqlEscapeString(String.valueOf(iNum.getNumber()));
		}
		clause += simClause();
		return clause;

	}

	private String simClause() {
		// -1 disables SIM filtering and the swap preference flips 0 and 1. Index 0 then keeps
		// calls whose simId differs from DualSimUtil.getCallSimId(), index 1 keeps those equal to
		// it, and any other index adds nothing.
		int simId = PrefManager.getDualSimIndex();
		if (simId == -1) return "";

		if (PrefManager.isDualSimSwap()) {
			simId = simId == 0 ? 1 : 0;
		}
		if (simId == 0) {
			return " AND  simId <> " + DualSimUtil.getCallSimId() + " ";
		} else if (simId == 1) {
			return " AND  simId = " + DualSimUtil.getCallSimId() + " ";
		}
		return "";

	}

	@Override
	@SuppressWarnings("unchecked")
	public List getRecordsByTypeAndWifi(Date from, Date to, Integer type, Integer networkInfo) {
		// Calls in [from, to) are grouped per phoneNumber9digits and ordered by billed sum,
		// largest first; non-aggregated columns come from a row SQLite picks in each group.
		String sql = "SELECT SUM(" + billingExpression(context)
				+ ") as duration ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM call WHERE  dayTime >= " + from.getTime()
				+ " AND dayTime < " + to.getTime() + " AND duration <> 0 ";

		if (type != null) {
			sql += " AND type = " + type;
		}

		sql += ignoreClause();

		sql += " GROUP BY phoneNumber9digits ORDER BY duration DESC";

		// networkInfo acts as a row limit: 5 keeps the five largest numbers, while null or 0
		// returns all of them.
		if (networkInfo != null && networkInfo != 0) sql += " LIMIT " + networkInfo;

		Cursor c = daoSession.getDatabase().rawQuery(sql, null);
		List result = new ArrayList();

		c.moveToFirst();
		while (!c.isAfterLast()) {
			Call cl = readCall(c);
			result.add(cl);
			c.moveToNext();
		}
		c.close();
		return result;
	}

	@Override
	public void deleteRecordsInRange(Date from, Date to) {
		// Bulk delete in the database, then drop cached entities of the session
		daoSession.getCallDao().f()
				.a(CallDao.Properties.DayTime.d(from.getTime()), new WhereCondition[0])
				.a(CallDao.Properties.DayTime.c(to.getTime()), new WhereCondition[0]).b().b();
		daoSession.clear();
	}

	/**
	 * Mirrors ignoreClause and simClause with builder conditions on the same QueryBuilder, which
	 * is changed in place and returned for chaining.
	 */
	private QueryBuilder applyFilters(QueryBuilder query) {
		for (IgnoreNumbers num : (List<IgnoreNumbers>) IgnoreNumbersDataSource.getIgnoredNumbersByType(daoSession, DataManager.Type.CALL)) {
			query.a(CallDao.Properties.PhoneNumber9digits.b(num.getNumber()), new WhereCondition[0]);
		}

		int simId = PrefManager.getDualSimIndex();
		if (simId != -1) {

			if (PrefManager.isDualSimSwap()) {
				simId = simId == 0 ? 1 : 0;
			}
			if (simId == 0) {
				query.a(CallDao.Properties.SimId.b(DualSimUtil.getCallSimId()), new WhereCondition[0]);
			} else if (simId == 1) {
				query.a(CallDao.Properties.SimId.a(DualSimUtil.getCallSimId()), new WhereCondition[0]);
			}
		}

		return query;
	}
}
