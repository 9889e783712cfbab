/*
 * Fixed size limits: list levels and columns that size InformationVtList's arrays, plus a database
 * connection count.
 */
package kcr.server.based.information;

public class MaxValue {

  //リストのレベル数
  public static final short  LIST_LEVEL_NUM = 9;

  //リストの列数
  public static final short  LIST_COLUMN_NUM = 24;

  public static final short  DATABASE_CONNECTION_NUM = 9;
}
