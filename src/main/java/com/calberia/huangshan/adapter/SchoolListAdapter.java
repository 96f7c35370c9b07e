/*
 * Lists schools by photo and title and opens a school's href in CommonDetailActivity when its row
 * is tapped. The constructor keeps the list it is given as the live backing list, and null is
 * accepted: getCount returns 0 and getView returns null for it. Photos load through the shared
 * ImageLoader without custom display options.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.CommonDetailActivity;
import com.calberia.huangshan.entity.SchoolList;

import java.util.ArrayList;

public class SchoolListAdapter extends BaseAdapter {
    private static final String TAG = SchoolListAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor overwrites this initial empty list with the argument, which may be null.
     */
    private ArrayList<SchoolList.listObject> mSchoolList = new ArrayList<SchoolList.listObject>();

    private ImageLoader mImageLoader;

    public SchoolListAdapter(Context context, ArrayList<SchoolList.listObject> schoolList) {
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
        mSchoolList = schoolList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return (mSchoolList == null) ? 0 : mSchoolList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position past the end still throws from ArrayList.get.
        return (mSchoolList == null) ? null : mSchoolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null instead of a view when the list is null, empty, or shorter than position +
        // 1.
        if (mSchoolList == null || mSchoolList.isEmpty() || mSchoolList.size() <= position) {
            return null;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.school_list_item, null);

            viewHolder.schoolImg = (ImageView) convertView.findViewById(R.id.school_img);
            viewHolder.schoolNameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.studentTv = (TextView) convertView.findViewById(R.id.students_tv);
            viewHolder.scoreTv = (TextView) convertView.findViewById(R.id.sccore_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SchoolList.listObject school = mSchoolList.get(position);
        // Loaded with the ImageLoader's default options, so no placeholder is set here.
        mImageLoader.displayImage(school.getPhoto(), viewHolder.schoolImg);
        viewHolder.schoolNameTv.setText(school.getTitle());

        // Captured as final so each row's click listener keeps the href of the school bound at
        // that moment.
        final String url = school.getHref();
        // These listeners do nothing, but they make the two text views clickable. Taps on them are
        // handled there and do not open the detail screen through the row listener.
        viewHolder.studentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewHolder.scoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A new listener on every bind keeps recycled rows pointing at their current school.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDetailActivity.startActivityByUrl(mContext, url, "院校详情");
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView schoolImg;
        TextView schoolNameTv;
        TextView studentTv;
        TextView scoreTv;
    }
}
