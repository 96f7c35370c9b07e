/*
 * Binds each school's title and photo from a SchoolList.listObject, loading images through the
 * shared ImageLoader with default_pic as the placeholder for loading, empty and failed images.
 * More schools can be appended in place with notifyDataSetChanged(list), which refreshes the list.
 * Each bind attaches a new click listener that captures that row's href. The listener hands the
 * href and a fixed title to launchImages.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.CommonDetailActivity;
import com.calberia.huangshan.entity.SchoolList;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per school. Tapping a row opens its href in CommonDetailActivity.
 */
public class SchoolChannelAdapter extends BaseAdapter {
    private final static String TAG = "NewsAdapter";
    private LayoutInflater mInflator;
    private Context mContext;
    /**
     * Holds the caller's list itself when it is non-empty; otherwise it holds a private empty
     * list. Either way it is never null here.
     */
    private List<SchoolList.listObject> SchoolList = new ArrayList<SchoolList.listObject>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private int top_position = 0;

    public SchoolChannelAdapter(Context pContext, List<SchoolList.listObject> schoolList) {
        mContext = pContext;
        if (ListUtil.isNotEmpty(schoolList)) {
            this.SchoolList = schoolList;
        }
        mInflator = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build(); // 设置图片显示相关配置

        imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        // Returns the size when the list has entries and 0 when it is empty.
        return ListUtil.isNotEmpty(SchoolList) && SchoolList != null && SchoolList.size() > 0 ? SchoolList.size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only emptiness is checked, so a position outside the list reaches List.get and throws.
        return (SchoolList != null && SchoolList.size() > 0) ? SchoolList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged(List<SchoolList.listObject> list) {
        // Adds to the list in place. If that list came from the constructor, the caller's list
        // grows too. Passing null makes addAll throw.
        this.SchoolList.addAll(list);
        super.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.school_item, null);
            holder = new ViewHolder();
            holder.school_name = (TextView) convertView.findViewById(R.id.school_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (ListUtil.isNotEmpty(SchoolList)) {
            final SchoolList.listObject school = SchoolList.get(position);
            // A null entry skips all binding for that row.
            if (school != null) {
                holder.school_name.setText(school.getTitle());
                final String url = school.getPhoto();
                final String href = school.getHref();
                // The tag is set only for a non-null URL, but displayImage is called either way.
                // An empty URI then shows default_pic through showImageForEmptyUri.
                if (!CommonUtils.isNull(url)) {
                    holder.avatar.setTag(url);
                }
                imageLoader.displayImage(school.getPhoto(), holder.avatar, options);
                // The listener is replaced on every bind, so a recycled row opens the href of the
                // school it now shows, not the one it first showed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchImages(href, "院校详情");
                    }
                });
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView school_name;
    }

    /**
     * Opens url in CommonDetailActivity with the given screen title.
     */
    public void launchImages(String url, String title) {
        CommonDetailActivity.startActivityByUrl(mContext, url, title);
    }
}
