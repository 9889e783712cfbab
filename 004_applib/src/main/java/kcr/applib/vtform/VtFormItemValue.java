/*
 * Holds a screen item's value, checkbox state, choice data, link and select-list keys.
 */
package kcr.applib.vtform;

public class VtFormItemValue {
    public String value = null;
    public boolean checkboxState = false;
    public int choiceInd = -1;
    public String[] choiceText = null;
    public String linkUrl = null;
    public String[] selectListKeyValue = null;
}
