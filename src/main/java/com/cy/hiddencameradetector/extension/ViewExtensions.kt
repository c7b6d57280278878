package com.cy.hiddencameradetector.extension

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 获取View的扩展方法
 * @receiver Context
 * @param layoutId Int
 * @return View
 */
fun Context.inflateLayout(layoutId: Int): View {
    // With a null parent, the root's layout attributes get no parent params.
    return inflateView(this, layoutId, null, false)
}

/**
 *
 * @receiver Context
 * @param layoutId Int
 * @param parent ViewGroup
 * @return View
 */
fun Context.inflateLayout(layoutId: Int, parent: ViewGroup): View {
    return inflateLayout(layoutId, parent, true)
}

/**
 * 生成一个根View
 * @receiver Context
 * @param layoutId Int
 * @param parent ViewGroup
 * @param attachToRoot Boolean
 * @return View
 */
fun Context.inflateLayout(layoutId: Int, parent: ViewGroup, attachToRoot: Boolean): View {
    return inflateView(this, layoutId, parent, attachToRoot)
}

/**
 * 生成View
 * @param context Context
 * @param layoutId Int
 * @param parent ViewGroup
 * @param attachToRoot Boolean
 * @return View
 */
private fun inflateView(context: Context, layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean):
        View = LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot)

/**
 * 使用drawable初始化
 * @receiver SimpleDraweeView
 * @param drawable Drawable
 */
fun SimpleDraweeView.loadDrawable(drawable: Drawable) {
    // The new hierarchy holds only the drawable as background and replaces any hierarchy set
    // before.
    val hierarchy = GenericDraweeHierarchyBuilder(context.resources)
            .setBackground(drawable)
            .build()
    setHierarchy(hierarchy)
}

/**
 * View布局加载完毕
 * @receiver T
 * @param callback T.() -> Unit
 */
fun <T : View> T.onLayoutReady(callback: T.() -> Unit) {
    // A view that is already laid out may get no further layout event, so the callback runs
    // immediately.
    if (ViewCompat.isLaidOut(this)) {
        callback(this)
    } else {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // to run the callback only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback(this@onLayoutReady)
            }
        })
    }
}

/**
 * 如果弹窗显示则将弹窗消除
 * @param dialog Dialog?
 */
fun dismissSafe(dialog: Dialog?) {
    if (dialog != null && dialog.isShowing) {
        dialog.dismiss()
    }
}

inline fun <T : ViewGroup, X : View> T.add(view: X, init: X.() -> Unit): X {
    // Init runs before addView, so the view is configured before it joins the parent.
    view.init()
    this.addView(view)
    return view
}

inline fun <T : ViewGroup, X : View> T.add(index: Int, view: X, init: X.() -> Unit): X {
    view.init()
    this.addView(view, index)
    return view
}

fun View.showKeyboard() {
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first because the soft input attaches to the focused view.
    requestFocus()
    imm.showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    val token = windowToken
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(token, 0)
}

@Suppress("UNCHECKED_CAST")
inline fun <T : View> T.click(crossinline block: T.() -> Unit) {
    // The listener only receives this view, so the cast gives back its type T.
    setOnClickListener { (it as T).block() }
}

@Suppress("UNCHECKED_CAST")
inline fun <T : View> T.longClick(crossinline block: T.() -> Boolean) {
    // The block's result tells whether the long click was consumed.
    setOnLongClickListener { (it as T).block() }
}
