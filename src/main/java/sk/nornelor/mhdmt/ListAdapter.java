/*
 * ArrayAdapter over ListRow that inflates one of three layouts depending on each row's type.
 * getViewTypeCount gives each row a view type numbered by the first appearance of its layout and
 * caches it in listType, and getItemViewType only reads that cache. getView fills listText1, and
 * listText2 except on header rows.
 */
package sk.nornelor.mhdmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class ListAdapter extends ArrayAdapter<ListRow> {

    public ArrayList<ListRow> items;
    /**
     * listType holds the view type of each row; listLayout holds the layout id of each view type.
     */
    private ArrayList<Integer> listType = new ArrayList<Integer>();
    private ArrayList<Integer> listLayout = new ArrayList<Integer>();
    private LayoutInflater vi;

    public ListAdapter(Context context, ArrayList<ListRow> items) {
            super(context, 0, items);
            this.items = items;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getItemViewType(int position) {
		return listType.get(position);
    }

    
	private int getLayout(ListRow item) {
		int layout;
		
		if (item.typ == ListRow.ROW_NORMAL)
			layout = R.layout.listrow;
		else if (item.typ == ListRow.ROW_DETAIL)
			layout = R.layout.listrow_info;
		else
			layout = R.layout.listrow_header;
		
		return layout;
	}
	
	@Override
	public int getViewTypeCount() {
		// Starting at listType.size() types only the rows added since the last call. Example:
		// header, detail, detail, header gives types 0, 1, 1, 0 and a count of 2.
		for (int i=listType.size();i<items.size();i++) {
			int layout = getLayout(items.get(i));
			
			int found = -1;
			for (int j=0;j<listLayout.size();j++)
				if (listLayout.get(j) == layout) {
					found = j;
					break;
				}
			
			if (found == -1) {
				found = listLayout.size();
				listLayout.add(layout);
			}
			
			listType.add(found);
		}
		
		// An empty list still reports one type.
		return Math.max(1,listLayout.size());
	}
    
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout v = (RelativeLayout)convertView;
        ListRow obj = items.get(position);

        // A recycled view is reused as it is, since the framework only passes back views of the
        // same view type.
        if(v == null)
        	v = (RelativeLayout)vi.inflate(getLayout(obj),null);
        
        TextView txt1 = v.findViewById(R.id.listText1);
        if (txt1 != null)
        	txt1.setText(obj.text1);
        
        // Header rows leave listText2 untouched.
        if (obj.typ != ListRow.ROW_HEADER) {
	        TextView txt2 = v.findViewById(R.id.listText2);
	        if (txt2 != null)
	        	txt2.setText(obj.text2);
        }
        
        return v;
    }
}
