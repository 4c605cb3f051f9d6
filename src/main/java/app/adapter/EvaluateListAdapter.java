/*
 * Turns a list of Comment objects into review rows showing author, star rating, date and text. It
 * keeps a reference to the caller's list, which setComments replaces, and recycles rows with a
 * holder in the tag like the other adapters. The star row is painted by
 * ArriveShopAdapter.showStars, so reviews and shop lists round ratings the same way.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.Comment;

/**
 * 商户评价列表
 */
public class EvaluateListAdapter extends BaseAdapter {
	Activity activity;
	ArrayList comments;
	protected final LayoutInflater inflater;

	public EvaluateListAdapter(Activity activity, ArrayList comments) {
		super();
		this.activity = activity;
		this.comments = comments;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Swapping the reference doesn't redraw the list, so the caller must notify the adapter
	 * afterward.
	 */
	public void setComments(ArrayList comments) {
		this.comments = comments;
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	/**
	 * Positions double as ids, so an id doesn't stay with a comment when the data changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluateHolder holder;
		if (convertView == null) {
			holder = new EvaluateHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.evaluateStars = (LinearLayout) convertView.findViewById(R.id.evaluateStar);
			// The date text goes into the view whose id is time.
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (EvaluateHolder) convertView.getTag();
		}
		// Only Comment objects are expected here, and any other element type fails the cast.
		Comment comment = (Comment) comments.get(position);
		holder.author.setText(comment.getAuthor());
		// 综合评分
		ArriveShopAdapter.showStars(holder.evaluateStars, comment.getScore());
		holder.date.setText(comment.getDate());
		holder.content.setText(comment.getContent());
		return convertView;
	}

	final class EvaluateHolder {
		TextView author;
		LinearLayout evaluateStars;
		TextView date;
		TextView content;
	}
}
