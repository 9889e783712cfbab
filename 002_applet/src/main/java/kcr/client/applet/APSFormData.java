/*
 * Describes a form as container and header styling plus an ordered list of item slots, each an
 * APSFormDataItem holding type, name, values, panel placement and a settings object. Slots are
 * created first, through the int constructor, allocItemArea or addItemArea. allocItemObject then
 * fills a slot with the settings class matching a type code, and the indexed getters and setters
 * read or change one slot's fields. The color and font getters build a new Color or Font on each
 * call and return null while the red part or the point size is still -1.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Vector;

/**
 * フォームデータのオブジェクト
　 *
 */
public class APSFormData implements Serializable
{
    private LayoutManager containerLayout;
    private String  containerFontName;
    private int containerFontStyle;
    private int containerFontPoint;
    /**
     * Only the red component marks a color as unset; green and blue keep their default 0 until a
     * setter runs, and passing red -1 to a setter turns the color off again.
     */
    private int containerBgColorR;
    private int containerBgColorG;
    private int containerBgColorB;
    private int containerFgColorR;
    private int containerFgColorG;
    private int containerFgColorB;
    private int scrollX;
    private int scrollY;
    private LayoutManager headerLayout;
    private String  headerFontName;
    private int headerFontStyle;
    private int headerFontPoint;
    private int headerBgColorR;
    private int headerBgColorG;
    private int headerBgColorB;
    private int headerFgColorR;
    private int headerFgColorG;
    private int headerFgColorB;
    private int headerSpcY;
    private int bottomSpcY;

    /**
     * Number of slots, kept equal to the size of items by addItemArea and removeAllItem. Only
     * allocItemObject and setRequestValueName check an index against it; the other indexed
     * accessors rely on Vector and throw ArrayIndexOutOfBoundsException for a bad index.
     */
    private short itemN;
    private Vector      items;
    
    /**
     * Type codes that allocItemObject maps to settings classes; any other value leaves the slot
     * with type -1 and no object.
     */
    public static final short LABEL = 0;
    public static final short TEXTFIELD = 10;
    public static final short TEXTAREA = 11;
    public static final short BUTTON = 20;
    public static final short IMAGEBUTTON = 21;
    public static final short CHOICE = 30;
    public static final short CHECKBOX = 40;
    public static final short PANEL = 900;
    public static final short SCROLLPANE = 901;
    public static final short TABPANEL = 902;
    public static final short LINKTEXT = 1000;
    public static final short IMAGEBOX = 1010;
    public static final short SELECTLIST = 1020;

    /**
     * Starts with no slots, so allocItemObject returns null until slots are added.
     */
    public APSFormData() {
        super();
        itemN = 0;
        initValue();
    }

    /**
     * itemN starts at the field default 0 and counts up through addItemArea, so new APSFormData(3)
     * ends with three empty slots and itemN 3.
     */
    public APSFormData(int n) {
        super();
        initValue();
        allocItemArea(n);
    }
    /**
     * Colors and fonts start at -1 (unset), header and bottom spacing at 10, and scroll offsets at
     * 10 and 10.
     */
    private void initValue() {
        containerLayout = null;
        containerBgColorR = -1;
        containerFgColorR = -1;
        containerFontPoint = -1;
        headerLayout = null;
        headerBgColorR = -1;
        headerFgColorR = -1;
        headerFontPoint = -1;
        headerSpcY = 10;
        bottomSpcY = 10;
        scrollX = 10; scrollY = 10;
        items = new Vector();
        items.removeAllElements();
    }

    /**
     * An n of zero or less adds no slots.
     */
    public void allocItemArea( int n ) {
        for ( short i=0; i<n; i++ )
            addItemArea();
    }
    public void addItemArea() {
        items.addElement( new APSFormDataItem() );
		itemN ++;
    }
    public void removeAllItem() {
        items.removeAllElements();
        itemN = 0;
    }
    /**
     * Returns null when index is at or past itemN. If the slot already holds an object, that
     * object is returned and type and name are ignored. For example, allocItemObject(0, TEXTFIELD,
     * "id") on a fresh slot creates an APSFdTextField, and a later call with LABEL on the same
     * slot returns that same text field. A negative index makes elementAt throw.
     */
    public Object allocItemObject( int index, int type, String name ) {
        if ( index >= itemN ) return( null );
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        if ( obj.object != null )
            return( obj.object );
        obj.type = (short)type;
        obj.name = name;

        switch ( type ) {
        case LABEL:
            obj.object = new APSFdLabel();  break;
        case TEXTFIELD:
            obj.object = new APSFdTextField();  break;
        case TEXTAREA:
            obj.object = new APSFdTextArea();   break;
        case BUTTON:
            obj.object = new APSFdButton();   break;
        case IMAGEBUTTON:
            obj.object = new APSFdImageButton();   break;
        case CHOICE:
            obj.object = new APSFdChoice();   break;
        case CHECKBOX:
            obj.object = new APSFdCheckbox();   break;
        case PANEL:
            obj.object = new APSFdPanel();   break;
        case TABPANEL:
            obj.object = new APSFdTabPanel();   break;
        case SCROLLPANE:
            obj.object = new APSFdScrollPane();   break;
        case LINKTEXT:
            obj.object = new APSFdLinkText();   break;
        case IMAGEBOX:
            obj.object = new APSFdImageBox();   break;
        case SELECTLIST:
            obj.object = new APSFdSelectList();   break;
        // An unknown type still stores the name but resets type to -1 and returns null.
        default:
            obj.type = -1;
            obj.object = null;  break;
        }
        return( obj.object );
    }
    /**
     * Records type and name without creating a settings object; an index at or past itemN is
     * ignored silently.
     */
    public void setRequestValueName( int index, int type, String name ) {
        if ( index >= itemN ) return;
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.type = (short)type;
        obj.name = name;
    }
    public int getItemNum() {
        return( itemN );
    }
    public Object getItemObject( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.object );
    }
    public int getItemType( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.type );
    }
    public String getItemName( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.name );
    }
    /**
     * Swaps the slot's settings object. A later allocItemObject returns this object, while null
     * lets allocItemObject create a fresh one.
     */
    public void resetItemObject( int index, Object object ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.object = object; // 参照先を入れ替える
    }
    public boolean isItemPanelOn( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.isPanelOn );
    }
    public void setItemPanelOn( int index, boolean isOn ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.isPanelOn = isOn;
    }
    public short getItemTabIndex( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.tabIndex );
    }
    public void setItemTabIndex( int index, int tabIndex ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.tabIndex = (short)tabIndex;
    }
    public String getItemPanelPosition( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.panelPosition );
    }
    public void setItemPanelPosition( int index, String position ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.panelPosition = position;
    }
	public boolean isItemHeader( int index ) {
		APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        return( obj.isHeader );
	}
	public void setItemHeader( int index, boolean isheader ) {
		APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.isHeader = isheader;
	}
    /**
     * Replaces any earlier value array with a one-element array; a null value throws
     * NullPointerException from new String.
     */
    public void setItemValue( int index, String value ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.value = new String[1];
        obj.value[0] = new String( value );   
		return;
    }
    /**
     * Returns only the first element, so after setItemValueArray(i, {"a","b"}) this gives "a".
     */
    public String getItemValue( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        if ( obj.value == null ) return( null );
		else return( obj.value[0] );
    }
    /**
     * Returns the stored array itself, so changes made by the caller change the slot.
     */
    public String[] getItemValueArray( int index ) {
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        if ( obj.value == null ) return( null );
		else return( obj.value );
    }
    /**
     * A null or empty array leaves the previous value in place. Otherwise the elements are copied
     * into a new array, so later changes to the caller's array do not reach the slot.
     */
    public void setItemValueArray( int index, String value[] ) {
		if ( value == null || value.length <= 0 ) return;
        APSFormDataItem obj = (APSFormDataItem)items.elementAt( index );
        obj.value = new String[value.length];
        int n = value.length;
        for ( int i = 0; i < n; i++ )
            obj.value[i] = value[i];   
		return;
    }

    /* コンテナのサイズ等(これがないとサイズは作成者次第) */
    public void setContainerLayout( LayoutManager v ) {
        containerLayout = v;
    }
    public void setHeaderLayout( LayoutManager v ) {
        headerLayout = v;
    }
    public LayoutManager getContainerLayout() {
        return( containerLayout );
    }
    public LayoutManager getHeaderLayout() {
        return( headerLayout );
    }
    public void setContainerBgColor( int r, int g, int b )  {
        containerBgColorR = r; containerBgColorG = g; containerBgColorB = b;
    }
    public Color getContainerBgColor() {
        if ( containerBgColorR == -1 )
            return( null );
        else
            return( new Color( containerBgColorR, containerBgColorG, containerBgColorB ) );
    }
    public void setContainerFgColor( int r, int g, int b )  {
        containerFgColorR = r; containerFgColorG = g; containerFgColorB = b;
    }
    public Color getContainerFgColor() {
        if ( containerFgColorR == -1 )
            return( null );
        else
            return( new Color( containerFgColorR, containerFgColorG, containerFgColorB ) );
    }
    public void setContainerFont( String name, int style, int size ) {
        containerFontName = name;
        containerFontStyle = style;
        containerFontPoint = size;
    }
    /**
     * Returns null until setContainerFont has been called with a size other than -1.
     */
    public Font getContainerFont() {
        if ( containerFontPoint == -1 )
            return( null );
        else
            return( new Font( containerFontName, containerFontStyle, containerFontPoint ) );
    }
    public void setHeaderBgColor( int r, int g, int b )  {
        headerBgColorR = r; headerBgColorG = g; headerBgColorB = b;
    }
    public Color getHeaderBgColor() {
        if ( headerBgColorR == -1 )
            return( null );
        else
            return( new Color( headerBgColorR, headerBgColorG, headerBgColorB ) );
    }
    public void setHeaderFgColor( int r, int g, int b )  {
        headerFgColorR = r; headerFgColorG = g; headerFgColorB = b;
    }
    public Color getHeaderFgColor() {
        if ( headerFgColorR == -1 )
            return( null );
        else
            return( new Color( headerFgColorR, headerFgColorG, headerFgColorB ) );
    }
    public void setHeaderFont( String name, int style, int size ) {
        headerFontName = name;
        headerFontStyle = style;
        headerFontPoint = size;
    }
    public Font getHeaderFont() {
        if ( headerFontPoint == -1 )
            return( null );
        else
            return( new Font( headerFontName, headerFontStyle, headerFontPoint ) );
    }
	public void setHeaderSpaceY( int spcY ) {
		headerSpcY = spcY;
	}
	public int getHeaderSpaceY() {
		return( headerSpcY );
	}
	public void setBottomSpaceY( int spcY ) {
		bottomSpcY = spcY;
	}
	public int getBottomSpaceY() {
		return( bottomSpcY );
	}
    public void setScrollXY( int x, int y ) {
        scrollX = x; scrollY = y;
    }
    public int getScrollX() { return( scrollX ); }
    public int getScrollY() { return( scrollY ); }
}
