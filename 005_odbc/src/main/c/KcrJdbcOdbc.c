/*
 * libKcrJdbcOdbc: the native methods of kcr.jdbc.odbc.KCRODBCDLL over the ODBC driver manager
 * (unixODBC). Strings cross JNI as UTF-16 and go to ODBC through the wide (W) calls, whose
 * SQLWCHAR is the same 16-bit unit as jchar.
 *
 * Handles given to Java are ids. An id selects its slot (id % table size) and stays unique until
 * the counter wraps, so a closed handle is refused instead of reaching a newer connection or cursor.
 * A failing call keeps the ODBC message and SQLSTATE for the calling thread; Java reads them with
 * JNIODBCgetErrorString and JNIODBCgetErrorCode.
 */
#include <limits.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <sql.h>
#include <sqlext.h>
#include <sqlucode.h>
#include "kcr_jdbc_odbc_KCRODBCDLL.h"

#define MAXDB 256
#define MAXCSR 4096
#define MAXMSG 1024
#define MAXNAME 256

typedef struct { int id; SQLHDBC dbc; jobject url; } Db;
/* col, len and buf keep the last value read from the current row, as UTF-16. */
typedef struct { int id; int db; SQLHSTMT stmt; int col; SQLLEN len; char *buf; } Csr;

static SQLHENV henv;
static Db dbs[MAXDB];
static Csr csrs[MAXCSR];
static int nextDb = 1, nextCsr = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static __thread SQLWCHAR errMsg[MAXMSG];
static __thread SQLWCHAR errState[6];
static __thread SQLSMALLINT errLen;

static void setErr(const char *state, const char *msg)
{
    int i;
    for (i = 0; i < 6; i++)
        errState[i] = state[i];
    for (i = 0; msg[i] && i < MAXMSG - 1; i++)
        errMsg[i] = (unsigned char)msg[i];
    errLen = i;
}

/* Keeps the first diagnostic record of an ODBC handle as this thread's error. */
static void diag(SQLSMALLINT type, SQLHANDLE h)
{
    SQLINTEGER native;
    if (!SQL_SUCCEEDED(SQLGetDiagRecW(type, h, 1, errState, &native, errMsg, MAXMSG, &errLen)))
        setErr("HY000", "ODBC call failed without a diagnostic record");
    else if (errLen >= MAXMSG)
        errLen = MAXMSG - 1;
}

/* Takes a free slot of a table whose entries begin with their id; 0 when the table is full.
   The caller holds the lock. */
static int takeId(void *tab, size_t size, int max, int *next)
{
    int i;
    for (i = 0; i < max; i++) {
        int id = *next;
        int *slot = (int *)((char *)tab + (size_t)(id % max) * size);
        *next = id == INT_MAX ? 1 : id + 1;
        if (*slot == 0) {
            *slot = id;
            return id;
        }
    }
    return 0;
}

static Db *getDb(jint h)
{
    Db *d = &dbs[(unsigned)h % MAXDB];
    if (h > 0 && d->id == h)
        return d;
    setErr("08003", "connection is not open");
    return NULL;
}

static Csr *getCsr(jint h)
{
    Csr *c = &csrs[(unsigned)h % MAXCSR];
    if (h > 0 && c->id == h)
        return c;
    setErr("24000", "cursor is not open");
    return NULL;
}

static void dropValue(Csr *c)
{
    free(c->buf);
    c->buf = NULL;
    c->col = 0;
}

static void freeCsr(Csr *c)
{
    SQLFreeHandle(SQL_HANDLE_STMT, c->stmt);
    dropValue(c);
    c->id = 0;
}

/* Reads a whole value of the current row with SQLGetData, in parts when it is long. *len gets
   SQL_NULL_DATA or the byte count; *buf is malloc'd. Returns 0 with the error kept on failure. */
static int getData(Csr *c, int col, SQLSMALLINT ctype, char **buf, SQLLEN *len)
{
    SQLLEN term = ctype == SQL_C_WCHAR ? sizeof(SQLWCHAR) : 0, cap = 256, used = 0, ind, room;
    char *p = malloc(cap), *q;
    SQLRETURN rc;
    for (;;) {
        room = cap - used - term;
        rc = SQLGetData(c->stmt, col, ctype, p + used, cap - used, &ind);
        if (!SQL_SUCCEEDED(rc) || ind == SQL_NULL_DATA)
            break;
        if (ind != SQL_NO_TOTAL && ind <= room) {
            used += ind;
            break;
        }
        /* Truncated: the buffer is full and ind tells what was left before this part. */
        used += room;
        cap = ind == SQL_NO_TOTAL ? cap * 2 : used + (ind - room) + term;
        if (!(q = realloc(p, cap))) {
            free(p);
            setErr("HY001", "out of memory");
            return 0;
        }
        p = q;
    }
    if (!SQL_SUCCEEDED(rc)) {
        diag(SQL_HANDLE_STMT, c->stmt);
        free(p);
        return 0;
    }
    *buf = p;
    *len = ind == SQL_NULL_DATA ? SQL_NULL_DATA : used;
    return 1;
}

/* Makes col the kept value of the cursor; a value can be fetched from ODBC only once. */
static int readCol(Csr *c, int col)
{
    if (c->col == col && c->col > 0)
        return 1;
    dropValue(c);
    if (!getData(c, col, SQL_C_WCHAR, &c->buf, &c->len))
        return 0;
    c->col = col;
    return 1;
}

static int colName(Csr *c, int col, SQLWCHAR *name, SQLSMALLINT *n)
{
    if (!SQL_SUCCEEDED(SQLColAttributeW(c->stmt, col, SQL_DESC_NAME, name,
                                        MAXNAME * sizeof(SQLWCHAR), n, NULL))) {
        diag(SQL_HANDLE_STMT, c->stmt);
        return 0;
    }
    *n = *n / sizeof(SQLWCHAR) < MAXNAME ? *n / sizeof(SQLWCHAR) : MAXNAME - 1;
    return 1;
}

static int fold(int ch)
{
    return ch >= 'A' && ch <= 'Z' ? ch + 32 : ch;
}

static int colAttr(jint h, jint col, SQLUSMALLINT field, SQLLEN *v)
{
    Csr *c = getCsr(h);
    if (!c)
        return 0;
    if (SQL_SUCCEEDED(SQLColAttributeW(c->stmt, col, field, NULL, 0, NULL, v)))
        return 1;
    diag(SQL_HANDLE_STMT, c->stmt);
    return 0;
}

/* Runs sql on a new statement of the connection; NULL on failure with the error kept. */
static SQLHSTMT run(JNIEnv *env, jint h, jstring sql, SQLRETURN *rc)
{
    Db *d = getDb(h);
    SQLHSTMT st;
    const jchar *s;
    if (!d)
        return NULL;
    if (!sql) {
        setErr("HY009", "SQL is null");
        return NULL;
    }
    if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_STMT, d->dbc, &st))) {
        diag(SQL_HANDLE_DBC, d->dbc);
        return NULL;
    }
    s = (*env)->GetStringChars(env, sql, NULL);
    *rc = SQLExecDirectW(st, (SQLWCHAR *)s, (*env)->GetStringLength(env, sql));
    (*env)->ReleaseStringChars(env, sql, s);
    if (SQL_SUCCEEDED(*rc) || *rc == SQL_NO_DATA)
        return st;
    diag(SQL_HANDLE_STMT, st);
    SQLFreeHandle(SQL_HANDLE_STMT, st);
    return NULL;
}

static jint endTran(jint h, SQLSMALLINT how)
{
    Db *d = getDb(h);
    if (!d)
        return -1;
    if (SQL_SUCCEEDED(SQLEndTran(SQL_HANDLE_DBC, d->dbc, how)))
        return 0;
    diag(SQL_HANDLE_DBC, d->dbc);
    return -1;
}

/* Appends ";KEY=value" to a connection string unless the value is empty. The driver reads the
   value up to the next ";". */
static int addKey(JNIEnv *env, SQLWCHAR *cs, int k, const char *key, jstring val)
{
    jsize n = (*env)->GetStringLength(env, val);
    if (n == 0)
        return k;
    while (*key)
        cs[k++] = *key++;
    (*env)->GetStringRegion(env, val, 0, n, (jchar *)cs + k);
    return k + n;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &henv)))
        return JNI_ERR;
    SQLSetEnvAttr(henv, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0);
    return JNI_VERSION_1_8;
}

JNIEXPORT jstring JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetErrorString(JNIEnv *env, jobject self)
{
    return (*env)->NewString(env, errMsg, errLen);
}

JNIEXPORT jstring JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetErrorCode(JNIEnv *env, jobject self)
{
    return (*env)->NewString(env, errState, errState[0] ? 5 : 0);
}

/* url is "jdbc:odbc:" followed by an ODBC connection string; user and password, when not empty,
   are added to it as UID and PWD. */
JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCopen(JNIEnv *env, jobject self,
        jstring url, jstring user, jstring password)
{
    static const char prefix[] = "jdbc:odbc:";
    const int pn = sizeof(prefix) - 1;
    jchar head[sizeof(prefix) - 1];
    jsize n = (*env)->GetStringLength(env, url);
    SQLWCHAR *cs;
    SQLHDBC dbc;
    SQLRETURN rc;
    int i, k, id;

    if (n >= pn)
        (*env)->GetStringRegion(env, url, 0, pn, head);
    for (i = 0; n >= pn && i < pn && head[i] == prefix[i]; i++)
        ;
    if (i < pn) {
        setErr("08001", "the URL does not begin with jdbc:odbc:");
        return -1;
    }
    cs = malloc((n + (*env)->GetStringLength(env, user) + (*env)->GetStringLength(env, password)
                 + 10) * sizeof(SQLWCHAR));
    (*env)->GetStringRegion(env, url, pn, n - pn, (jchar *)cs);
    k = addKey(env, cs, n - pn, ";UID=", user);
    k = addKey(env, cs, k, ";PWD=", password);

    if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_DBC, henv, &dbc))) {
        diag(SQL_HANDLE_ENV, henv);
        free(cs);
        return -1;
    }
    rc = SQLDriverConnectW(dbc, NULL, cs, k, NULL, 0, NULL, SQL_DRIVER_NOPROMPT);
    free(cs);
    if (!SQL_SUCCEEDED(rc)) {
        diag(SQL_HANDLE_DBC, dbc);
        SQLFreeHandle(SQL_HANDLE_DBC, dbc);
        return -1;
    }
    pthread_mutex_lock(&lock);
    if ((id = takeId(dbs, sizeof(Db), MAXDB, &nextDb))) {
        dbs[id % MAXDB].dbc = dbc;
        dbs[id % MAXDB].url = (*env)->NewGlobalRef(env, url);
    }
    pthread_mutex_unlock(&lock);
    if (!id) {
        SQLDisconnect(dbc);
        SQLFreeHandle(SQL_HANDLE_DBC, dbc);
        setErr("HY000", "too many open connections");
        return -1;
    }
    return id;
}

/* Frees the connection's cursors, rolls back an open transaction and disconnects. */
JNIEXPORT void JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCclose(JNIEnv *env, jobject self, jint h)
{
    SQLHDBC dbc;
    jobject url;
    Db *d;
    int i;
    pthread_mutex_lock(&lock);
    if (!(d = getDb(h))) {
        pthread_mutex_unlock(&lock);
        return;
    }
    for (i = 0; i < MAXCSR; i++)
        if (csrs[i].id && csrs[i].db == h)
            freeCsr(&csrs[i]);
    dbc = d->dbc;
    url = d->url;
    d->id = 0;
    pthread_mutex_unlock(&lock);
    SQLEndTran(SQL_HANDLE_DBC, dbc, SQL_ROLLBACK);
    SQLDisconnect(dbc);
    SQLFreeHandle(SQL_HANDLE_DBC, dbc);
    (*env)->DeleteGlobalRef(env, url);
}

/* Runs a query and returns the handle of its cursor, or -1. */
JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCexecSQLQuery(JNIEnv *env, jobject self,
        jint db, jstring sql)
{
    SQLRETURN rc;
    SQLHSTMT st = run(env, db, sql, &rc);
    int id;
    if (!st)
        return -1;
    pthread_mutex_lock(&lock);
    if ((id = takeId(csrs, sizeof(Csr), MAXCSR, &nextCsr))) {
        csrs[id % MAXCSR].db = db;
        csrs[id % MAXCSR].stmt = st;
    }
    pthread_mutex_unlock(&lock);
    if (!id) {
        SQLFreeHandle(SQL_HANDLE_STMT, st);
        setErr("HY000", "too many open cursors");
        return -1;
    }
    return id;
}

/* The query handle is already the cursor handle; this checks that it is open. */
JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetCursorHandle(JNIEnv *env, jobject self,
        jint h)
{
    return getCsr(h) ? h : -1;
}

/* Runs a statement and returns the number of rows it changed (0 when none or unknown), or -1. */
JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCexecSQLUpdate(JNIEnv *env, jobject self,
        jint db, jstring sql)
{
    SQLRETURN rc;
    SQLLEN n = 0;
    SQLHSTMT st = run(env, db, sql, &rc);
    if (!st)
        return -1;
    if (rc != SQL_NO_DATA && !SQL_SUCCEEDED(SQLRowCount(st, &n)))
        n = 0;
    SQLFreeHandle(SQL_HANDLE_STMT, st);
    return n < 0 ? 0 : (jint)n;
}

/* Moves up to cnt rows forward and returns how many it moved (0 at the end), or -1. */
JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCfetch(JNIEnv *env, jobject self,
        jint h, jint cnt)
{
    Csr *c = getCsr(h);
    SQLRETURN rc;
    int i;
    if (!c)
        return -1;
    for (i = 0; i < cnt; i++) {
        dropValue(c);
        rc = SQLFetch(c->stmt);
        if (rc == SQL_NO_DATA)
            break;
        if (!SQL_SUCCEEDED(rc)) {
            diag(SQL_HANDLE_STMT, c->stmt);
            return -1;
        }
    }
    return i;
}

JNIEXPORT void JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCcloseCursor(JNIEnv *env, jobject self,
        jint h, jint db)
{
    Csr *c;
    pthread_mutex_lock(&lock);
    if ((c = getCsr(h)))
        freeCsr(c);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCsetAutoCommit(JNIEnv *env, jobject self,
        jint h, jint flag)
{
    Db *d = getDb(h);
    SQLULEN v = flag ? SQL_AUTOCOMMIT_ON : SQL_AUTOCOMMIT_OFF;
    if (d && !SQL_SUCCEEDED(SQLSetConnectAttrW(d->dbc, SQL_ATTR_AUTOCOMMIT, (SQLPOINTER)v, 0)))
        diag(SQL_HANDLE_DBC, d->dbc);
}

JNIEXPORT jboolean JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetAutoCommit(JNIEnv *env, jobject self,
        jint h)
{
    Db *d = getDb(h);
    SQLULEN v = 0;
    if (d && !SQL_SUCCEEDED(SQLGetConnectAttrW(d->dbc, SQL_ATTR_AUTOCOMMIT, &v, 0, NULL)))
        diag(SQL_HANDLE_DBC, d->dbc);
    return v == SQL_AUTOCOMMIT_ON;
}

JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCcommitTran(JNIEnv *env, jobject self, jint h)
{
    return endTran(h, SQL_COMMIT);
}

JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCrollbackTran(JNIEnv *env, jobject self, jint h)
{
    return endTran(h, SQL_ROLLBACK);
}

/* Returns the URL given to JNIODBCopen, the same String object. */
JNIEXPORT jstring JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetOpenDataSource(JNIEnv *env, jobject self,
        jint h)
{
    Db *d = getDb(h);
    return d ? (*env)->NewLocalRef(env, d->url) : NULL;
}

JNIEXPORT jboolean JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCisOpenOk(JNIEnv *env, jobject self, jint h)
{
    return getDb(h) != NULL;
}

/* Returns the 1-based number of the column named name, ignoring ASCII case, or -1. */
JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnNoFromName(JNIEnv *env, jobject self,
        jint db, jint h, jstring name)
{
    Csr *c = getCsr(h);
    SQLWCHAR col[MAXNAME];
    SQLSMALLINT cols, n;
    const jchar *s;
    jsize sn;
    int i, j, found = -1;
    if (!c)
        return -1;
    if (!name || !SQL_SUCCEEDED(SQLNumResultCols(c->stmt, &cols))) {
        setErr("42S22", "column not found");
        return -1;
    }
    sn = (*env)->GetStringLength(env, name);
    s = (*env)->GetStringChars(env, name, NULL);
    for (i = 1; i <= cols && found < 0 && colName(c, i, col, &n); i++) {
        for (j = 0; j < n && j < sn; j++)
            if (fold(col[j]) != fold(s[j]))
                break;
        if (j == n && j == sn)
            found = i;
    }
    (*env)->ReleaseStringChars(env, name, s);
    if (found < 0 && i > cols)
        setErr("42S22", "column not found");
    return found;
}

JNIEXPORT jint JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnNum(JNIEnv *env, jobject self,
        jint db, jint h)
{
    Csr *c = getCsr(h);
    SQLSMALLINT n;
    if (!c)
        return -1;
    if (SQL_SUCCEEDED(SQLNumResultCols(c->stmt, &n)))
        return n;
    diag(SQL_HANDLE_STMT, c->stmt);
    return -1;
}

JNIEXPORT jstring JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnName(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    Csr *c = getCsr(h);
    SQLWCHAR name[MAXNAME];
    SQLSMALLINT n;
    if (!c || !colName(c, col, name, &n))
        return NULL;
    return (*env)->NewString(env, name, n);
}

/* Returns the ODBC SQL type; the wide character types answer as their narrow ones, which are the
   codes KcrResultSetMetaData maps. 0 (SQL_UNKNOWN_TYPE) on failure. */
JNIEXPORT jshort JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnType(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    SQLLEN v;
    if (!colAttr(h, col, SQL_DESC_CONCISE_TYPE, &v))
        return SQL_UNKNOWN_TYPE;
    switch (v) {
    case SQL_WCHAR: return SQL_CHAR;
    case SQL_WVARCHAR: return SQL_VARCHAR;
    case SQL_WLONGVARCHAR: return SQL_LONGVARCHAR;
    }
    return (jshort)v;
}

JNIEXPORT jlong JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnOctetLength(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    SQLLEN v;
    return colAttr(h, col, SQL_DESC_OCTET_LENGTH, &v) ? v : -1;
}

/* Returns the byte length of the column's value in the current row as fetched (UTF-16), 0 for
   NULL, or -1. */
JNIEXPORT jlong JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnFetchDataLength(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    Csr *c = getCsr(h);
    if (!c || !readCol(c, col))
        return -1;
    return c->len == SQL_NULL_DATA ? 0 : c->len;
}

JNIEXPORT jshort JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnNumericPrecision(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    SQLLEN v;
    return colAttr(h, col, SQL_DESC_PRECISION, &v) ? (jshort)v : -1;
}

JNIEXPORT jshort JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnNumericScale(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    SQLLEN v;
    return colAttr(h, col, SQL_DESC_SCALE, &v) ? (jshort)v : -1;
}

/* False also when the value cannot be read; JNIODBCgetColumnDataString then reports it. */
JNIEXPORT jboolean JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCisColumnDataNull(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    Csr *c = getCsr(h);
    return c && readCol(c, col) && c->len == SQL_NULL_DATA;
}

/* Returns the value as a string; NULL for SQL NULL or on failure. */
JNIEXPORT jstring JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnDataString(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    Csr *c = getCsr(h);
    if (!c || !readCol(c, col) || c->len == SQL_NULL_DATA)
        return NULL;
    return (*env)->NewString(env, (jchar *)c->buf, c->len / sizeof(SQLWCHAR));
}

/* Returns the value's bytes; NULL for SQL NULL or on failure. */
JNIEXPORT jbyteArray JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnDataBinary(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    Csr *c = getCsr(h);
    jbyteArray ret = NULL;
    char *buf;
    SQLLEN len;
    if (!c)
        return NULL;
    dropValue(c);
    if (!getData(c, col, SQL_C_BINARY, &buf, &len))
        return NULL;
    if (len != SQL_NULL_DATA && (ret = (*env)->NewByteArray(env, len)))
        (*env)->SetByteArrayRegion(env, ret, 0, len, (jbyte *)buf);
    free(buf);
    return ret;
}

/* Returns the date and time value as time_t seconds, read in local time; 0 for SQL NULL, -1 on
   failure. */
JNIEXPORT jlong JNICALL Java_kcr_jdbc_odbc_KCRODBCDLL_JNIODBCgetColumnDataTimet(JNIEnv *env, jobject self,
        jint db, jint h, jint col)
{
    Csr *c = getCsr(h);
    SQL_TIMESTAMP_STRUCT ts;
    struct tm t;
    SQLLEN ind;
    if (!c)
        return -1;
    dropValue(c);
    if (!SQL_SUCCEEDED(SQLGetData(c->stmt, col, SQL_C_TYPE_TIMESTAMP, &ts, sizeof(ts), &ind))) {
        diag(SQL_HANDLE_STMT, c->stmt);
        return -1;
    }
    if (ind == SQL_NULL_DATA)
        return 0;
    memset(&t, 0, sizeof(t));
    t.tm_year = ts.year - 1900;
    t.tm_mon = ts.month - 1;
    t.tm_mday = ts.day;
    t.tm_hour = ts.hour;
    t.tm_min = ts.minute;
    t.tm_sec = ts.second;
    t.tm_isdst = -1;
    return mktime(&t);
}
