/*
 * A title bar view that reads icons, texts, colors and visibility flags from XML attributes,
 * inflates R.layout.layout_head into itself and wires the back, right text and right image clicks.
 * init stores the attribute values in fields, and initView applies them once through the same
 * public setters callers use later. Because of this, the title, right text and right image setters
 * only ever make a view visible and never hide it. A back click goes to the interface listener
 * first, then to the lambda, and otherwise finishes the hosting Activity. Listener fields are read
 * at click time, so they can be set at any point after construction.
 */
package com.fennora.basic.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.html.links.Logger
import com.bumptech.glide.Glide
import com.fennora.basic.R

class HeadLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    private val context: Context = mContext
    private var leftImg: Drawable? = null
    private var rightImg: Drawable? = null
    private var title: String? = null
    private var rightText: String? = null
    /**
     * Colors read from attributes; 0 means unset and keeps the layout's own color, except for
     * leftImgColor, where 0 gives a black tint.
     */
    private var bgColor = 0
    private var leftImgColor = 0
    private var titleColor = 0
    private var rightTextColor = 0
    private var hideBottom = false
    private var hideLeft = false
    var backView: ImageView? = null
    var rightImgView: ImageView? = null
    private var titleView: TextView? = null
    private var rightTitleView: TextView? = null
    var bottomView: View? = null
    private var onBackListener: OnBackListener? = null
    private var onRightTitleListener: OnRightTitleClickListener? = null
    private var onRightImgListener: OnRightImgClickListener? = null
    /**
     * Lambda back handler, used only when onBackListener is null.
     */
    var backListener: (() -> Unit)? = null

    interface OnBackListener {
        /**
         * 返回
         */
        fun onBack()
    }

    interface OnRightTitleClickListener {
        /**
         * 右侧文字点击
         */
        fun onRightTitleClick()
    }

    interface OnRightImgClickListener {
        /**
         * 右侧图片点击
         */
        fun onRightImgClick()
    }

    init {
        val array =
            mContext.obtainStyledAttributes(attrs, R.styleable.HeadLayout)
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            leftImg = array.getDrawable(R.styleable.HeadLayout_head_left_img)
            rightImg = array.getDrawable(R.styleable.HeadLayout_head_right_img)
            title = array.getString(R.styleable.HeadLayout_head_title)
            rightText = array.getString(R.styleable.HeadLayout_head_right_text)
            bgColor = array.getInt(R.styleable.HeadLayout_head_bg_color, 0)
            leftImgColor = array.getColor(R.styleable.HeadLayout_head_leftimg_color, 0)
            titleColor = array.getInt(R.styleable.HeadLayout_head_title_color, 0)
            rightTextColor = array.getInt(R.styleable.HeadLayout_head_right_text_color, 0)
            // When the attribute is absent this defaults to true, so the bottom view is hidden
            // unless XML sets it to false.
            hideBottom = array.getBoolean(R.styleable.HeadLayout_head_hide_bottom, true)
            hideLeft = array.getBoolean(R.styleable.HeadLayout_head_hide_left, false)
        } finally {
            array.recycle()
        }
        // Must run after the attributes are read, because initView applies those fields.
        initView()
    }

    /**
     * Only switches between VISIBLE and GONE; if the bottom view is INVISIBLE, neither branch runs
     * and it stays INVISIBLE.
     */
    fun setHideBottom(mHideBottom: Boolean) {
        if (bottomView != null && bottomView?.visibility == VISIBLE && mHideBottom) {
            bottomView?.visibility = GONE
        }
        if (bottomView != null && bottomView?.visibility == GONE && !mHideBottom) {
            bottomView?.visibility = VISIBLE
        }
    }

    private fun initView() {
        // The layout is inflated without a parent and then attached with addView below.
        val view = View.inflate(context, R.layout.layout_head, null)
        backView = view.findViewById(R.id.ivBack)
        titleView = view.findViewById(R.id.tvHeadTitle)
        rightTitleView = view.findViewById(R.id.tvRightTitle)
        rightImgView = view.findViewById(R.id.ivRightImg)
        bottomView = view.findViewById<ImageView>(R.id.ivBottom)
        val bottomView = view.findViewById<ImageView>(R.id.ivBottom)
        bottomView.visibility = if (hideBottom) GONE else VISIBLE
        backView?.visibility = if (hideLeft) GONE else VISIBLE
        val imageResource = ContextCompat.getDrawable(context, R.mipmap.back)
        imageResource?.clearColorFilter()
        addView(view)
        backView?.setOnClickListener {
            // Priority order: interface listener, then lambda, then finishing the Activity if the
            // context is one.
            when {
                onBackListener != null -> {
                    onBackListener!!.onBack()
                }
                backListener != null -> {
                    backListener?.invoke()
                }
                else -> {
                    (context as? Activity)?.finish()
                }
            }
        }
        // onRightTitleListener is looked up on each click, so setting it later still takes effect.
        rightTitleView!!.setOnClickListener {
            onRightTitleListener?.onRightTitleClick()
        }
        rightImgView!!.setOnClickListener {
            onRightImgListener?.onRightImgClick()
        }
        // findViewById works here because the inflated layout was already added as a child.
        if (bgColor != 0) {
            findViewById<FrameLayout>(R.id.headframe).setBackgroundColor(bgColor)
        }
        if (titleColor != 0) {
            titleView!!.setTextColor(titleColor)
        }
        if (rightTextColor != 0) {
            rightTitleView!!.setTextColor(rightTextColor)
        }
        // Stored attribute values go through the public setters, so null or empty ones leave the
        // layout defaults untouched.
        setTitle(title)
        setLeftImg(leftImg)
        setRightTitle(rightText)
        setRightImg(rightImg)
        setLeftImgColor(leftImgColor)
    }

    fun setOnBackListener(mOnBackListener: OnBackListener) {
        onBackListener = mOnBackListener
    }

    fun setOnBackListener(mOnBackListener: () -> Unit) {
        backListener = mOnBackListener
    }

    fun setOnRightTitleClickListener(mOnRightTitleClickListener: OnRightTitleClickListener) {
        onRightTitleListener = mOnRightTitleClickListener
    }

    /**
     * This replaces the view's click listener, so an OnRightTitleClickListener set through the
     * other overload is no longer called.
     */
    fun setOnRightTitleClickListener(mRightTextClick: (() -> Unit)) {
        rightTitleView?.setOnClickListener { mRightTextClick() }
    }

    fun setOnRightImgClickListener(mOnRightImgClickListener: OnRightImgClickListener) {
        onRightImgListener = mOnRightImgClickListener
    }

    fun setTitle(title: String?) {
        // TextUtils.isEmpty is true for both null and "", and in that case the text and visibility
        // stay as they were.
        if (!TextUtils.isEmpty(title)) {
            titleView!!.text = title
            titleView!!.visibility = VISIBLE
        }
    }

    fun setTitleColor(res: Int) {
        // res is a color resource id, not a color value.
        titleView?.setTextColor(resources.getColor(res))
    }

    fun setRightTitle(rightText: String?) {
        if (!TextUtils.isEmpty(rightText)) {
            rightTitleView!!.text = rightText
            rightTitleView!!.visibility = VISIBLE
        }
    }

    /**
     * If res cannot be resolved as a string resource, the error is logged and the number itself is
     * shown as the text.
     */
    fun setRightTitle(res: Int) {
        try {
            rightTitleView!!.setText(res)
        } catch (exc: Exception) {
            Logger.logError(exc.message ?: "")
            rightTitleView!!.text = "$res"
        }
        rightTitleView!!.visibility = VISIBLE
    }

    fun setLeftImg(icon: Drawable?) {
        if (icon != null) {
            backView!!.setImageDrawable(icon)
            backView!!.visibility = VISIBLE
        }
    }

    /**
     * Re-sets backView to either the XML left drawable or the built-in back icon, replacing any
     * image set through setLeftImg. The XML drawable is tinted in place, while the built-in icon
     * is mutated and wrapped first. A color of 0 means black.
     */
    @Synchronized
    fun setLeftImgColor(color: Int) {
        Logger.logError("color :::$color")
        if (leftImg != null) {

            leftImg?.let {
                DrawableCompat.setTint(it, if (color == 0) resources.getColor(R.color.black) else color)
                backView?.setImageDrawable(leftImg)
            }
        } else {
            val drawable = ContextCompat.getDrawable(getContext(), R.mipmap.back)
            // mutate gives this drawable its own state, so the tint does not carry over to other
            // uses of the same mipmap.
            val wrapDrawable = DrawableCompat.wrap(drawable!!.mutate())
            DrawableCompat.setTint(
                wrapDrawable,
                if (color == 0) resources.getColor(R.color.black) else color
            )
            backView?.setImageDrawable(wrapDrawable)
        }
    }

    fun setRightImg(rightImg: Drawable?) {
        if (rightImg != null) {
            rightImgView!!.setImageDrawable(rightImg)
            rightImgView!!.visibility = VISIBLE
        }
    }

    /**
     * Glide loads the url asynchronously into backView; an empty or null-free blank string leaves
     * the view unchanged.
     */
    fun setLeftImg(url: String) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(backView!!)
            backView!!.visibility = VISIBLE
        }
    }

    fun setRightImg(url: String) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(rightImgView!!)
            rightImgView!!.visibility = VISIBLE
        }
    }

    /**
     * This sets the view's background, not its image, so any drawable already set on backView
     * still draws on top.
     */
    fun setLeftImg(res: Int) {
        try {
            backView!!.setBackgroundResource(res)
            backView!!.visibility = VISIBLE
        } catch (exc: Exception) {
            Logger.logError(exc.message ?: "")
        }
    }

    /**
     * Like setLeftImg(res), this sets the background of rightImgView, and a failure is only
     * logged, leaving visibility unchanged.
     */
    fun setRightImg(res: Int) {
        try {
            rightImgView!!.setBackgroundResource(res)
            rightImgView!!.visibility = VISIBLE
        } catch (exc: Exception) {
            Logger.logError(exc.message ?: "")
        }
    }
}
