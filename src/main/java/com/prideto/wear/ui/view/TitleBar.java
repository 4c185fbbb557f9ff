/*
 * Builds a title bar from an inflated layout with a back area on the left, a title in the centre
 * and an options menu on the right. init() looks up the child views and shows the hosting
 * activity's title, so the bar must be created with a BaseActivity context. createOptionsMenu
 * turns a Menu of MenuItems into one of two things: up to two inline views in the right area, or a
 * single icon that opens a PopupWindow list. Clicks on the back area, the title, the inline items
 * or the popup rows all go to the one OnTitleBarClickListener.
 */
package com.prideto.wear.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.adapter.PopupWindowAdapter;
import com.prideto.wear.bean.PopupWindowEntity;
import com.prideto.wear.ui.BaseActivity;
import com.prideto.wear.util.DensityUtils;
import com.prideto.wear.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class TitleBar extends LinearLayout implements View.OnClickListener {
    private RelativeLayout mTitleBar;
    private LinearLayout mLayoutLeft;
    private LinearLayout mLayoutRight;
    private RelativeLayout mLayoutCenter;
    private TextView titleView;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private LinearLayout view_right;
    private LinearLayout view_right2;

    /**
     * Popup built by getWindow for menus shown as a list. It is null until then and is replaced on
     * each call.
     */
    private PopupWindow window;
    /**
     * Only one listener is kept; while it is null, every click handler in this class returns
     * without effect.
     */
    private OnTitleBarClickListener mOnTitleBarClickListener;
    /**
     * Hidden in init; getdivisionView lets a caller show it.
     */
    View view_title_division;

    /**
     * An ordered list of items; each item's position becomes its index and decides where its view
     * lands in the right area.
     */
    public static class Menu extends ArrayList<MenuItem> {

    }


    /**
     * Wraps one menu entry: item is a String (text or an http URL) or an Integer drawable id, and
     * text is the popup label. createOptionsMenu fills in view and index.
     */
    public static class MenuItem {

        private Object item;
        private String text;
        private View view;
        private int index;
        private boolean visible = true;

        public MenuItem(Object item) {
            this.item = item;
        }

        public MenuItem(Object item, String text) {
            this.item = item;
            this.text = text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return "" + item;
        }

        /**
         * Index is the item's position in the Menu, set by createOptionsMenu; it stays 0 until
         * then.
         */
        public int getId() {
            return index;
        }

        /**
         * Before createOptionsMenu runs, view is null and only the flag is stored, and
         * createOptionsMenu hides the new view if the flag is false. After that, the view is shown
         * or set to GONE at once. Returns this for chaining.
         */
        public MenuItem setVisible(boolean visible) {
            this.visible = visible;
            if (view != null) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public View getView() {
            return view;
        }
    }

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must run before any setter, since every setter uses the views looked up here. menuW is 38dp
     * in pixels and sizes the icon and text items.
     */
    private void init() {
        menuW = DensityUtils.dip2px(38.0F);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, this);
        mLayoutLeft = (LinearLayout) findViewById(R.id.layout_left);
        view_right = (LinearLayout) findViewById(R.id.view_right);
        view_right2 = (LinearLayout) findViewById(R.id.view_right2);

        mLayoutRight = (LinearLayout) findViewById(R.id.layout_right);
        mLayoutCenter = (RelativeLayout) findViewById(R.id.layout_center);
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        view_title_division = findViewById(R.id.view_title_division);
        view_title_division.setVisibility(View.GONE);
        mLayoutLeft.setOnClickListener(this);
        // The right area gets this listener too, but onClick handles only the left area and the
        // title, so a tap on the right area itself does nothing here.
        mLayoutRight.setOnClickListener(this);
        titleView = (TextView) mLayoutCenter.findViewById(R.id.tv_center);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // Throws ClassCastException if the context is not a BaseActivity.
        CharSequence title = ((BaseActivity) getContext()).getTitle();
        titleView.setText(title);
        titleView.setOnClickListener(this);
    }

    /**
     * 显示返回键
     *
     * @param bln
     */
    public void setHomeEnable(boolean bln) {
        if (bln) {
            mLayoutLeft.setVisibility(View.VISIBLE);
        } else {
            mLayoutLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 图像
     *
     * @param res
     */
    public void setHome(int res) {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(res);
    }

    public void setHome(Drawable drawable) {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageDrawable(drawable);
    }

    /**
     * 背景色
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner bar view rather than this LinearLayout, so the outer layout's own
        // background stays as it was.
        mTitleBar.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped entirely until setOnTitleBarClickListener is called.
        if (mOnTitleBarClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_left:
                mOnTitleBarClickListener.onBackClick();
                break;
            case R.id.tv_center:
                mOnTitleBarClickListener.onTitleClick();
                break;
        }
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mOnTitleBarClickListener = listener;
    }

    /**
     * onMenuItemsClick(MenuItem) serves inline menu views. onMenuItemsClick(int) serves popup rows
     * and gets the row position, which matches the item's place in the Menu.
     */
    public interface OnTitleBarClickListener {
        void onBackClick();

        void onTitleClick();

        void onMenuItemsClick(MenuItem menuItem);

        void onMenuItemsClick(int position);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        // A null title shows as empty text.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setTitle(int title) {
        titleView.setText(title);
    }

    /**
     * Removes the inline menu views or popup icon so createOptionsMenu can be called again without
     * doubling them. isPopupWindow and window are left as they were.
     */
    public void reInit() {
        if (mLayoutRight != null) {
            mLayoutRight.removeAllViews();
        }
    }

    private int menuW;

    /**
     * Does nothing for a null or empty Menu. Views are appended to the right area, so a second
     * call adds to the first unless reInit runs in between.
     */
    public void createOptionsMenu(Menu menus) {
        if (menus == null || menus.isEmpty()) return;
        // Two items or fewer are shown inline. Once a popup has been built, isPopupWindow stays
        // true and every later menu goes to the popup, whatever its size.
        if (menus.size() <= 2 && !isPopupWindow) {
            for (int i = 0; i < menus.size(); i++) {
                View rootView = null;
                MenuItem menuItem = menus.get(i);
                Object item = menuItem.item;
                menuItem.index = i;
                if (item instanceof String) {
                    String val = (String) item;
                    if (val.matches("^http://.*"))
                        rootView = createImageItem(val);
                    else
                        rootView = createTextItem(val);
                } else if (item.getClass().equals(int.class)) {
                    rootView = createImageItem("drawable://" + item);
                } else if (item instanceof Integer) {
                    // An Integer is taken as a drawable resource id.
                    rootView = createImageItem((int) item);
                }
                // Items of any other type get no view and are skipped, though their index was
                // already set.
                if (rootView == null) continue;
                menuItem.view = rootView;
                // The tag carries the MenuItem so the shared click handler can report which item
                // was tapped.
                rootView.setTag(menuItem);
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuItem menuItem = (MenuItem) v.getTag();
                        if (mOnTitleBarClickListener != null) {
                            mOnTitleBarClickListener.onMenuItemsClick(menuItem);
                        }
                    }
                });
                // Applies a setVisible(false) made before the view existed.
                if (!menuItem.visible)
                    rootView.setVisibility(View.GONE);
            }
        } else {
            View view = null;
            // A positive popupWindowImage replaces the default ic_add_pw icon.
            if (popupWindowImage > 0) {
                view = createImageItem(popupWindowImage);
            } else {
                view = createImageItem(R.drawable.ic_add_pw);
            }
            String[] items = new String[menus.size()];
            int[] icons = new int[menus.size()];
            for (int j = 0; j < menus.size(); j++) {
                MenuItem menuItem = menus.get(j);
                // Null text becomes the item's string, or "" for an icon item, so the popup list
                // gets no null labels.
                if (menuItem.text == null) menuItem.text = menuItem.item instanceof String ? (String) menuItem.item : "";
                items[j] = menuItem.text;
                // Integer items supply the row icon; other items get 0 as their image value.
                if (menuItem.item.getClass().equals(int.class) || menuItem.item instanceof Integer) {
                    icons[j] = (int) menuItem.item;
                } else {
                    icons[j] = 0;
                }
            }
            // Both arrays have one entry per menu item, so getWindow can read labels and images by
            // the same position.
            initPopupWindow(getContext(), items, icons);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = TitleBar.this.getContext();
                    BaseActivity fatherActivity = (BaseActivity) context;
                    // Shown against mLayoutLeft's window, 20px from the right edge and at title
                    // height plus status bar height from the top, which places it just under the
                    // bar.
                    window.showAtLocation(mLayoutLeft, Gravity.RIGHT | Gravity.TOP, 20, (int) DensityUtils.getDimenValue(R.dimen.title_h) + BaseActivity.getStatusBarHeight(fatherActivity));
                }
            });
        }
    }

    private boolean isPopupWindow = false;
    private int popupWindowImage = 0;

    /**
     * Sets isPopupWindow so later createOptionsMenu calls skip the inline path.
     */
    private void initPopupWindow(Context context, String[] strings, int[] images) {
        getWindow(context, strings, images);
        isPopupWindow = true;
    }

    /**
     * Public, so a caller may build a popup directly; this still replaces the window field but
     * does not set isPopupWindow. images needs at least strings.length entries or the loop throws.
     */
    public PopupWindow getWindow(final Context context, final String[] strings, final int[] images) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_window, null);
        // The 40x60 size given here is overwritten by the next two lines: 140dp wide and as tall
        // as its content.
        window = new PopupWindow(contentView, 40, 60, true);
        window.setWidth(DensityUtils.dip2px(140.0F));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside close the popup.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        ListView plv = (ListView) contentView.findViewById(R.id.plv);
        List<PopupWindowEntity> data = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            data.add(new PopupWindowEntity(strings[i], images[i]));
        }
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports only the row position; rows follow Menu order, so the caller maps the
                // position back to its item.
                if (mOnTitleBarClickListener != null) {
                    mOnTitleBarClickListener.onMenuItemsClick(position);
                }
            }
        });
        PopupWindowAdapter adapter = new PopupWindowAdapter(getContext(), data);
        plv.setAdapter(adapter);
        return window;
    }

    /**
     * id is a child index in the right area, in the order the items were added, not a view id.
     * Returns null when the area is empty.
     */
    public View getMenuItem(int id) {
        if (mLayoutRight != null && mLayoutRight.getChildCount() > 0) {
            return mLayoutRight.getChildAt(id);
        }
        return null;
    }

    /**
     * Adds an empty square ImageView, sized by the view_title_h dimension and centred, then
     * returns it; the caller sets its tag and listener.
     */
    private View createImageItem(String imageUrl) {
        ImageView imageView = new ImageView(getContext());
        mLayoutRight.addView(imageView);
        Resources r = getResources();
        int size = (int) r.getDimension(R.dimen.view_title_h);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Size comes from menuW, 38dp, set by init().
     */
    private View createImageItem(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        mLayoutRight.addView(imageView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(menuW, menuW);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Text items are white, 38dp tall, wrap their width and have 12dp padding on each side.
     */
    private View createTextItem(String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(Color.WHITE);
        mLayoutRight.addView(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, menuW);
        textView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dip2px(12.0F);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    public ImageView getIv_right() {
        return iv_right;
    }

    /**
     * Getting the view also makes it visible.
     */
    public TextView getTv_right() {
        tv_right.setVisibility(View.VISIBLE);
        return tv_right;
    }

    public LinearLayout getViewRight() {
        return view_right;
    }

    public LinearLayout getViewRight2() {
        return view_right2;
    }

    /**
     * Takes colour values; the icon colour is applied as a filter over the left image.
     */
    public void setColor(int iconColor, int titleColor, int barColor) {
        iv_left.setColorFilter(iconColor);
        titleView.setTextColor(titleColor);
        mTitleBar.setBackgroundColor(barColor);
    }

    /**
     * Works like setColor, but each argument is a colour resource id passed through
     * MyUtil.getColor.
     */
    public void setColorRId(int iconColor, int titleColor, int barColor) {
        iv_left.setColorFilter(MyUtil.getColor(iconColor));
        titleView.setTextColor(MyUtil.getColor(titleColor));
        mTitleBar.setBackgroundColor(MyUtil.getColor(barColor));
    }

    public View getdivisionView() {
        return view_title_division;
    }

}
