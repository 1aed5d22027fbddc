/*
 * Shows one shared list dialog. Each show call first closes the dialog it built before, then
 * builds a new AlertDialog whose window holds a custom layout with a title, a list of strings and
 * a close image. TextAdapter turns each string into a row, and the caller's item listener gets the
 * clicked position, which indexes into the same list the caller passed. The list, title and close
 * fields are static, so they point at the views of the latest dialog.
 */
package com.user.dogoingforcar.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.user.dogoingforcar.R;

import java.util.List;

public class SelfListDialog {

	private static SelfListDialog instance;
	private SelfListDialog() {
		
	}
	
	public static SelfListDialog getInstance() {
		if (instance ==  null) {
			instance  =  new SelfListDialog();
		}
		return instance;
	}
	public static  ListView listView;
	public static TextView  titleTv;
	public static  ImageView  closeImg;
	public AlertDialog dlg;

	/**
	 * Clicking an item does not close the dialog, so the listener or the caller must call dismiss.
	 * Any exception during setup is caught and dropped, leaving whatever was built so far.
	 */
	public void show(Context context, List<String> list, String title, AdapterView.OnItemClickListener itemListener) {
		// Closes the previous dialog first. On the first call dlg is null, and the resulting
		// exception is swallowed inside dismiss.
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			final Window window = dlg.getWindow();
			// The content view is set after show(), because showing an AlertDialog installs its
			// own content, which would replace a layout set earlier.
			window.setContentView(R.layout.layout_dialog_list);
			listView = (ListView) window.findViewById(R.id.dialog_list);
			listView.setAdapter(new TextAdapter(context, list));
			listView.setOnItemClickListener(itemListener);
			titleTv =(TextView) window.findViewById(R.id.tv_title);
			titleTv.setText(title);
			window.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dlg.dismiss();
					} catch (Exception e) {
					}
				
				}
			});
			
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Works like the four-argument show, but cancle decides whether the back key and outside
	 * touches may close the dialog. It is applied before show.
	 */
	public void show(Context context, List<String> list, String title, AdapterView.OnItemClickListener itemListener,boolean cancle) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.setCancelable(cancle);
			dlg.show();
			final Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_list);
			listView = (ListView) window.findViewById(R.id.dialog_list);
			listView.setAdapter(new TextAdapter(context, list));
			listView.setOnItemClickListener(itemListener);
			titleTv =(TextView) window.findViewById(R.id.tv_title);
			titleTv.setText(title);
			window.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dlg.dismiss();
					} catch (Exception e) {
					}
				
				}
			});
			
			
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Adapter that reads the caller's list by reference. The row count is the list's size, and
	 * each item id is just the item's position.
	 */
	class TextAdapter extends BaseAdapter {

		public List<String> list;
		private Context context;
		private LayoutInflater inflater;

		public TextAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			String bean = list.get(position);
			// Rows are recycled: a row is inflated only when no old view is passed in. Its
			// TextView is cached in a ViewHolder tag, so reused rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.item_text, null);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.text.setText(bean);
			return view;
		}

	}
	static class ViewHolder {
		TextView text;
	}
}
