/*
 * Shows Score names in a list and marks at most one of them as selected with an image. setSelected
 * stores the chosen Score and calls notifyDataSetChanged, so every visible row rebinds and redraws
 * its mark. A row is marked when the stored Score equals that row's Score under Score.equals.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.Score;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter {

    private static final String TAG = ScoreListAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;

    private List<Score> mScores;
    /**
     * Null means no row is marked.
     */
    private Score mSelectedScore;

    public ScoreListAdapter(Context context, List<Score> scores) {
        mContext = context;
        mScores = scores;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return (mScores == null) ? 0 : mScores.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position out of range still throws from List.get.
        return (mScores == null) ? null : mScores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null rather than a view when the list is null, empty, or shorter than position +
        // 1.
        if (mScores == null || mScores.isEmpty() || mScores.size() <= position) {
            return null;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.major_score_list_item, null);

            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Score score = mScores.get(position);
        viewHolder.nameTv.setText(score.getName());
        // Visibility is set in both branches because recycled rows may still show the mark from an
        // earlier row.
        if (mSelectedScore != null && mSelectedScore.equals(score)) {
            viewHolder.selectedImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Passing null clears the mark on every row. The refresh redraws all rows against the new
     * selection.
     */
    public void setSelected(Score score) {
        mSelectedScore = score;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nameTv;
        ImageView selectedImg;
    }
}
