package kcr.jdbc.odbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * JDBC DatabaseMetaData of one native DB handle, made by KcrConnection.getMetaData. Only getURL,
 * which the server compares with the URL it opened, is implemented.
 */
public class KcrDatabaseMetaData implements DatabaseMetaData
{
  private KCRODBCDLL DLL = null;
  private int dbHandle = -1;

  public KcrDatabaseMetaData(KCRODBCDLL dll,int atDB)
  {
      DLL = dll;
      dbHandle = atDB;
  }

  /**
   * Returns the URL exactly as given to DriverManager when the connection was opened.
   */
  public String getURL() throws SQLException
  {
      String ret = DLL.JNIODBCgetOpenDataSource(dbHandle);
      if(null == ret)
          throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
      return ret;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
      return iface.isInstance(this);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
      if(iface.isInstance(this))
          return iface.cast(this);
      throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public int getDriverMajorVersion()
  {
      return KcrJdbcOdbcDriver.MAJORVERSION;
  }

  public int getDriverMinorVersion()
  {
      return KcrJdbcOdbcDriver.MINORVERSION;
  }

//==============================================================================================================
//                 以下、未対応（SQLFeatureNotSupportedException）
//==============================================================================================================
  public boolean allProceduresAreCallable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean allTablesAreSelectable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean deletesAreDetected(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getAttributes(String a, String b, String c, String d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getBestRowIdentifier(String a, String b, String c, int d, boolean e) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getCatalogSeparator() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getCatalogTerm() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getCatalogs() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getColumnPrivileges(String a, String b, String c, String d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getColumns(String a, String b, String c, String d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Connection getConnection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getCrossReference(String a, String b, String c, String d, String e, String f) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getDatabaseMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getDatabaseMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getDatabaseProductName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getDatabaseProductVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getDefaultTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getDriverName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getDriverVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getExportedKeys(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getExtraNameCharacters() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getFunctionColumns(String a, String b, String c, String d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getFunctions(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getIdentifierQuoteString() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getImportedKeys(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getIndexInfo(String a, String b, String c, boolean d, boolean e) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getJDBCMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getJDBCMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxBinaryLiteralLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxCatalogNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxCharLiteralLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxColumnNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxColumnsInGroupBy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxColumnsInIndex() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxColumnsInOrderBy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxColumnsInSelect() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxColumnsInTable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxConnections() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxCursorNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxIndexLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxProcedureNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxRowSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxSchemaNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxStatementLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxStatements() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxTableNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxTablesInSelect() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxUserNameLength() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNumericFunctions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getPrimaryKeys(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getProcedureColumns(String a, String b, String c, String d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getProcedureTerm() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getProcedures(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getPseudoColumns(String a, String b, String c, String d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getSQLKeywords() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getSQLStateType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getSchemaTerm() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getSchemas() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getSchemas(String a, String b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getSearchStringEscape() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getStringFunctions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getSuperTables(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getSuperTypes(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getSystemFunctions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getTablePrivileges(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getTableTypes() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getTables(String a, String b, String c, String[] d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getTimeDateFunctions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getTypeInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getUDTs(String a, String b, String c, int[] d) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getUserName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getVersionColumns(String a, String b, String c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean insertsAreDetected(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isCatalogAtStart() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isReadOnly() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean locatorsUpdateCopy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean nullPlusNonNullIsNull() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean nullsAreSortedAtEnd() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean nullsAreSortedAtStart() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean nullsAreSortedHigh() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean nullsAreSortedLow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean othersDeletesAreVisible(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean othersInsertsAreVisible(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean othersUpdatesAreVisible(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean ownDeletesAreVisible(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean ownInsertsAreVisible(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean ownUpdatesAreVisible(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean storesLowerCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean storesMixedCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean storesUpperCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsANSI92FullSQL() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsANSI92IntermediateSQL() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsAlterTableWithAddColumn() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsAlterTableWithDropColumn() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsBatchUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCatalogsInDataManipulation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsColumnAliasing() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsConvert() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsConvert(int a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCoreSQLGrammar() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsCorrelatedSubqueries() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsExpressionsInOrderBy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsExtendedSQLGrammar() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsFullOuterJoins() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsGroupBy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsGroupByBeyondSelect() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsGroupByUnrelated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsLikeEscapeClause() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsLimitedOuterJoins() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMinimumSQLGrammar() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMixedCaseIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMultipleResultSets() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsMultipleTransactions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsNamedParameters() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsNonNullableColumns() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsOrderByUnrelated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsOuterJoins() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsPositionedDelete() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsPositionedUpdate() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetConcurrency(int a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetHoldability(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetType(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSavepoints() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSchemasInDataManipulation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSchemasInProcedureCalls() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSchemasInTableDefinitions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSelectForUpdate() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsStatementPooling() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsStoredProcedures() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSubqueriesInComparisons() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSubqueriesInExists() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSubqueriesInIns() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsTableCorrelationNames() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsTransactionIsolationLevel(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsTransactions() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsUnion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsUnionAll() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean updatesAreDetected(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean usesLocalFilePerTable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean usesLocalFiles() throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
