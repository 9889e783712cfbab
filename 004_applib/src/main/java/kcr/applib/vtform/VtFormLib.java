/*
 * Builds APSEventAction objects that tell the client screen to redraw form items, open a message
 * list or show a popup, and looks up items in the form data held by a KcrInformation. The name
 * lookups feed makeMessage and makeRedrawItem. Those two edit the object returned by
 * StringLib.copySerialObject for each found item, put it in a fresh APSFormData and wrap that in a
 * single ACTIONTYPE_FORMREDRAW action. setItemAttr, setSelectListAttr and getMainPanelBgRGB supply
 * colours and fonts. concatEventAction joins two results into one action. Every method is static
 * and no state is kept between calls.
 */
package kcr.applib.vtform;

import java.awt.Color;

import kcr.applib.util.StringArrayWriter;
import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSFd;
import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdCheckbox;
import kcr.client.applet.APSFdChoice;
import kcr.client.applet.APSFdLabel;
import kcr.client.applet.APSFdLinkText;
import kcr.client.applet.APSFdSelectList;
import kcr.client.applet.APSFdTextArea;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSMessageData;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;

/**
 * <p>概要: フォームの要素を変更するイベントアクションを作成する。</p>
 */
public class VtFormLib
{
    /**
     *【機能】フォームで要素名と同じものより、フォーム要素情報を一つだけ取得する。
     *【引数】information 情報共通オブジェクト
     *【引数】name 名前（大文字か小文字の区別はしない）。
     *【引数】type 要素のタイプ。
     *【戻値】フォーム要素情報。
     *  存在しない場合は、nullが返される。
     */
    public static VtFormItem getFormItemObject(
            KcrInformation information,
            String name,
            int type)
    {
        // 入力項目名のデータをコピー
        String nameData[] = new String[1];
        // Wraps the single name and type in one-element arrays so the array overload does the
        // search; the type is narrowed to short to match that overload's type array.
        short typeData[] = new short[1];
        nameData[0] = name;
        typeData[0] = (short)type;
        // A null name still reaches the array overload, which skips it and leaves slot 0 null, so
        // this method then returns null just as it does for a name that is not found.
        VtFormItem itemData[] = getFormItemObject(information, nameData, typeData);
        //
        if(itemData==null)
            return null;
        else
            return itemData[0];
    }

    /**
     *【機能】フォームで要素名とタイプが同じものより、フォーム要素情報を取得する。
     *【引数】information 情報共通オブジェクト
     *【引数】name 名前（大文字か小文字の区別はしない）。
     *【引数】type 要素のタイプ。
     *【戻値】フォーム要素情報の配列。
     *  存在しない要素はnullとなる。
     */
    public static VtFormItem[] getFormItemObject(
            KcrInformation information,
            String name[],
            short type[])
    {
        // Returns null when there is no form data or no name array, and callers must treat that
        // the same as "not found".
        APSFormData formData=information.getVtFormData();
        if(formData==null || name==null)
            return null;
        //
        int nameNum=name.length;
        // An empty name array returns null rather than an empty result array.
        if(nameNum<=0)
            return null;
        //
        VtFormItem itemData[]=new VtFormItem[nameNum];
        // Each slot starts null; a slot stays null when no form element has both that name and
        // that type.
        for(int i=0; i<nameNum; i++)
        {
            itemData[i]=null;
        }
        //
        int alreadySetItemNum=0;
        // The outer loop walks the form elements and the inner loop walks the requested names, so
        // the result keeps the order of the name array, not the order of the form.
        int elemNum=formData.getItemNum();
        for(int ii=0; ii<elemNum; ii++)
        {
            // The type array is indexed by the same i as the name array, so it must have at least
            // name.length entries or this loop throws ArrayIndexOutOfBoundsException.
            for(int i=0; i<nameNum; i++)
            {
                if(name[i]==null)
                    continue;
                // The form's item name is trimmed and compared ignoring case, but the requested
                // name is not trimmed. For example, a form item " Price " matches "price" but not
                // " price". The element's type must also equal type[i].
                if(formData.getItemName(ii).trim().compareToIgnoreCase(name[i])==0 &&
                        formData.getItemType(ii)==type[i])
                {
                    // When a later form element matches the same name and type, it overwrites this
                    // slot, so the last matching element in form order wins.
                    itemData[i]=new VtFormItem();
                    itemData[i].formIndex=ii;
                    itemData[i].itemObject=formData.getItemObject(ii);
                    itemData[i].itemName=formData.getItemName(ii);
                    itemData[i].itemType=(short)formData.getItemType(ii);
                    alreadySetItemNum++;
                    // One form element fills at most one slot. If the same name appears twice in
                    // the request, only its first position is filled and the later one stays null.
                    break;
                }
            }
            // The match count is compared with the number of form elements, not with the number of
            // names, so the scan stops early only once that many matches have been counted.
            if(alreadySetItemNum>=elemNum)
                break;
        }
        return itemData;
    }

    /**
     *【機能】フォームで要素名と同じものより、フォーム要素情報を一つだけ取得する。
     *【引数】information 情報共通オブジェクト
     *【引数】name 名前（大文字か小文字の区別はしない）。
     *【戻値】フォーム要素情報。
     *  存在しない場合は、nullが返される。
     */
    public static VtFormItem getFormItemObject(
            KcrInformation information,
            String name)
    {
        // 入力項目名のデータをコピー
        String nameData[] = new String[1];
        // Same one-element wrapping as the typed overload, but the match ignores the item type.
        nameData[0] = name;
        // A null name, missing form data or an unmatched name all give a null item here.
        VtFormItem itemData[] = getFormItemObject(information, nameData);
        //
        if(itemData==null)
            return null;
        else
            return itemData[0];
    }

    /**
     *【機能】フォームで要素名と同じものより、フォーム要素情報を取得する。
     *【引数】information 情報共通オブジェクト
     *【引数】name 名前（大文字か小文字の区別はしない）。
     *【戻値】フォーム要素情報の配列。
     *  存在しない要素はnullとなる。
     */
    public static VtFormItem[] getFormItemObject(
            KcrInformation information,
            String name[])
    {
        // Same null results as the typed overload: missing form data or a null name array gives
        // null.
        APSFormData formData=information.getVtFormData();
        if(formData==null || name==null)
            return null;
        //
        int nameNum=name.length;
        // An empty name array also gives null instead of an empty array.
        if(nameNum<=0)
            return null;
        //
        VtFormItem itemData[]=new VtFormItem[nameNum];
        for(int i=0; i<nameNum; i++)
        {
            itemData[i]=null;
        }
        //
        int alreadySetItemNum=0;
        // Same nested scan as the typed overload, matching by trimmed, case-insensitive name only.
        // When two form items share a name but differ in type, the later one fills the slot.
        int elemNum=formData.getItemNum();
        for(int ii=0; ii<elemNum; ii++)
        {
            for(int i=0; i<nameNum; i++)
            {
                if(name[i]==null)
                    continue;
                // Only the form-side name is trimmed; the requested name must match exactly apart
                // from letter case.
                if(formData.getItemName(ii).trim().compareToIgnoreCase(name[i])==0)
                {
                    // The entry records the element's position in the form along with its object,
                    // name and type, so callers can rebuild a redraw entry from it.
                    itemData[i]=new VtFormItem();
                    itemData[i].formIndex=ii;
                    itemData[i].itemObject=formData.getItemObject(ii);
                    itemData[i].itemName=formData.getItemName(ii);
                    itemData[i].itemType=(short)formData.getItemType(ii);
                    alreadySetItemNum++;
                    break;
                }
            }
            // The early exit compares the match count with the number of form elements, as in the
            // typed overload.
            if(alreadySetItemNum>=elemNum)
                break;
        }
        return itemData;
    }

    /**
     *【機能】フォームに表示されるメッセージについての処理を下の画面に伝達するオブジェクトを作成する。
     *【引数】information 情報共通オブジェクト
     *【引数】itemName 変更するメッセージ項目の名前
     *【引数】itemMessage メッセージ内容
     *【引数】itemAttr ペイントの属性を示す。nullでもよい。
     *  bgRGB、fgRGBとfontNameの内容が反映される。
     *【戻値】表示するデータを含むイベントアクション
     */
    public static APSEventAction makeMessage(
            KcrInformation information,
            String itemName,
            String itemMessage,
            VtFormItemAttr itemAttr)
    {
        // Works only when the current view kind is a form or a form with a list; for any other
        // kind no action is produced.
        if(information.getVtKind()!=KcrInformation.VTKIND_FORM &&
                information.getVtKind()!=KcrInformation.VTKIND_FORMANDLIST)
            return null;
        //
        if(information.getVtFormData()==null || itemName==null)
            return null;
        //
        VtFormItem vtFormItem=getFormItemObject(information, itemName);
        // A name that matches no form item, or matches one with no item object, gives null.
        if(vtFormItem==null || vtFormItem.itemObject==null)
            return null;
        //
        short objType=vtFormItem.itemType;
        // 10:テキストフィールド、0:ラベル
        if(objType!=APSFormData.TEXTFIELD && objType!=APSFormData.LABEL)
            return null;
        //
        Object objCopy=StringLib.copySerialObject(vtFormItem.itemObject);
        // item0 and objCopy point to the same object, so the colours set through item0 and the
        // text set through the typed cast below end up on one item.
        APSFd item0=(APSFd)objCopy;
        //
        // 表示属性設定
        if(itemAttr!=null && itemAttr.fgRGB!=null && itemAttr.fgRGB.length>=3)
            item0.setFgColor(itemAttr.fgRGB[0], itemAttr.fgRGB[1], itemAttr.fgRGB[2]);
        // A colour is applied only when its array has at least three entries, read as red, green
        // and blue. A shorter array leaves that colour as it was on the copied item.
        if(itemAttr!=null && itemAttr.bgRGB!=null && itemAttr.bgRGB.length>=3)
            item0.setBgColor(itemAttr.bgRGB[0], itemAttr.bgRGB[1], itemAttr.bgRGB[2]);
        // The font changes only when fontName is set. fontStyle and fontSize are then used as
        // given, even if the caller left them at their defaults.
        if(itemAttr!=null && itemAttr.fontName!=null)
            item0.setFont(itemAttr.fontName, itemAttr.fontStyle, itemAttr.fontSize);
        //
        APSFormData formData=new APSFormData(1);
        // Only text fields and labels get this far; any other item type already returned null
        // above.
        if(objType==APSFormData.TEXTFIELD)
        {
            APSFdTextField tf=(APSFdTextField)objCopy;
            // A null message keeps the text already held by the copied item, so a caller can
            // change only colours by passing null.
            if(itemMessage!=null)
                tf.text=itemMessage;
            // The new one-item form data holds the name in lower case, whatever case the caller
            // used.
            formData.allocItemObject(0, APSFormData.TEXTFIELD, itemName.toLowerCase());
        }
        else
        {
            // APSFd_LABELとする
            APSFdLabel item00=(APSFdLabel)objCopy;
            if(itemMessage!=null)
                item00.label=itemMessage;
            formData.allocItemObject(0, APSFormData.LABEL, itemName.toLowerCase());
        }
        // Puts the edited item into slot 0, which allocItemObject has just sized and typed.
        formData.resetItemObject(0, objCopy);
        //
        APSEventAction eventAction=new APSEventAction(1);
        // The action holds exactly one FORMREDRAW entry carrying the one-item form data.
        eventAction.setAction(0, APSEventAction.ACTIONTYPE_FORMREDRAW, formData);
        return eventAction;
    }

    /**
     *【機能】フォームに一覧(select list)で表示するメッセージについての処理を下の画面に伝達するオブジェクトを作成する。
     *【引数】messageTitle 一覧の見出し。例「メッセージ」「タイトル」、n¥null値でもよい。
     *【引数】listValueObj 一覧表示する内容。nullでもよい。
     *【引数】titleButtonLabel 一覧上部に表示されるボタンのラベル、n¥null値でもよい。
     *【引数】headerAttr 一覧のヘッダ部分の表示属性、n¥null値でもよい。
     *  nullが指定されたら、アプレット標準の属性となる。
     *【引数】titleAttr 一覧の見出し部分の表示属性、n¥null値でもよい。
     *  nullが指定されたら、前景色は白、後景色は青緑、フォントはヘッダと同等。
     *【引数】listAttr 一覧のリスト部分の表示属性、n¥null値でもよい。
     *  nullが指定されたら、アプレット標準の属性となる。
     *【引数】titleButtonAttr 一覧上部に表示されるボタンのラベル属性、n¥null値でもよい。
     *  nullが指定されたら、アプレット標準の属性となる。
     *【引数】displaySpace 表示上の間隔[画素]。第1項目：見出し上下、第2項目：見出し左右。
     *  第3項目：一覧上下、第4項目：一覧左右。
     *【戻値】表示するデータを含むイベントアクション
     */
    public static APSEventAction makeMessageList(// 一覧
            String messageTitle,
            StringArrayWriter listValueObj,
            String titleButtonLabel,
            VtFormItemAttr headerAttr,
            VtFormItemAttr titleAttr,
            VtFormItemAttr listAttr,
            VtFormItemAttr titleButtonAttr,
            int displaySpace[])
    {
        // アプレット標準色
        VtFormItemAttr appletStandardColorAttr=new VtFormItemAttr();
        // Fallback attributes for the button, header and list are grey #cccccc background, black
        // text and Serif with style 0 at size 12. The button, header and title fallbacks override
        // the size to 18, and only the list fallback uses 12.
        appletStandardColorAttr.bgRGB=StringLib.getHexRGB("#cccccc");
        appletStandardColorAttr.fgRGB=StringLib.getHexRGB("#000000");
        appletStandardColorAttr.fontName="Serif";
        appletStandardColorAttr.fontStyle=0;
        appletStandardColorAttr.fontSize=12;
        //
        int defaultTitleBGRGB[]=StringLib.getHexRGB("#339999");
        int defaultTitleFGRGB[]=StringLib.getHexRGB("#ffffff");
        //
        // 一覧変数
        String listValue[]=null;
        // listNum stays 0 when listValueObj is null or yields a null array, and the list is then
        // built with no rows.
        int listNum=0;
        //
        // 一覧表示データ取得
        if(listValueObj!=null)
        {
            listValue=listValueObj.getStringArray();
            if(listValue!=null)
                listNum=listValue.length;
        }
        APSListData listData=new APSListData(listNum);
        // 一覧上部ボタン
        listData.allocButtonNum(1);
        // The top button always exists. With no label given it reads "戻る".
        if(titleButtonLabel==null)
            listData.setButtonLabel(0, "戻る");
        else
            listData.setButtonLabel(0, titleButtonLabel);
        listData.setButtonIndex(0, -1);
        //
        if(titleButtonAttr!=null && titleButtonAttr.fgRGB!=null && titleButtonAttr.fgRGB.length>=3)
            listData.setButtonFgColor(titleButtonAttr.fgRGB[0], titleButtonAttr.fgRGB[1], titleButtonAttr.fgRGB[2]);
        else
            listData.setButtonFgColor(appletStandardColorAttr.fgRGB[0], appletStandardColorAttr.fgRGB[1], appletStandardColorAttr.fgRGB[2]);
        // Each attribute group follows the same rule: a colour array with three or more entries,
        // or a non-null fontName, replaces the fallback for that one property. Other properties
        // keep their fallbacks, so a caller may set only a background.
        if(titleButtonAttr!=null && titleButtonAttr.bgRGB!=null && titleButtonAttr.bgRGB.length>=3)
            listData.setButtonBgColor(titleButtonAttr.bgRGB[0], titleButtonAttr.bgRGB[1], titleButtonAttr.bgRGB[2]);
        else
            listData.setButtonBgColor(appletStandardColorAttr.bgRGB[0], appletStandardColorAttr.bgRGB[1], appletStandardColorAttr.bgRGB[2]);
        if(titleButtonAttr!=null && titleButtonAttr.fontName!=null)
            listData.setButtonFont(titleButtonAttr.fontName, titleButtonAttr.fontStyle, titleButtonAttr.fontSize);
        else
            listData.setButtonFont(appletStandardColorAttr.fontName,
                    appletStandardColorAttr.fontStyle,
                    18);
        //
        // ヘッダーの属性指定
        if(headerAttr!=null && headerAttr.fgRGB!=null && headerAttr.fgRGB.length>=3)
            listData.setHeaderFgColor(headerAttr.fgRGB[0], headerAttr.fgRGB[1], headerAttr.fgRGB[2]);
        else
            listData.setHeaderFgColor(appletStandardColorAttr.fgRGB[0], appletStandardColorAttr.fgRGB[1], appletStandardColorAttr.fgRGB[2]);
        if(headerAttr!=null && headerAttr.bgRGB!=null && headerAttr.bgRGB.length>=3)
            listData.setHeaderBgColor(headerAttr.bgRGB[0], headerAttr.bgRGB[1], headerAttr.bgRGB[2]);
        else
            listData.setHeaderBgColor(appletStandardColorAttr.bgRGB[0], appletStandardColorAttr.bgRGB[1], appletStandardColorAttr.bgRGB[2]);
        // With no header font given, the header uses the standard Serif and style at size 18, not
        // at the standard size 12.
        if(headerAttr!=null && headerAttr.fontName!=null)
            listData.setHeaderFont(headerAttr.fontName, headerAttr.fontStyle, headerAttr.fontSize);
        else
            listData.setHeaderFont(appletStandardColorAttr.fontName,
                    appletStandardColorAttr.fontStyle,
                    18);
        // 一覧見出し
        listData.setTitle(messageTitle);
        // The title text may be null; only its colours and font fall back.
        if(titleAttr!=null && titleAttr.fgRGB!=null && titleAttr.fgRGB.length>=3)
            listData.setTitleFgColor(titleAttr.fgRGB[0], titleAttr.fgRGB[1], titleAttr.fgRGB[2]);
        else
            listData.setTitleFgColor(defaultTitleFGRGB[0],
                    defaultTitleFGRGB[1],
                    defaultTitleFGRGB[2]);
        if(titleAttr!=null && titleAttr.bgRGB!=null && titleAttr.bgRGB.length>=3)
            listData.setTitleBgColor(titleAttr.bgRGB[0], titleAttr.bgRGB[1], titleAttr.bgRGB[2]);
        else
            listData.setTitleBgColor(defaultTitleBGRGB[0],
                    defaultTitleBGRGB[1],
                    defaultTitleBGRGB[2]);
        if(titleAttr!=null && titleAttr.fontName!=null)
            listData.setTitleFont(titleAttr.fontName, titleAttr.fontStyle, titleAttr.fontSize);
        else
            listData.setTitleFont(appletStandardColorAttr.fontName,
                    appletStandardColorAttr.fontStyle,
                    18);
        // 一覧属性
        if(listAttr!=null && listAttr.fgRGB!=null && listAttr.fgRGB.length>=3)
            listData.setListFgColor(listAttr.fgRGB[0], listAttr.fgRGB[1], listAttr.fgRGB[2]);
        else
            listData.setListFgColor(appletStandardColorAttr.fgRGB[0],
                    appletStandardColorAttr.fgRGB[1],
                    appletStandardColorAttr.fgRGB[2]);
        if(listAttr!=null && listAttr.bgRGB!=null && listAttr.bgRGB.length>=3)
            listData.setListBgColor(listAttr.bgRGB[0], listAttr.bgRGB[1], listAttr.bgRGB[2]);
        else
            listData.setListBgColor(appletStandardColorAttr.bgRGB[0],
                    appletStandardColorAttr.bgRGB[1],
                    appletStandardColorAttr.bgRGB[2]);
        // Only the list falls back to the full standard font including size 12.
        if(listAttr!=null && listAttr.fontName!=null)
            listData.setListFont(listAttr.fontName, listAttr.fontStyle, listAttr.fontSize);
        else
            listData.setListFont(appletStandardColorAttr.fontName,
                    appletStandardColorAttr.fontStyle,
                    appletStandardColorAttr.fontSize);
        // 間隔
        if(displaySpace!=null && displaySpace.length>=4)
        {
            // displaySpace needs at least four entries: title vertical and horizontal, then list
            // vertical and horizontal. Extra entries are ignored.
            listData.setTitleSpace(displaySpace[0], displaySpace[1]);
            listData.setListSpace(displaySpace[2], displaySpace[3]);
        }
        else
        {
            // With a missing or short displaySpace, all four spacings fall back together: the
            // title gets 10 by 10 and the list gets 10 vertically by 2.
            listData.setTitleSpace(10, 10);
            listData.setListSpace(10, 2);
        }
        //
        // 一覧設定
        String oneList[]=new String[1];
        //
        boolean oneListValueDisplay[]=new boolean[1];
        // The list has one column, shown.
        oneListValueDisplay[0]=true;
        listData.setListValueDisplay(oneListValueDisplay);
        //
        for(int i=0; i<listNum; i++)
        {
            // Each row holds one string, and its index equals its position. For example, rows
            // {"a","b"} become row 0 = {"a"} with index 0 and row 1 = {"b"} with index 1.
            oneList[0]=listValue[i];
            listData.setListValue(i, oneList);
            listData.setListIndex(i, i);
        }
        //
        APSEventAction listEventAction=new APSEventAction(1);
        // The action holds one MESSAGELIST_OPEN entry carrying the list data.
        listEventAction.setAction(0, APSEventAction.ACTIONTYPE_MESSAGELIST_OPEN, listData);
        return listEventAction;
    }

    /**
     *【機能】表示メッセージを伝達するオブジェクトを作成する。
     *【引数】messageTitle メッセージのタイトル。例「メッセージ」「タイトル」、
     *【引数】message メッセージ。
     *【戻値】下で表示するデータを含むイベントアクション
     */
    public static APSEventAction makeMessagePopup(
            String messageTitle,
            String message)
    {
        // Makes one ACTIONTYPE_MESSAGE entry. Title and message are passed through unchecked.
        APSEventAction eventAction=new APSEventAction(1);
        APSMessageData messageData=new APSMessageData(1,
                messageTitle,
                message);
        eventAction.setAction(0, APSEventAction.ACTIONTYPE_MESSAGE, messageData);
        // 属性設定
        messageData.setFgColor(0, 0, 0);
        messageData.setBgColor(200, 200, 200);
        //
        return eventAction;
    }

    /**
     *【機能】フォームの要素の属性を再表示する
     *【引数】information 情報共通オブジェクト
     *【引数】itemName 再表示する名前の一覧。同じ名前ではなく、要素名。アルファベット大文字小文字を区別しない。
     *【引数】itemReDrawData 再表示する値。
     *【引数】itemAttr 再表示する属性。
     *【戻値】イベントアクション
     */
    public static APSEventAction makeRedrawItem(
            KcrInformation information,
            String itemName[],
            VtFormItemValue itemReDrawData[],
            VtFormItemAttr itemAttr[])
    {
        // The three arrays are parallel: entry i of itemReDrawData and of itemAttr applies to
        // itemName[i]. Any null array or a length mismatch gives null.
        if(itemName==null || itemReDrawData==null || itemAttr==null)
            return null;
        if(itemName.length!=itemReDrawData.length)
            return null;
        if(itemName.length!=itemAttr.length)
            return null;
        //
        // 要素取得
        VtFormItem drawItem[]=getFormItemObject(information, itemName);
        // Null comes back only for missing form data or an empty name array. Names that are not
        // found appear as null entries and are skipped below.
        if(drawItem==null)
            return null;
        //
        int mainPanelBgRGB[]=getMainPanelBgRGB(information);
        // イベントアクション初期化
        APSFormData vtData=new APSFormData();
        // itemIndex counts entries written into vtData, so it can lag behind i. For example, names
        // {"a","b","c"} with "b" not found put "a" in slot 0 and "c" in slot 1, giving itemIndex
        // 2.
        int itemIndex=0;
        for(int i=0; i<drawItem.length; i++)
        {
            // Unmatched names and items with no object are skipped without error.
            if(drawItem[i]==null || drawItem[i].itemObject==null)
                continue;
            //
            APSFd redrawItemObj=null;
            switch(drawItem[i].itemType)
            {
            case APSFormData.LABEL:
                // ラベル
                APSFdLabel labelItem=(APSFdLabel)StringLib.copySerialObject(drawItem[i].itemObject);
                // The label is cleared first, so a null itemReDrawData[i] redraws the label empty
                // rather than unchanged.
                labelItem.label=null;
                if(itemReDrawData[i]!=null)
                    labelItem.label=itemReDrawData[i].value;
                setItemAttr(labelItem, itemAttr[i]);
                redrawItemObj=labelItem;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.LABEL, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.TEXTFIELD:
                // テキストフィールド
                APSFdTextField tfField=(APSFdTextField)StringLib.copySerialObject(drawItem[i].itemObject);
                // As with labels, a null redraw value clears the text field.
                tfField.text=null;
                if(itemReDrawData[i]!=null)
                    tfField.text=itemReDrawData[i].value;
                boolean tmpAttrBgNull=false;
                if(itemAttr[i]!=null)
                {
                    tfField.enable=itemAttr[i].enable;
                    tfField.editable=itemAttr[i].editable;
                    // A disabled field is always made non-editable, whatever editable says.
                    if(!tfField.enable)
                        tfField.editable=false;
                    // enable/disableのとき背景の指定がない場合は、再表示時に指定し、処理後元の値に戻す
                    if((!tfField.enable || !tfField.editable) && itemAttr[i].bgRGB==null)
                    {
                        tmpAttrBgNull=true;
                        // This writes into the caller's attribute object, so the value is put back
                        // to null straight after setItemAttr. Otherwise a later use of the same
                        // attribute would keep the panel colour.
                        itemAttr[i].bgRGB=mainPanelBgRGB;
                    }
                }
                setItemAttr(tfField, itemAttr[i]);
                // 元に戻す
                if(tmpAttrBgNull)
                    itemAttr[i].bgRGB=null;
                redrawItemObj=tfField;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.TEXTFIELD, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.TEXTAREA:
                // テキストエリア
                APSFdTextArea taField=(APSFdTextArea)StringLib.copySerialObject(drawItem[i].itemObject);
                // Text areas follow the same rules as text fields: cleared text, disabled means
                // non-editable, and a borrowed background that is restored afterwards.
                taField.text=null;
                if(itemReDrawData[i]!=null)
                    taField.text=itemReDrawData[i].value;
                tmpAttrBgNull=false;
                if(itemAttr[i]!=null)
                {
                    taField.enable=itemAttr[i].enable;
                    taField.editable=itemAttr[i].editable;
                    if(!taField.enable)
                        taField.editable=false;
                    // enable/disableのとき背景の指定がない場合は、再表示時に指定し、処理後元の値に戻す
                    if((!taField.enable || !taField.editable) && itemAttr[i].bgRGB==null)
                    {
                        tmpAttrBgNull=true;
                        itemAttr[i].bgRGB=mainPanelBgRGB;
                    }
                }
                setItemAttr(taField, itemAttr[i]);
                // 元に戻す
                if(tmpAttrBgNull)
                    itemAttr[i].bgRGB=null;
                redrawItemObj=taField;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.TEXTAREA, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.BUTTON:
                // ボタンのラベル表示設定
                APSFdButton buttonItem=(APSFdButton)StringLib.copySerialObject(drawItem[i].itemObject);
                // A null redraw value clears the button label.
                buttonItem.label=null;
                if(itemReDrawData[i]!=null)
                    buttonItem.label=itemReDrawData[i].value;
                setItemAttr(buttonItem, itemAttr[i]);
                // enable is set after setItemAttr, and buttons never borrow the panel background.
                if(itemAttr[i]!=null)
                    buttonItem.enable=itemAttr[i].enable;
                redrawItemObj=buttonItem;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.BUTTON, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.CHOICE:
                // チョイス
                APSFdChoice choiceItem=(APSFdChoice)StringLib.copySerialObject(drawItem[i].itemObject);
                tmpAttrBgNull=false;
                if(itemReDrawData[i]!=null)
                {
                    // choiceテキスト値
                    if(itemReDrawData[i].choiceText!=null)
                    {
                        // Non-null choiceText replaces the whole option list with a new one of the
                        // same length. Null entries become "".
                        int newChoiceTextNum=itemReDrawData[i].choiceText.length;
                        choiceItem.allocListArea(newChoiceTextNum);
                        for(int newChoice=0; newChoice<newChoiceTextNum; newChoice++)
                        {
                            if(itemReDrawData[i].choiceText[newChoice]==null)
                                choiceItem.setListValue(newChoice, "");
                            else
                                choiceItem.setListValue(newChoice, itemReDrawData[i].choiceText[newChoice]);
                        }
                    }
                    // 選択値設定
                    String choiceString[]=choiceItem.listValue;
                    // Selection is handled only when the choice has an option list, whether it was
                    // just replaced or already there.
                    if(choiceString!=null)
                    {
                        int choiceNum=choiceString.length;
                        // A non-negative choiceInd is used directly as the selected index and is
                        // not compared with the number of options.
                        if(itemReDrawData[i].choiceInd>=0)
                        {
                            // インデックス指定の場合
                            choiceItem.selectNo=itemReDrawData[i].choiceInd;
                        }
                        else
                        {
                            // 選択値指定の場合
                            if(itemReDrawData[i].value!=null)
                            {
                                // テキストで探す
                                for(int tmpInt=0; tmpInt<choiceNum; tmpInt++)
                                {
                                    // With a negative choiceInd, the value is matched
                                    // case-sensitively against the options. If several match, the
                                    // last one wins; for example, "x" in {"x","y","x"} selects 2.
                                    // No match leaves the old selection.
                                    if(itemReDrawData[i].value.compareTo(choiceString[tmpInt])==0)
                                        choiceItem.selectNo=tmpInt;
                                }
                            }
                        }
                    }
                }
                // For a choice, only disable triggers the borrowed background, because editable is
                // not read here.
                if(itemAttr[i]!=null)
                {
                    choiceItem.enable=itemAttr[i].enable;
                    // disableのとき背景の指定がない場合は、再表示時に指定し、処理後元の値に戻す
                    if(!choiceItem.enable && itemAttr[i].bgRGB==null)
                    {
                        tmpAttrBgNull=true;
                        itemAttr[i].bgRGB=mainPanelBgRGB;
                    }
                }
                setItemAttr(choiceItem, itemAttr[i]);
                // 元に戻す
                if(tmpAttrBgNull)
                    itemAttr[i].bgRGB=null;
                redrawItemObj=choiceItem;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.CHOICE, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.CHECKBOX:
                // チェックボックス
                APSFdCheckbox checkboxItem=(APSFdCheckbox)StringLib.copySerialObject(drawItem[i].itemObject);
                // Unlike labels, the checkbox state is left as it was when itemReDrawData[i] is
                // null.
                if(itemReDrawData[i]!=null)
                    checkboxItem.state=itemReDrawData[i].checkboxState;
                setItemAttr(checkboxItem, itemAttr[i]);
                if(itemAttr[i]!=null)
                    checkboxItem.enable=itemAttr[i].enable;
                redrawItemObj=checkboxItem;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.CHECKBOX, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.LINKTEXT:
                // リンクテキスト
                APSFdLinkText linkTextItem=(APSFdLinkText)StringLib.copySerialObject(drawItem[i].itemObject);
                // Link text and URL are each replaced only when the new value is non-null, so
                // either can be updated alone.
                if(itemReDrawData[i]!=null)
                {
                    // 表示テキスト更新
                    if(itemReDrawData[i].value!=null)
                        linkTextItem.text=itemReDrawData[i].value;
                    // リンクアドレス更新
                    if(itemReDrawData[i].linkUrl!=null)
                        linkTextItem.urlAddress=itemReDrawData[i].linkUrl;
                }
                setItemAttr(linkTextItem, itemAttr[i]);
                if(itemAttr[i]!=null)
                {
                    // The event flag follows enable, so a disabled link also stops raising events.
                    linkTextItem.enable=itemAttr[i].enable;
                    // 表示するときは、イベントも許可にする
                    linkTextItem.event=itemAttr[i].enable;
                }
                redrawItemObj=linkTextItem;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.LINKTEXT, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            case APSFormData.SELECTLIST:
                // セレクトリスト
                APSFdSelectList selectListItem=(APSFdSelectList)StringLib.copySerialObject(drawItem[i].itemObject);
                tmpAttrBgNull=false;
                // The select list text is replaced only when the new value is non-null.
                if(itemReDrawData[i]!=null)
                {
                    // テキスト設定
                    if(itemReDrawData[i].value!=null)
                        selectListItem.text=itemReDrawData[i].value;
                    //
                    // キー値更新
                    if(itemReDrawData[i].selectListKeyValue!=null)
                    {
                        // Key values are overwritten in place up to the shorter of the two
                        // lengths. For example, 3 existing keys and 5 new ones update the first 3
                        // and drop the rest; 5 existing and 3 new leave keys 3 and 4 unchanged.
                        // Null new keys become "".
                        int checkNum=0;
                        if(selectListItem.keyValue!=null)
                            checkNum=selectListItem.keyValue.length;
                        if(checkNum>itemReDrawData[i].selectListKeyValue.length)
                            checkNum=itemReDrawData[i].selectListKeyValue.length;
                        for(int tmpInt=0; tmpInt<checkNum; tmpInt++)
                        {
                            if(itemReDrawData[i].selectListKeyValue[tmpInt]==null)
                                selectListItem.keyValue[tmpInt]="";
                            else
                                selectListItem.keyValue[tmpInt]=itemReDrawData[i].selectListKeyValue[tmpInt];
                        }
                    }
                }
                if(itemAttr[i]!=null)
                {
                    // enable drives the item, its text part and its button together. textEditable
                    // follows editable but is forced false when disabled.
                    selectListItem.enable=itemAttr[i].enable;
                    selectListItem.textEnable=itemAttr[i].enable;
                    selectListItem.buttonEnable=itemAttr[i].enable;
                    //
                    selectListItem.textEditable=itemAttr[i].editable;
                    if(!selectListItem.enable)
                        selectListItem.textEditable=false;
                    // enable/disableのとき背景の指定がない場合は、再表示時に指定し、処理後元の値に戻す
                    if((!selectListItem.enable || !selectListItem.textEditable) && itemAttr[i].bgRGB==null)
                    {
                        tmpAttrBgNull=true;
                        itemAttr[i].bgRGB=mainPanelBgRGB;
                    }
                }
                // setSelectListAttr colours the text part of the list rather than the whole item.
                setSelectListAttr(selectListItem, itemAttr[i]);
                // 元に戻す
                if(tmpAttrBgNull)
                    itemAttr[i].bgRGB=null;
                redrawItemObj=selectListItem;
                //
                vtData.addItemArea();
                vtData.allocItemObject(itemIndex, APSFormData.SELECTLIST, drawItem[i].itemName);
                vtData.resetItemObject(itemIndex, redrawItemObj);
                itemIndex++;
                break;
            // Item types with no case here are left out and not counted.
            default:
                break;
            }
        }
        // itemIndexは更新された中身の数
        if(itemIndex<=0)
            return null;
        //
        APSEventAction eventAction=new APSEventAction(1);
        eventAction.setAction(0, APSEventAction.ACTIONTYPE_FORMREDRAW, vtData);
        return eventAction;
    }

    /**
     *【機能】APSFdオブジェクトの属性更新
     */
    private static void setItemAttr(
            APSFd vtItem,
            VtFormItemAttr itemAttr)
    {
        // With no attributes the item keeps its current colours and font.
        if(itemAttr==null)
            return;
        // 表示属性設定
        if(itemAttr.fgRGB!=null && itemAttr.fgRGB.length>=3)
            vtItem.setFgColor(itemAttr.fgRGB[0], itemAttr.fgRGB[1], itemAttr.fgRGB[2]);
        // Each colour needs at least three entries, read as red, green and blue. The font changes
        // only when fontName is set.
        if(itemAttr.bgRGB!=null && itemAttr.bgRGB.length>=3)
            vtItem.setBgColor(itemAttr.bgRGB[0], itemAttr.bgRGB[1], itemAttr.bgRGB[2]);
        if(itemAttr.fontName!=null)
            vtItem.setFont(itemAttr.fontName, itemAttr.fontStyle, itemAttr.fontSize);
    }

    /**
     *【機能】APSFdSelectListオブジェクトの属性更新
     */
    private static void setSelectListAttr(
            APSFdSelectList vtItem,
            VtFormItemAttr itemAttr)
    {
        if(itemAttr==null)
            return;
        // 表示属性設定
        if(itemAttr.fgRGB!=null && itemAttr.fgRGB.length>=3)
            vtItem.setTextFgColor(itemAttr.fgRGB[0], itemAttr.fgRGB[1], itemAttr.fgRGB[2]);
        // Same rules as setItemAttr, but the colours go to the text part through setTextFgColor
        // and setTextBgColor.
        if(itemAttr.bgRGB!=null && itemAttr.bgRGB.length>=3)
            vtItem.setTextBgColor(itemAttr.bgRGB[0], itemAttr.bgRGB[1], itemAttr.bgRGB[2]);
        if(itemAttr.fontName!=null)
            vtItem.setFont(itemAttr.fontName, itemAttr.fontStyle, itemAttr.fontSize);
    }

    /**
     *【機能】メインパネルの背景色を取得する。
     */
    public static int[] getMainPanelBgRGB(KcrInformation information)
    {
        APSFormData formData=information.getVtFormData();
        // Null when there is no form data or no container background, which makes the callers'
        // borrowed background a no-op.
        if(formData==null)
            return null;
        //
        Color bgColor=formData.getContainerBgColor();
        if(bgColor==null)
            return null;
        //
        int backRGB[]=new int[3];
        // Returns red, green and blue as separate ints, each from 0 to 255 as java.awt.Color gives
        // them, in the three-entry layout the attribute colour arrays expect.
        backRGB[0]=bgColor.getRed();
        backRGB[1]=bgColor.getGreen();
        backRGB[2]=bgColor.getBlue();
        return backRGB;
    }

    /**
     *【機能】二つのイベントアクションを連結する。
     */
    public static APSEventAction concatEventAction(
            APSEventAction eventAction1,
            APSEventAction eventAction2)
    {
        // When either input is null, the other one is returned as it is rather than copied into a
        // new action.
        if(eventAction1==null && eventAction2==null)
            return null;
        if(eventAction1==null)
            return eventAction2;
        if(eventAction2==null)
            return eventAction1;
        //
        int action1Num=eventAction1.getActionNum();
        int action2Num=eventAction2.getActionNum();
        // The new action has room for both inputs, with all of the first one's entries before the
        // second's.
        APSEventAction eventAction=new APSEventAction(action1Num+action2Num);
        int count=0;
        for(int i=0; i<action1Num; i++)
        {
            eventAction.setAction(count, eventAction1.getActionType(i), eventAction1.getActionObject(i));
            count++;
        }
        for(int i=0; i<action2Num; i++)
        {
            // count carries on from the first loop. For example, with 2 and 3 entries, the second
            // action's entry 0 lands in slot 2 and its last entry in slot 4.
            eventAction.setAction(count, eventAction2.getActionType(i), eventAction2.getActionObject(i));
            count++;
        }
        return eventAction;
    }
}
