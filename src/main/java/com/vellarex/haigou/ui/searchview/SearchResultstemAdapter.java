/*
 * Backs a product list view with rows built from ProductBean entries kept in the static mModels
 * list, which every instance of this adapter shares. Rows enter through addProduct or
 * addDataToFooter, are removed by clean, and getCount, getItem and getView all read that same
 * list. getView inflates or recycles a row and shows the title, country, a discount badge and a
 * struck-through original price. It formats prices with a currency symbol taken from
 * HomeMainFragment.mCurrencyBeans or a built-in table, and writes large amounts in units of 万.
 * Product and site images are loaded through Universal Image Loader, and an image fades in only
 * the first time its URI finishes loading.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.ProductListImageLayout;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：自定义适配器
 */

public class SearchResultstemAdapter extends BaseAdapter {
    private ListView mListView;

    /**
     * One listener serves every row; its record of URIs already shown is static, so it holds
     * across all rows and adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private LayoutInflater mInflater;
    /**
     * Static, so every adapter instance reads and writes the same list; getCount, getItem and
     * getView all index into it.
     */
    public static ArrayList<ProductBean> mModels = new ArrayList<ProductBean>();
    public int size = 20;
    private AsyncBitmapLoader asyncBitmapLoader;
    private Context mContext;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    public SearchResultstemAdapter(Context context, ArrayList<ProductBean> ProductBeans, ImageLoader mImageLoader) {
        mInflater = LayoutInflater.from(context);
        asyncBitmapLoader = new AsyncBitmapLoader();
        mContext = context;

        // A grey placeholder covers loading, empty-URI and failed images. Images are cached on
        // disc only, and the view is reset before each load so a recycled row does not keep
        // showing the previous product's picture.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.color.grey_color_1)
                .showImageForEmptyUri(R.color.grey_color_1)
                .showImageOnFail(R.color.grey_color_1)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        // The ProductBeans argument is not kept; rows come only from the static mModels list.
        imageLoader = mImageLoader;
    }

    /**
     * @param specialPrice    特价
     * @param discountPrice   折后价
     * @param originalPrice   原价
     * @param special         是否特价
     * @param coming          是否未开售
     */
    public void addProduct(String itemID ,String title, String  specialPrice,String discountPrice,String originalPrice, String productImgUrl,
                           String shippingDescription
            , String offPercent, String fromSiteImgUrl, String time, String country, String currency, Boolean sticky, String totalAmount, Boolean special,String labelType,String labelContent, Boolean coming) {
        // Copies each argument into a new bean and appends it without calling
        // notifyDataSetChanged, so the caller must refresh the list after adding.
        ProductBean model = new ProductBean();

        model.productImgUrl = productImgUrl;
        model.title = title;
        model.originalPrice = originalPrice;
        model.discountPrice = discountPrice;
        model.specialPrice = specialPrice;
        model.fromSiteImgUrl = fromSiteImgUrl;
        model.itemID =itemID;
        model.shippingDescription = shippingDescription;
        model.offPercent = offPercent;
        model.time = time;
        model.currency = currency;
        model.country = country;
        model.sticky = sticky;
        model.totalAmount = totalAmount;
        model.IsSpecial = special;
        model.labelType=labelType;
        model.labelContent=labelContent;
   // 是否未开售
        model.IsComing=coming;

        mModels.add(model);
    }

    /**
     * 添加数据到底部
     *
     * @param data
     */
    public void addDataToFooter(List<ProductBean> data) {
        // A null list is ignored and nothing is refreshed; an empty list still triggers a refresh.
        if (data != null) {
            if (mModels == null) {
                mModels = new ArrayList<ProductBean>();
            }

            // Inserting at index size() appends, so earlier rows keep their positions.
            mModels.addAll(mModels.size(), data);
            this.notifyDataSetChanged();
        }
    }

    public void clean() {
        // Refreshes only when there was something to remove.
        if (mModels != null && mModels.size() > 0) {
            mModels.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for positions at or past the end.
        return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is used only when a new row is inflated; a recycled row replaces it with the
        // one stored in its tag.
        ViewHolder mViewHolder = new ViewHolder();

        if (convertView == null) {

            //listview自定义item布局文件
            convertView = mInflater.inflate(R.layout.book_item_adapter, null);
            mViewHolder.iv = (ProductListImageLayout) convertView.findViewById(R.id.sItemIcon);
            mViewHolder.from_site = (FormSiteLogo) convertView.findViewById(R.id.from_site);
            mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
            mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
            mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
            mViewHolder.discount_logo = (TextView) convertView.findViewById(R.id.discount_logo);

        mViewHolder.listItem = (RelativeLayout) convertView.findViewById(R.id.list_item);

        mViewHolder.freight_text = (TextView) convertView.findViewById(R.id.freight_text);
        mViewHolder.sale_over =(ImageView)convertView.findViewById(R.id.sale_over);
        mViewHolder.sale_not_start =(ImageView)convertView.findViewById(R.id.sale_not_start);
        mViewHolder.special_tag =(ImageView)convertView.findViewById(R.id.special_tag);
        mViewHolder.label_Content =(TextView)convertView.findViewById(R.id.labelContent);

            // Storing the holder lets later calls skip every findViewById lookup for this row.
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }



        ProductBean model = mModels.get(position);
        String discountPriceValue=model.discountPrice;
        String originalPriceValue =model.originalPrice;
        // The comparison is on the raw strings, so "100" and "100.0" count as different and still
        // show the badge and original price.
        if (discountPriceValue.equalsIgnoreCase(originalPriceValue) )//如果特价等于原价说明该产品为按原价销售
        {
            mViewHolder.discount_logo.setVisibility(View.INVISIBLE);
            mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
        }
        else //否则为特价
        {
            mViewHolder.discount_logo.setVisibility(View.VISIBLE);
            mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
        }
        // This sale_over setting is overridden further down, where IsComing is checked.
        if (model.totalAmount.equalsIgnoreCase("0"))
        {
            mViewHolder.sale_over.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewHolder.sale_over.setVisibility(View.INVISIBLE);
        }

        // model.currency, totalAmount, labelType and both prices must not be null, or these calls
        // throw.
        String currency_tv=model.currency.trim();
        String currency_logo="";

        // Once the list has been loaded, it alone decides the symbol; an unlisted code then yields
        // an empty symbol, and the table below is not used.
        if (HomeMainFragment.mCurrencyBeans!=null)
        {
            for (int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++)
            {
                // There is no break, so if several entries share a code the last one wins.
                if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode()))
                {
                    currency_logo=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
                }
            }

        }
        else
        {
            // Used only while the currency list is null; codes not listed here get an empty
            // symbol.
            if (currency_tv.equalsIgnoreCase("USD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("HKD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("JPY")) {
                currency_logo = "円";
            } else if (currency_tv.equalsIgnoreCase("EUR")) {
                currency_logo = "€";
            } else if (currency_tv.equalsIgnoreCase("RMB")) {
                currency_logo = "￥";
            } else if (currency_tv.equalsIgnoreCase("GRP")) {
                currency_logo = "£";
            } else if (currency_tv.equalsIgnoreCase("KRW")) {
                currency_logo = "₩";
            }
        }


        // Passing the same options and listener on every bind lets the loader reuse the disc cache
        // and skip repeat fade-ins.
        imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options, animateFirstListener);
        mViewHolder.freight_text.setText(" " + model.country);
        mViewHolder.sItemTitle.setText(model.title);

        // Converts to units of 万 (10,000) and rounds to two decimals; for example, 25,000 becomes
        // 2.5 and 123,456 becomes 12.35. A non-numeric price makes Float.valueOf throw.
        Float sdiscountPrice= Float.valueOf(model.discountPrice)/10000;
        sdiscountPrice= (float) Math.round(sdiscountPrice * 100) / 100;
        // For JPY the symbol follows the number; for every other currency it comes before it.
        if(currency_tv.equalsIgnoreCase("JPY"))
        {

            // Only amounts strictly above 10,000 use 万. Exactly 10,000 gives 1.0, which fails the
            // test, so the raw string "10000" is shown instead.
            if (sdiscountPrice>1.0) {
                mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万" + currency_logo);

            } else {
                // Drops a trailing ".0", so "8000.0" is shown as "8000"; "8000.5" is left as it
                // is.
                boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");

                if (EndWithZero)
                {
                    mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(".0","") + currency_logo);
                }
                else
                {
                    mViewHolder.sdiscountPrice.setText(model.discountPrice + currency_logo);
                }
            }
            mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Same conversion as the discounted price: 150,000 becomes 15.0 and is shown as
            // "原价：15.0万円".
            Float originalPrice= Float.valueOf(model.originalPrice)/10000;

            originalPrice= (float)Math.round(originalPrice*100)/100;

            if (originalPrice>1.0) {
                mViewHolder.soriginalPrice.setText("原价：" + originalPrice + "万" + currency_logo);
            } else {
                boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
                if (EndWithZero)
                {
                    mViewHolder.soriginalPrice.setText("原价："+model.originalPrice.replace(".0","") + currency_logo);
                }else {
                    mViewHolder.soriginalPrice.setText("原价："+model.originalPrice  + currency_logo);
                }
            }

        }
        else
        {
            // With a "$" symbol, 25,000 shows as "$2.5万" and 8,000.0 as "$8000".
            if (sdiscountPrice>1.0) {
                mViewHolder.sdiscountPrice.setText(currency_logo + sdiscountPrice + "万");

            } else {
                boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
                if (EndWithZero) {
                    mViewHolder.sdiscountPrice.setText(currency_logo + model.discountPrice.replace(".0", ""));
                } else {
                    mViewHolder.sdiscountPrice.setText(currency_logo + model.discountPrice);
                }
            }

            mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            Float originalPrice= Float.valueOf(model.originalPrice)/10000;

            originalPrice= (float)Math.round(originalPrice*100)/100;

            if (originalPrice>1.0) {
                mViewHolder.soriginalPrice.setText("原价："+currency_logo + originalPrice + "万");
            } else {
                boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
                if (EndWithZero)
                {
                    mViewHolder.soriginalPrice.setText("原价："+currency_logo + model.originalPrice.replace(".0",""));
                }else {
                    mViewHolder.soriginalPrice.setText("原价："+currency_logo + model.originalPrice);
                }
            }

        }
        //如果未开售或者售罄
        if (model.IsComing)
        {
            //未开售时隐藏售罄标，显示未开售标
            mViewHolder.sale_over.setVisibility(View.INVISIBLE);
            mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
        }
        else{
            // Sale-over shows only when the item is on sale and the stock string is exactly "0"; a
            // not-yet-on-sale item shows only the not-started mark.
            mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);

            if (model.totalAmount.equalsIgnoreCase("0"))
            {
                mViewHolder.sale_over.setVisibility(View.VISIBLE);
            }
            else
            {
                mViewHolder.sale_over .setVisibility(View.INVISIBLE);
            }
        }

        if (model.IsSpecial)
        {
            mViewHolder.special_tag.setVisibility(View.INVISIBLE);
        }
        else
        {
            mViewHolder.special_tag.setVisibility(View.INVISIBLE);
        }

        // Matching ignores case, so "special" and "Daily" also show the label, each with its own
        // background colour.
        if (model.labelType.equalsIgnoreCase("SPECIAL"))
        {
            mViewHolder.label_Content.setVisibility(View.VISIBLE);
            mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_1));
            mViewHolder.label_Content.setText(model.labelContent);
        }
        else if (model.labelType.equalsIgnoreCase("DAILY"))
        {
            mViewHolder.label_Content.setVisibility(View.VISIBLE);
            mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_2));
            mViewHolder.label_Content.setText(model.labelContent);
        }
        else //（缺省：不显示）
        {
            // GONE, not INVISIBLE, so a row without a label keeps no empty space for it.
            mViewHolder.label_Content.setVisibility(View.GONE);
        }

        // The discounted price as a percentage of the original; 80 against 100 gives 80.0. An
        // original price of "0" makes the float division produce Infinity or NaN rather than
        // throw.
        Float discount_value=Float.valueOf(model.discountPrice)/Float.valueOf(model.originalPrice)*100;

        // intValue truncates before subtracting, so 80 against 100 shows "20%" and 66.7% of the
        // original shows "34%".
        mViewHolder.discount_logo.setText(100-(new Float(discount_value)).intValue()+"%");

        // The site logo goes through the same loader and options, so it also gets the placeholder
        // and the first-display fade.
        imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site, options, animateFirstListener);

        return convertView;
    }

    /**
     * 功能：取出最后一条记录的游标
     */
    public Long getLastCursor() {
        // Stays null when the list is empty, so callers must handle a null cursor.
        Long cursor = null;
        if (mModels != null&& mModels.size()>0) {
           ProductBean bean = mModels.get(mModels.size() - 1);
            cursor = bean.getCursor();
        }
        return cursor;
    }


    /**
     * 功能：缓存
     */
    static class ViewHolder {
        /**
         * 图片
         */

        ProductListImageLayout iv;
        TextView sItemTitle;
        TextView sdiscountPrice;
        TextView soriginalPrice;
        TextView discount_logo;
        TextView freight_text;
        FormSiteLogo from_site;
        ImageView sale_over;
        ImageView sale_not_start;
        ImageView special_tag;
        TextView label_Content;
        RelativeLayout listItem;
    }

    /**
     * Skips null bitmaps, so failed or empty loads leave the placeholder with no animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because the loader calls back from its own threads, and several rows may
         * complete at once.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains is a linear scan of the list, and a URI is recorded only after its
                // first successful display.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the bitmap in over 500 ms; later displays of the same URI appear at
                    // once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
