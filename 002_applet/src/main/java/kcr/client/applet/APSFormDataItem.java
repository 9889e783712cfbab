/*
 * One form item slot as kept by APSFormData. Both constructors run InitValue, which sets type and
 * tabIndex to -1 and clears every other field; the second constructor then records type and name.
 */
package kcr.client.applet;

import java.io.Serializable;

/**
 * フォーム上の各オブジェクトの情報を取り扱うオブジェクト
 */
public class APSFormDataItem implements Serializable
{
    public short    type;
    public String   name;
    public String   panelPosition;
    public String   value[];
    public Object   object;
    public boolean  isHeader;
    public boolean  isPanelOn;
    public short    tabIndex;
 
    public APSFormDataItem() {
        InitValue();
    }

    public APSFormDataItem( int t, String name ) {
        InitValue();
        type = (short)t;
        this.name = name;
    }
    private void InitValue() {
        type = -1;
        name = null;
        isPanelOn = false;
        panelPosition = null;
        value = null;
        object = null;
		isHeader = false;
        tabIndex = -1;
    }
};
