/*
 * Carries display properties of a screen item, starting at -1 or null, with enable and editable
 * true.
 */
package kcr.applib.vtform;

/**
 * define display item property value
 */
public class VtFormItemAttr {
    public int[]  fgRGB = null;
    public int[]  bgRGB = null;
    public String fontName = null;
    public int    fontStyle = -1;
    public int    fontSize = -1;
    public boolean enable = true;
    public boolean editable = true;
}
