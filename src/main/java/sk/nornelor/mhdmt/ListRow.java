/*
 * Data for one list row, with factories that set typ: Text makes normal rows, InfoText detail rows
 * and Header header rows. ListAdapter picks the layout from typ.
 */
package sk.nornelor.mhdmt;

public final class ListRow {
	
	public String text1;
	public String text2;
	/**
	 * -1 when no id is assigned.
	 */
	public int id = -1;
	public Object data;
	public int typ = ROW_NORMAL;
	public int imageID;
	public static final int ROW_NORMAL = 1;
	public static final int ROW_DETAIL = 2;
	public static final int ROW_HEADER = 3;
	
	public static ListRow Text(String text1, String text2) {
		ListRow item = new ListRow();
		item.text1 = text1;
		item.text2 = text2;
		return item;
	}
	
	public static ListRow Text(String text) {
		ListRow item = new ListRow();
		item.text1 = text;
		return item;
	}
	
	public static ListRow InfoText(String txt1,String txt2) {
		ListRow item = Text(txt1,txt2);
		item.typ = ROW_DETAIL;
		return item;
	}
	
	public static ListRow InfoText(String txt) {
		ListRow item = Text(txt);
		item.typ = ROW_DETAIL;
		return item;
	}
	
	
	public static ListRow Header(String txt) {
		ListRow item = new ListRow();
		item.typ = ROW_HEADER;
		item.text1 = txt;
		return item;
	}
}
