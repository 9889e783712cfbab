/*
 * Holds one screen item's form index, name, type code and item object.
 */
package kcr.applib.vtform;

public class VtFormItem {
    public int formIndex = -1;
    public String itemName = null;
    public short itemType = -1;
    public Object itemObject = null;
}
