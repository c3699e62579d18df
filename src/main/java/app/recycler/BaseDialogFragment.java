/*
 * Base for full-screen dialog fragments with no title. Subclasses supply the content view and a
 * back-key handler, and they may override initView. onCreateView removes the title, runs initView,
 * installs a back-key listener and only then builds the content. onActivityCreated, which runs
 * after that, makes the window transparent and stretches it to fill the parent. The BaseView
 * methods are left empty, so subclasses override only the ones they use.
 */
package app.recycler;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.jetbrains.annotations.NotNull;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, BaseView {
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initView() {
    }

    public abstract void onBackPressed();

    @Nullable
    @Override
    public Context getContext() {
        // Returns the host activity, or null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background means only the content view is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, which is why this comes
        // before createContentView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题;
        initView();
        // Returning true consumes the back key, so the dialog's own cancel-on-back does not run
        // and closing is left to onBackPressed.
        getDialog().setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
            return false;
        });
        return createContentView(inflater, container, savedInstanceState);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dismisses first, then lets the subclass react.
            dismiss();
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onError(@NotNull String error) {

    }

    @Override
    public void showToast(@NotNull String msg) {

    }

    /**
     * Called from the dialogs' onDestroyView; this base keeps no view cache.
     */
    public void clearCache() {
    }
}
