/*
 * Binds the views of a MainActivityContact screen to its fields and clears them again. bind finds
 * each view by resource id in source through the finder, which fails if a required view is
 * missing, then casts it to the field's declared type. unbind nulls the same ten fields so the
 * target no longer holds those views. bind has to run before code reads the fields, which
 * MainActivityContact ensures by calling ButterKnife.bind right after setContentView.
 */
package cn.lorvaria.minecraftassist.online;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.lorvaria.minecraftassist.R;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

/**
 * T is bounded by MainActivityContact so the binder can assign that class's package-visible fields
 * directly.
 */
public class MainActivityContact$$ViewBinder<T extends cn.lorvaria.minecraftassist.online.MainActivityContact> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local reference is reused for every lookup; each pair of lines below finds a view
        // and then casts it, and the quoted field name is used only to build the failure message.
        View view;
        view = (View) finder.findRequiredView(source, R.id.mode_btn, "field 'modeBtn'");
        target.modeBtn = finder.castView(view, R.id.mode_btn, "field 'modeBtn'");
        view = (View) finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
        target.btnSearch = finder.castView(view, R.id.btn_search, "field 'btnSearch'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.download_btn, "field 'downloadBtn'");
        target.downloadBtn = finder.castView(view, R.id.download_btn, "field 'downloadBtn'");
        view = (View) finder.findRequiredView(source, R.id.layout_zxxw, "field 'layoutZxxw'");
        target.layoutZxxw = finder.castView(view, R.id.layout_zxxw, "field 'layoutZxxw'");
        view = (View) finder.findRequiredView(source, R.id.mode_btn_layout, "field 'modeBtnLayout'");
        target.modeBtnLayout = finder.castView(view, R.id.mode_btn_layout, "field 'modeBtnLayout'");
        view = (View) finder.findRequiredView(source, R.id.layout_php5, "field 'layoutPhp5'");
        target.layoutPhp5 = finder.castView(view, R.id.layout_php5, "field 'layoutPhp5'");
        view = (View) finder.findRequiredView(source, R.id.layout_php7, "field 'layoutPhp7'");
        target.layoutPhp7 = finder.castView(view, R.id.layout_php7, "field 'layoutPhp7'");
        view = (View) finder.findRequiredView(source, R.id.layout_list, "field 'layoutList'");
        target.layoutList = finder.castView(view, R.id.layout_list, "field 'layoutList'");
        view = (View) finder.findRequiredView(source, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
        target.progressBarCircularIndeterminate = finder.castView(view, R.id.progressBarCircularIndeterminate, "field 'progressBarCircularIndeterminate'");
    }

    @Override
    public void unbind(T target) {
        // Fields are nulled in the same order bind filled them; any field read after unbind is
        // null.
        target.modeBtn = null;
        target.btnSearch = null;
        target.toolbar = null;
        target.downloadBtn = null;
        target.layoutZxxw = null;
        target.modeBtnLayout = null;
        target.layoutPhp5 = null;
        target.layoutPhp7 = null;
        target.layoutList = null;
        target.progressBarCircularIndeterminate = null;
    }
}
