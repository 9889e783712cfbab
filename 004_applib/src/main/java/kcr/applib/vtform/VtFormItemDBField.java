/*
 * One saved column: name, kind, type, byte limit, screen value, and select-list or choice links.
 */
package kcr.applib.vtform;

public class VtFormItemDBField {
    public String fieldName=null;
    public String itemKind=null;
    public int fieldType=0;
    public int maxByte=0;
    public String value=null;

    public int choiceInd=0;
    public String selectListName=null;
    public int selectListKeyInd=0;
}
