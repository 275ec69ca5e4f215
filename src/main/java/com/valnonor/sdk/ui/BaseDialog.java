/*
 * Wraps Dialog in a fluent API whose setters return the dialog so calls can be chained. The
 * constructor strips the title, makes the window background transparent, dims what lies behind to
 * 0.2 and allows cancelling by an outside touch. Content comes either from a layout name resolved
 * through MResource or from a ready view. The name-based helpers look up children by resource name
 * to set text, visibility and listeners, so they work only after content holding those ids has
 * been set.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

public class BaseDialog extends Dialog {
    private int mGravity = Gravity.CENTER;
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private View mContentView;
    protected final Context mContext;
    /**
     * Mirrors the last value given to canceledOnTouchOutside; the constructor applies its default
     * of true.
     */
    boolean canceledOnTouchOutside = true; // 点击外部取消

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Window features must be requested before any content is set, which is why this runs in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        // A fully transparent drawable replaces the default dialog frame, so only the inflated
        // layout is visible.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x00000000); // 透明
        getWindow().setBackgroundDrawable(gd);// 背景色
        dimAmount(0.2f);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

    }

    public BaseDialog setContentView(String resource)
    {
        LayoutInflater inflater= LayoutInflater.from(mContext);
        int layoutId= MResource.getLayoutId(mContext,resource);
        // With attachToRoot true, inflate returns the new FrameLayout wrapper, so mContentView
        // holds that wrapper rather than the layout's own root.
        mContentView=inflater.inflate(layoutId,new FrameLayout(mContext), true);
        getWindow().setContentView(mContentView);
        return this;
    }

    // 设置不可手动取消
    public BaseDialog setIrrevocable() {
        this.setCancelable(false);
        return this;
    }

    /**
     * 设置窗口要显示的内容。
     * @param contentView
     * @return
     */
    public BaseDialog contentView(View contentView)
    {
        getWindow().setContentView(contentView);
        return this;
    }

    /**
     * 设置窗口要显示的内容及其布局参数。
     * @param contentView
     * @param layoutParams
     * @return
     */
    public BaseDialog contentView(View contentView, ViewGroup.LayoutParams layoutParams)
    {
        getWindow().setContentView(contentView, layoutParams);
        return this;
    }

    /**
     * 设置窗口的宽高。设置在contentView之后
     * @param layoutParams
     * @return
     */
    public BaseDialog layoutParams(ViewGroup.LayoutParams layoutParams)
    {
        // Only width and height are taken from the params; any margins they carry are not used.
        getWindow().setLayout(layoutParams.width, layoutParams.height);
        return this;
    }

    /**
     * 是否能够点击外部消失。默认是可以的
     * @param canceledOnTouchOutside
     * @return
     */
    public BaseDialog canceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
        this.canceledOnTouchOutside=canceledOnTouchOutside;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * 设置窗口的对齐方式
     * @param gravity
     * @return
     */
    public BaseDialog gravity(int gravity)
    {
        getWindow().setGravity(gravity);
        return this;
    }

    /**
     * 设置Dialog的偏移量
     * @param xOffset
     * @param yOffset
     * @return
     */
    public BaseDialog offset(int xOffset, int yOffset)
    {
        // Stores the offsets in the window's attributes object, the same object dimAmount writes
        // to.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = xOffset;
        params.y = yOffset;

        return this;
    }

    /**
     * 设置背景的亮度，范围[0-1]，改变的是背景部分的亮度。
     * @param amount
     * @return
     */
    public BaseDialog dimAmount(float amount)
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount=amount;
        return this;
    }

    /**
     * Resolves the name as an "id" resource through MResource and returns the view with an
     * unchecked cast to whatever type the caller assigns it to, so a mismatched target type fails
     * at that assignment.
     */
    public <V extends View> V findViewById(String id)
    {
        return findViewById(MResource.getIdByName(getContext(),"id",id));
    }

    public BaseDialog setText(String viewId, CharSequence text)
    {
        TextView textView = findViewById(viewId);

        // There is no null check, so viewId must name a TextView in the current content.
        textView.setText(text);

        return this;
    }

    public BaseDialog setVisible(String viewId, boolean visibility)
    {
        View view = findViewById(viewId);

        // false maps to GONE, so the hidden view also gives up its layout space.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);

        return this;
    }

    public BaseDialog setClickListener(String viewId, DialogClickListener clickListener)
    {
        View view = findViewById(viewId);

        // The wrapper passes this dialog along with the clicked view, so a listener can dismiss or
        // update the dialog without holding its own reference.
        view.setOnClickListener(new ViewClickWrapper(this, clickListener));

        return this;
    }

    public BaseDialog setDismissListener(final DismissListener listener)
    {
        // Replaces any dismiss listener set earlier, and listener must be non-null when the dialog
        // is dismissed.
        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                listener.onDismiss();
            }
        });

        return this;
    }


    public void toast(CharSequence charSequence)
    {
        Toast.makeText(mContext, charSequence, Toast.LENGTH_SHORT).show();
    }

    public interface DialogClickListener
    {
        void onClick(BaseDialog dialog, View clickView);
    }

    public interface DismissListener
    {
        void onDismiss();
    }

    private class ViewClickWrapper implements View.OnClickListener
    {
        private final BaseDialog mDialog;
        private final DialogClickListener mListener;

        private ViewClickWrapper(BaseDialog dialog, DialogClickListener listener)
        {
            mDialog = dialog;
            mListener = listener;
        }

        @Override
        public void onClick(View v)
        {
            mListener.onClick(mDialog, v);
        }
    }
}
