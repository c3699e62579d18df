/*
 * Base activity that places CachedViewFragment pages in one container view (containerId) and finds
 * them again by the tag each fragment returns from getTitle(). The overloads pass their arguments
 * down to replaceFragmentInternal, addFragment or addFragmentInternal. Each of these gets
 * supportFragmentManager, begins a new transaction, applies custom animations only when the enter
 * animation id is non-zero, and commits. switchFragment and showOrAddFragment call hasFragment to
 * choose between changing the visibility of a fragment that is already present and adding or
 * replacing it. mFragmentManager and transaction are shared fields that every operation
 * overwrites, and a separate map caches views found by id.
 */
package com.fennora.basic.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.recycler.CachedViewFragment
import app.recycler.BaseView
import java.util.HashMap

/**
 * @describe Fragment
 */
abstract class BaseFragmentActivity<V : BaseView, T : BasePresenter<V>> : BaseActivity<V, T>() {

    /**
     * 内容容器的Id
     */
    open var containerId: Int = 0

    /**
     * Assigned from supportFragmentManager in onCreate and in most methods; switchFragment and
     * showOrAddFragment read it with !!, so they depend on an earlier assignment.
     */
    var mFragmentManager: FragmentManager? = null
    /**
     * Holds the transaction begun most recently. Every method begins a fresh one, so after a
     * commit this field refers to a transaction that is finished.
     */
    var transaction: FragmentTransaction? = null

    /**
     * 替换Fragment
     */
    @JvmOverloads
    fun replaceFragment(fragment: CachedViewFragment, addToBackStack: Boolean = false,
                        customEnterAnimName: Int = 0,
                        customExitAnimName: Int = 0,
                        customPopEnterAnimName: Int = 0,
                        customPopExitAnimName: Int = 0) {
        // Delegates with null arguments, so no Bundle is attached to the fragment.
        replaceFragment(fragment, null, addToBackStack, customEnterAnimName, customExitAnimName,
                customPopEnterAnimName, customPopExitAnimName)
    }

    /**
     * 替换Fragment
     */
    fun replaceFragment(fragment: CachedViewFragment, args: Bundle?, addToBackStack: Boolean,
                        customEnterAnimName: Int,
                        customExitAnimName: Int,
                        customPopEnterAnimName: Int,
                        customPopExitAnimName: Int) {
        // Passes a null fromFragment, so nothing is explicitly hidden before the replace.
        replaceFragmentInternal(null, fragment, args, addToBackStack, customEnterAnimName, customExitAnimName,
                customPopEnterAnimName, customPopExitAnimName)
    }

    fun replaceFragmentInternal(fromFragment: CachedViewFragment?, fragment: CachedViewFragment, args: Bundle?, addToBackStack: Boolean, customEnterAnimName: Int, customExitAnimName: Int, customPopEnterAnimName: Int, customPopExitAnimName: Int) {
        mFragmentManager = supportFragmentManager
        transaction = mFragmentManager!!.beginTransaction()
        // With an enter id of 0, the exit and pop ids are ignored even when they are non-zero.
        if (customEnterAnimName != 0) {
            transaction!!.setCustomAnimations(customEnterAnimName, customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
        }
        if (fromFragment != null) {
            // The hide goes into the same transaction as the replace, so both take effect in one
            // commit.
            transaction!!.hide(fromFragment)
        }
        // The title becomes the tag that hasFragment, showFragment and switchFragment later look
        // up. If two fragments share a title, only one of them is found by tag.
        transaction!!.replace(containerId, fragment, fragment.getTitle())
        if (addToBackStack) {
            // The back stack entry here is named after the title, while addFragment and
            // addFragmentInternal always use "back".
            transaction!!.addToBackStack(fragment.getTitle())
        }
        // Uses plain commit(), unlike the add and show paths, which use commitAllowingStateLoss.
        transaction!!.commit()
    }

    /**
     * 切换Fragment
     */
    fun switchFragment(fromFragment: CachedViewFragment?, to: CachedViewFragment, addToBackStack: Boolean,
                       customEnterAnimName: Int,
                       customExitAnimName: Int,
                       customPopEnterAnimName: Int,
                       customPopExitAnimName: Int) {
        // hasFragment is evaluated first and assigns mFragmentManager, which the else branch then
        // reads. Example: if the target's tag is not found, or fromFragment is null, the method
        // replaces; if both fragments are present, it only hides one and shows the other.
        if (!hasFragment(to.getTitle()) || fromFragment == null) {
            replaceFragmentInternal(fromFragment, to, null, addToBackStack, customEnterAnimName, customExitAnimName,
                    customPopEnterAnimName, customPopExitAnimName)
        } else {
            transaction = mFragmentManager!!.beginTransaction()
            if (customEnterAnimName != 0) {
                transaction!!.setCustomAnimations(customEnterAnimName, customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
            }
            // Only visibility changes on this path, and addToBackStack is not applied.
            transaction!!
                    .hide(fromFragment)
                    .show(to)
                    .commit()
        }
    }

    /**
     * 切换Fragment(已存在时隐藏fromFragment并显示新页面，否则添加新页面)
     */
    fun showOrAddFragment(fromFragment: CachedViewFragment?, to: CachedViewFragment, addToBackStack: Boolean,
                          customEnterAnimName: Int,
                          customExitAnimName: Int,
                          customPopEnterAnimName: Int,
                          customPopExitAnimName: Int) {

        // An IllegalStateException from a commit or from executePendingTransactions is printed and
        // swallowed, so the caller is not told that the switch failed.
        try {
            // A fragment counts as present if it is already added or if its title is found as a
            // tag. When isAdded is true, hasFragment is skipped.
            if (to.isAdded || hasFragment(to.getTitle())) {
                transaction = mFragmentManager!!.beginTransaction()
                if (customEnterAnimName != 0) {
                    transaction!!.setCustomAnimations(customEnterAnimName, customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
                }
                (if (fromFragment != null) transaction!!.hide(fromFragment).show(to) else transaction!!.show(to)).commitAllowingStateLoss()
            } else {
                // The target is not present yet, so it is added on top of the container and
                // fromFragment may be hidden in the same transaction.
                addFragmentInternal(fromFragment, to, null, addToBackStack, customEnterAnimName,
                        customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
            }
            // Runs the committed transaction immediately, so isAdded and tag lookups made right
            // after this call already see the result.
            supportFragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }


    /**
     * 隐藏Fragment
     *
     * @param targetFragment 要隐藏的Fragment
     */
    fun hideFragment(targetFragment: CachedViewFragment?) {
        // Hides on a transaction of its own and commits it, like the show paths.
        if (targetFragment != null) {
            transaction = supportFragmentManager.beginTransaction()
            transaction!!.hide(targetFragment).commitAllowingStateLoss()
        }
    }

    /**
     * 添加Fragment
     */
    @JvmOverloads
    fun addFragment(fragment: CachedViewFragment, args: Bundle? = null, addToBackStack: Boolean = true,
                    customEnterAnimName: Int = 0,
                    customExitAnimName: Int = 0,
                    customPopEnterAnimName: Int = 0,
                    customPopExitAnimName: Int = 0) {
        // Unlike replace, this adds the fragment on top of whatever the container already holds,
        // and every back stack entry is named "back".
        mFragmentManager = supportFragmentManager
        transaction = mFragmentManager!!.beginTransaction()
        if (customEnterAnimName != 0) {
            transaction!!.setCustomAnimations(customEnterAnimName, customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
        }
        // The Bundle is applied only to a fragment that is not yet added; for an added fragment,
        // args are silently ignored.
        if (args != null && !fragment.isAdded) {
            fragment.arguments = args
        }
        transaction!!.add(containerId, fragment, fragment.getTitle())
        if (addToBackStack) {
            transaction!!.addToBackStack("back")
        }
        transaction!!.commitAllowingStateLoss()
    }

    /**
     * 添加Fragment
     */
    fun addFragment(fragment: CachedViewFragment, addToBackStack: Boolean,
                    customEnterAnimName: Int,
                    customExitAnimName: Int,
                    customPopEnterAnimName: Int,
                    customPopExitAnimName: Int) {
        // Delegates with null args, so no Bundle is set.
        addFragment(fragment, null, addToBackStack, customEnterAnimName,
                customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
    }

    fun addFragmentInternal(fromFragment: CachedViewFragment?, to: CachedViewFragment, args: Bundle?, addToBackStack: Boolean,
                            customEnterAnimName: Int,
                            customExitAnimName: Int,
                            customPopEnterAnimName: Int,
                            customPopExitAnimName: Int) {
        mFragmentManager = supportFragmentManager
        transaction = mFragmentManager!!.beginTransaction()
        if (customEnterAnimName != 0) {
            transaction!!.setCustomAnimations(customEnterAnimName, customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
        }
        // Unlike addFragment, args are set here whether or not the fragment is already added.
        if (args != null) {
            to.arguments = args
        }
        // fromFragment is hidden only when the target is new both by isAdded and by tag. This is
        // always true when showOrAddFragment reaches this method, but it guards other callers.
        if (fromFragment != null && !to.isAdded && !hasFragment(to.getTitle())) {
            transaction!!.hide(fromFragment)
        }
        transaction!!.add(containerId, to, to.getTitle())
        if (addToBackStack) {
            transaction!!.addToBackStack("back")
        }
        transaction!!.commitAllowingStateLoss()
    }

    /**
     * 移除Fragment
     */
    @JvmOverloads
    fun removeFragment(fragment: CachedViewFragment?, customEnterAnimName: Int = 0,
                       customExitAnimName: Int = 0,
                       customPopEnterAnimName: Int = 0,
                       customPopExitAnimName: Int = 0) {
        mFragmentManager = supportFragmentManager
        transaction = mFragmentManager!!.beginTransaction()
        if (customEnterAnimName != 0) {
            transaction!!.setCustomAnimations(customEnterAnimName, customExitAnimName, customPopEnterAnimName, customPopExitAnimName)
        }
        // The caller must pass a non-null fragment; a null argument fails at the !! with a
        // NullPointerException.
        transaction!!.remove(fragment!!)
        transaction!!.commit()
    }

    /**
     * 判断是否存在Fragment
     */
    fun hasFragment(tag: String?): Boolean {
        // Re-reads supportFragmentManager, so callers such as switchFragment can use
        // mFragmentManager after this returns. A null tag is passed straight to findFragmentByTag.
        mFragmentManager = supportFragmentManager
        // Casting to CachedViewFragment throws ClassCastException if a fragment of another type holds
        // that tag.
        return mFragmentManager!!.findFragmentByTag(tag) as CachedViewFragment? != null
    }

    /**
     * 显示Fragment
     */
    fun showFragment(tag: String?) {
        mFragmentManager = supportFragmentManager
        // An unknown tag gives null, and nothing is shown; a fragment of another type under that
        // tag fails the cast.
        val fragment = mFragmentManager!!.findFragmentByTag(tag) as CachedViewFragment?
        if (fragment != null) {
            // Shows on a transaction of its own and commits it.
            transaction = mFragmentManager!!.beginTransaction()
            transaction!!.show(fragment).commitAllowingStateLoss()
        }
    }

    /**
     * 当前可见Fragment。
     */
    fun findVisibleFragment(): CachedViewFragment? {
        // Re-reads the manager, so the list reflects the current state of the activity.
        mFragmentManager = supportFragmentManager
        val fragments = mFragmentManager!!.fragments
        // Returns the first visible fragment in the manager's list order; a fragment that is not a
        // CachedViewFragment fails the cast.
        for (fragment in fragments) {
            if (fragment != null && fragment.isVisible)
                return fragment as CachedViewFragment
        }
        return null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the field is already set for anything that runs
        // during or after the parent's creation; initData runs last.
        mFragmentManager = supportFragmentManager
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    fun initData(savedInstanceState: Bundle?) {}
    override fun onResume() {
        super.onResume()
    }

    /**
     * Created on first use and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun getTransparentColor(): Int {
        // Returns the resource id of the framework transparent color, not the resolved color
        // value.
        return android.R.color.transparent
    }

    /**
     * Example: the first call with an id runs findViewById and stores the result, and later calls
     * return the stored view without a lookup. A stored null fails the null check, so a missing
     * view is looked up again on every call.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Cached views are kept until this is called, so call it whenever the views behind the cached
     * ids are replaced.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
