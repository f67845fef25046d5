/*
 * Binds the options of one poll, held in a DynamicDto, to list rows and keeps the user's picks in
 * a shared map. update must be called before the list draws, since it supplies the context, image
 * loader, poll and option list that getView reads. getView and getItemViewType apply the same test
 * on the poll to choose between a text row with a radio or checkbox icon and a square image row.
 * Both kinds of row read the tick map to show which options are picked. toggleTick changes that
 * map and redraws, while getSelectedFilePaths, hasSelectedItems and getSelectedItemsCount read it
 * back.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.OptionsDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * @Description: 投票适配器
 * @File: OptionAdapter.java
 */
@SuppressLint("UseSparseArrays") public class OptionAdapter extends BaseAdapter
{
    private Context         context;
    ImageLoader             imageLoader;
    /**
     * Starts empty, so getCount reports zero before update is called; update then replaces it with
     * the poll's own option list.
     */
    private List<OptionsDto> datas    = new ArrayList<OptionsDto>();

    private DynamicDto      dynamicDto;
    /**
     * Chooses the image row size: true gives the larger poll_detail_width square, false the
     * poll_detail_width_three square.
     */
    private boolean         isDetail = false;

    /**
     * Picked options, keyed by the poll id followed by the option id as text; for example, poll
     * "12" and option "3" give "123". It is public and is attached as a tag to check and image
     * views in getView. update does not clear it, so keys from earlier polls shown through this
     * adapter remain.
     */
    public HashMap<String, OptionsDto> tick = new HashMap<String, OptionsDto>();

    /**
     * Replaces all the state getView needs in one call and then redraws. The adapter holds the
     * same list object as dynamicDto.options, not a copy.
     */
    public void update(DynamicDto dynamicDto, ImageLoader imageLoader, Context context, boolean isDetail)
    {
        this.context = context;
        this.imageLoader = imageLoader;
        this.datas = dynamicDto.options;
        this.dynamicDto = dynamicDto;
        this.isDetail = isDetail;
        notifyDataSetChanged();
    }

    @SuppressLint("UseSparseArrays") @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for a position past the end; getView dereferences the result, so it expects
        // only in-range positions.
        return position < getCount() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        final OptionsDto dto = (OptionsDto)getItem(position);
        // Row type 0 is a pickable text option, used only for a poll whose type is 0 that the user
        // has not voted on and that is not finished. Every other case uses type 1, the image
        // layout. If reading the poll throws, type stays 0. getItemViewType must give the same
        // answer, or a recycled view built for the other layout would arrive here.
        int type = 0;
        try
        {
            if (dynamicDto.type == 0)
            {
                if ((dynamicDto.voted == 1) || (dynamicDto.finished == 1))// 不可选
                {
                    type = 1;
                }
                else
                {
                    type = 0;
                }
            }
            else
            {
                type = 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A new row inflates the layout for its type and caches its child views in a Holder. A
        // recycled row reuses the Holder from its tag, which matches the type because
        // getItemViewType classifies rows the same way.
        if (convertView == null)
        {
            holder = new Holder();
            switch (type)
            {
                case 0: // 投票 可选
                    convertView = LayoutInflater.from(context).inflate(R.layout.vote_item_1, null);
                    holder.Check = (ImageView)convertView.findViewById(R.id.vote_itemCheck);
                    holder.Text = (EmojiconTextView)convertView.findViewById(R.id.vote_itemText);
                    convertView.setTag(holder);
                    break;
                case 1: // 图片选项
                    convertView = LayoutInflater.from(context).inflate(R.layout.vote_item_2, null);
                    holder.Check = (ImageView)convertView.findViewById(R.id.vote_itemCheck);
                    // Only the image layout fills vote_item and vote_itemBg; in text rows these
                    // fields stay null.
                    holder.vote_item = (RelativeLayout)convertView.findViewById(R.id.vote_item);
                    holder.Text = (EmojiconTextView)convertView.findViewById(R.id.vote_itemText);
                    holder.vote_itemBg = (ImageView)convertView.findViewById(R.id.vote_itemBg);
                    convertView.setTag(holder);
                    break;
            }
        }
        else
        {
            holder = (Holder)convertView.getTag();
        }
        switch (type)
        {
            case 0: // 投票 可选
                // Options are numbered from one, so position 0 with text "Yes" shows "1.Yes".
                String text0 = (position + 1) + "." + dto.text;
                if (!TextUtils.isEmpty(text0))
                {
                    Spanned span = null;
                    // 换行符改为<br />
                    try
                    {
                        // Newlines become <br /> so line breaks survive HTML parsing, which
                        // otherwise treats them as plain whitespace. If parsing throws, the raw
                        // text is parsed once more. If that also fails, span stays null and the
                        // plain string is shown below.
                        span = Html.fromHtml(text0.replace("\n", "<br />"));
                    }
                    catch (Exception e2)
                    {
                        try
                        {
                            span = Html.fromHtml(text0);
                        }
                        catch (Exception e3)
                        {
                            try
                            {
                                e3.printStackTrace();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    if (span != null)
                    {
                        try
                        {
                            holder.Text.setText(span);
                        }
                        catch (Exception e2)
                        {
                            holder.Text.setText(text0);
                        }
                    }
                    else
                    {
                        try
                        {
                            holder.Text.setText(text0);
                        }
                        catch (Exception e2)
                        {
                            holder.Text.setText(text0);
                        }
                    }
                }
                // Attaches the shared selection map to the check view.
                holder.Check.setTag(tick);
                // option_type 0 draws a radio icon and 1 a checkbox icon; either icon is filled
                // when the option's key is in tick. Other option_type values set no icon here.
                if (dynamicDto.option_type == 0) // 单选
                {

                    if (tick.containsKey(dynamicDto.id + dto.option_id))
                    {
                        holder.Check.setImageResource(R.drawable.radio_selected);
                    }
                    else
                    {
                        holder.Check.setImageResource(R.drawable.radio_normal);
                    }
                }
                else if (dynamicDto.option_type == 1) // 多选
                {
                    if (tick.containsKey(dynamicDto.id + dto.option_id))
                    {
                        holder.Check.setImageResource(R.drawable.checkbox_selected);
                    }
                    else
                    {
                        holder.Check.setImageResource(R.drawable.checkbox_normal);
                    }
                }
                break;
            case 1: // 图片选项
                // Numbered and parsed in the same way as the text row.
                String text1 = (position + 1) + "." + dto.text;
                if (!TextUtils.isEmpty(text1))
                {
                    Spanned span = null;
                    // 换行符改为<br />
                    try
                    {
                        span = Html.fromHtml(text1.replace("\n", "<br />"));
                    }
                    catch (Exception e2)
                    {
                        try
                        {
                            span = Html.fromHtml(text1);
                        }
                        catch (Exception e3)
                        {
                            try
                            {
                                e3.printStackTrace();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    if (span != null)
                    {
                        try
                        {
                            holder.Text.setText(span);
                        }
                        catch (Exception e2)
                        {
                            holder.Text.setText(text1);
                        }
                    }
                    else
                    {
                        try
                        {
                            holder.Text.setText(text1);
                        }
                        catch (Exception e2)
                        {
                            holder.Text.setText(text1);
                        }
                    }
                }
                holder.Check.setTag(tick);
                // The image tile also carries the shared selection map as its tag.
                holder.vote_item.setTag(tick);

                // Loads the smallest image URL that is set, falling back from small to middle to
                // full size, with pic_default as the placeholder. When no URL is set, no load is
                // started.
                if (!TextUtils.isEmpty(dto.imgurl_small))
                {
                    imageLoader.displayImage(dto.imgurl_small, holder.vote_itemBg, Utils.getOptions(R.drawable.pic_default));
                }
                else if (!TextUtils.isEmpty(dto.imgurl_middle))
                {
                    imageLoader.displayImage(dto.imgurl_middle, holder.vote_itemBg, Utils.getOptions(R.drawable.pic_default));
                }
                else if (!TextUtils.isEmpty(dto.imgurl))
                {
                    imageLoader.displayImage(dto.imgurl, holder.vote_itemBg, Utils.getOptions(R.drawable.pic_default));
                }

                Resources res = context.getResources();
                // Each image tile is a square whose side comes from a dimension resource, larger
                // on the detail screen. The float from getDimension is truncated to whole pixels.
                if (isDetail)
                {
                    holder.vote_item.setLayoutParams(new RelativeLayout.LayoutParams(
                            (int)res.getDimension(R.dimen.poll_detail_width), (int)res.getDimension(R.dimen.poll_detail_width)));
                }
                else
                {
                    holder.vote_item.setLayoutParams(new RelativeLayout.LayoutParams(
                            (int)res.getDimension(R.dimen.poll_detail_width_three), (int)res.getDimension(R.dimen.poll_detail_width_three)));
                }

                // A picked option shows its mark over a btn_text_color background: radio_selected
                // for single choice, vote_selected for multiple choice. An unpicked option hides
                // the mark and clears the background, which resets both on recycled rows.
                if (dynamicDto.option_type == 0) // 单选
                {

                    if (tick.containsKey(dynamicDto.id + dto.option_id))
                    {
                        holder.Check.setVisibility(View.VISIBLE);
                        holder.Check.setBackgroundResource(R.drawable.radio_selected);

                        holder.vote_item.setBackgroundColor(context.getResources().getColor(R.color.btn_text_color));
                    }
                    else
                    {
                        holder.Check.setVisibility(View.GONE);
                        holder.vote_item.setBackgroundColor(Color.TRANSPARENT);

                    }
                }
                else if (dynamicDto.option_type == 1) // 多选
                {
                    if (tick.containsKey(dynamicDto.id + dto.option_id))
                    {
                        holder.Check.setVisibility(View.VISIBLE);
                        holder.Check.setBackgroundResource(R.drawable.vote_selected);
                        holder.vote_item.setBackgroundColor(context.getResources().getColor(R.color.btn_text_color));
                    }
                    else
                    {
                        holder.Check.setVisibility(View.GONE);
                        holder.vote_item.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                break;
            // This branch sets only the numbered text and draws no mark or image.
            case 2:
                String text2 = (position + 1) + "." + dto.text;
                if (!TextUtils.isEmpty(text2))
                {
                    Spanned span = null;
                    // 换行符改为<br />
                    try
                    {
                        span = Html.fromHtml(text2.replace("\n", "<br />"));
                    }
                    catch (Exception e2)
                    {
                        try
                        {
                            span = Html.fromHtml(text2);
                        }
                        catch (Exception e3)
                        {
                            try
                            {
                                e3.printStackTrace();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    if (span != null)
                    {
                        try
                        {
                            holder.Text.setText(span);
                        }
                        catch (Exception e2)
                        {
                            holder.Text.setText(text2);
                        }
                    }
                    else
                    {
                        try
                        {
                            holder.Text.setText(text2);
                        }
                        catch (Exception e2)
                        {
                            holder.Text.setText(text2);
                        }
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Child views cached per row; vote_item and vote_itemBg are looked up only for image rows.
     */
    class Holder
    {
        ImageView           Check;
        EmojiconTextView    Text;
        RelativeLayout      vote_item;
        public ImageView    vote_itemBg;
    }

    /**
     * Collects the picked options whose key is the given post id joined to the option's own id.
     * The order follows HashMap iteration and is not stable.
     */
    public ArrayList<OptionsDto> getSelectedFilePaths(String id)
    {
        ArrayList<OptionsDto> photos = new ArrayList<OptionsDto>();
        Set<String> keys = tick.keySet();
        Iterator<String> keyIterator = keys.iterator();
        // For id "12", an entry stored as "123" for option "3" is kept, while one saved under poll
        // "9" as "93" is left out.
        while (keyIterator.hasNext())
        {
            String key = keyIterator.next();
            if (key.equals(id + tick.get(key).option_id))
            {
                photos.add(tick.get(key));
            }
        }
        return photos;
    }

    /**
     * Counts picks from every poll whose keys are still in tick, not only the current poll.
     */
    public boolean hasSelectedItems()
    {
        return tick.size() > 0;
    }

    public int getSelectedItemsCount()
    {
        // Same scope as hasSelectedItems: keys from all polls are counted.
        return tick.size();
    }

    /**
     * Adds the option under the current poll's key when it is absent and removes it when present.
     * It then redraws so getView shows the new state. Other picks in the map are left as they are.
     */
    public void toggleTick(OptionsDto option)
    {
        if (tick.containsKey(dynamicDto.id + option.option_id))
        {
            tick.remove(dynamicDto.id + option.option_id);
        }
        else
        {
            tick.put(dynamicDto.id + option.option_id, option);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        int type = 0;
        // Starts from BaseAdapter's default of 0 and keeps it if reading the poll throws;
        // otherwise the same rule as getView picks 0 or 1.
        type = super.getItemViewType(position);
        try
        {
            if (dynamicDto.type == 0)
            {
                if ((dynamicDto.voted == 1) || (dynamicDto.finished == 1))// 不可选
                {
                    type = 1;
                }
                else
                {
                    type = 0;
                }
            }
            else
            {
                type = 1;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        // Declares three view types, one per case of getView's final switch. The ListView recycler
        // keeps a separate pool of views for each type.
        return 3;
    }
}
