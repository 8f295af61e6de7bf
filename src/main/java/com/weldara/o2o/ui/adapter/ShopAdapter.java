/*
 * Binds a list of ShopDomain records to list rows, one R.layout.item_home_shop row per shop.
 * getView reuses recycled rows through a ViewHolder stored in the row's tag. For each row it fills
 * in the name, price, technician count, distance, head image, star icons and busy icon, and it
 * rebuilds the strip of coupon tag rows on every bind. getCount, getItem and getView all read the
 * same list field, so that list must not be null.
 */
package com.weldara.o2o.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.BitmapHelp;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.domain.shop.TagDomain;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

    private Context ct;
    private List<ShopDomain> list;
    /**
     * Image loader built once in the constructor from a cache path and a drawable, and reused for
     * every row's head image.
     */
    private BitmapUtils finalBitmap;

    public ShopAdapter(Context ct, List<ShopDomain> list) {
        this.ct = ct;
        this.list = list;

        finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * This only swaps the reference; the rows show the new data after the caller calls
     * notifyDataSetChanged.
     */
    public void setList(List<ShopDomain> newlist) {
        list = newlist;
    }

    @Override
    public ShopDomain getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position rather than the shop.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShopDomain domain = list.get(position);
        ViewHolder holder;
        // A recycled row that has no holder tag is re-inflated like a missing one, so every view
        // reaching the else branch carries a ViewHolder.
        if ((convertView == null) || (convertView.getTag() == null)) {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_home_shop, null);
            // ViewUtils.inject fills each @ViewInject field of the holder with the view of the
            // matching id inside the new row.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_user_name.setText("" + domain.name);
        holder.tv_min_price.setText("最低: " + domain.min_price);
        holder.tv_tech_num.setText("技师: " + domain.tech_num);
        // Loads the head image into iv_head through the shared loader; img must be non-null here.
        finalBitmap.display(holder.iv_head, domain.img.src);
        //设置距离参数
        if (domain.distance == null || TextUtils.isEmpty(domain.distance)) {
            // GONE rather than INVISIBLE, so a missing distance takes no space; the VISIBLE branch
            // is needed because a recycled row may arrive with the view hidden.
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(domain.distance);
        }
        //设置星星图标
        MyViewTool.setStartView(holder.iv_start_1, holder.iv_start_2, holder.iv_start_3, holder.iv_start_4, holder.iv_start_5, domain.start_num);


        //设置忙闲图标
        MyViewTool.setBusyView(holder.iv_busy, domain.busy_num);


        if (domain.tag_list != null) {
            holder.include_line.setVisibility(View.VISIBLE);
            // The row may have been recycled from another shop, so its old tag rows are cleared
            // before the new ones are added.
            holder.ll_coupon.removeAllViews();
            // The last tag is remembered so its separator can stay off; with an empty list it
            // stays null and the loop does not run.
            TagDomain lastDomain=null;
            if(domain.tag_list.size()>0){
                lastDomain=domain.tag_list.get(domain.tag_list.size()-1);
            }
            for (TagDomain tag : domain.tag_list) {
                View view = View.inflate(ct, R.layout.item_home_coupon_tag, null);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
                View v_line=view.findViewById(R.id.v_line);
                // This is a reference comparison, so only the last element skips the separator:
                // three tags show separators under the first two.
                if(tag!=lastDomain){
                    v_line.setVisibility(View.VISIBLE);
                }
                tv_info.setText("" + tag.text);
                // tagType picks one of five icons; any other value leaves the icon with no
                // background.
                if (tag.tagType == 1) {
                    iv_icon.setBackgroundResource(R.drawable.list_ic_jian);
                } else if (tag.tagType == 2) {
                    iv_icon.setBackgroundResource(R.drawable.list_ic_jiang);
                } else if (tag.tagType == 3) {
                    iv_icon.setBackgroundResource(R.drawable.list_ic_mei);
                } else if (tag.tagType == 4) {
                    iv_icon.setBackgroundResource(R.drawable.list_ic_vip);
                } else if (tag.tagType == 5) {
                    iv_icon.setBackgroundResource(R.drawable.list_ic_yu);
                }
                holder.ll_coupon.addView(view);
            }
        } else {
            // Without a tag list the divider row is hidden entirely.
            holder.include_line.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches a row's child views so getView can reach them without a lookup on each bind;
     * ViewUtils.inject fills the fields by id.
     */
    class ViewHolder {
        @ViewInject(R.id.iv_icon_tag)
        ImageView iv_icon_tag;
        @ViewInject(R.id.iv_head)
        ImageView iv_head;

        @ViewInject(R.id.ll_star_group)
        LinearLayout ll_star_group;
        @ViewInject(R.id.iv_start_1)
        ImageView iv_start_1;
        @ViewInject(R.id.iv_start_2)
        ImageView iv_start_2;
        @ViewInject(R.id.iv_start_3)
        ImageView iv_start_3;
        @ViewInject(R.id.iv_start_4)
        ImageView iv_start_4;
        @ViewInject(R.id.iv_start_5)
        ImageView iv_start_5;
        @ViewInject(R.id.iv_busy)
        ImageView iv_busy;

        @ViewInject(R.id.tv_user_name)
        TextView tv_user_name;
        @ViewInject(R.id.tv_min_price)
        TextView tv_min_price;
        @ViewInject(R.id.tv_tech_num)
        TextView tv_tech_num;
        @ViewInject(R.id.tv_distance)
        TextView tv_distance;
        @ViewInject(R.id.include_line)
        View include_line;
        @ViewInject(R.id.ll_coupon)
        LinearLayout ll_coupon;

    }

}
