package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import g.e.a.m.k.h_2;
import g.e.a.q.g_2;
import g.e.a.q.j.n_2;
import g.e.a.q.j.p_2;

public class GlideImageLoader implements g.s.c.a {

    @Override
    public void a(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final g.s.c.b callback) {
        // Both listener callbacks return false so Glide still puts the result into imageView.
        g.e.a.b.a(fragment).e().a(url).a(((g_2) new g_2().a(h_2.d)).k()).b(new g.e.a.q.f_2<g.e.a.m.m.h.b>(){

            @Override
            public boolean a(g.e.a.m.m.h.b resource, Object model, p_2<g.e.a.m.m.h.b> target, DataSource dataSource, boolean isFirstResource) {

                // Success passes null rather than the loaded resource.
                callback.a(null);
                return false;
            }

            @Override
            public boolean a(@Nullable GlideException e, Object model, p_2<g.e.a.m.m.h.b> target, boolean isFirstResource) {
                callback.a();
                return false;
            }
        }).a(imageView);
    }

    @Override
    public void b(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final g.s.c.b callback) {
        // No into(ImageView) is used; the bitmap is set by hand, after the callback fires.
        g.e.a.b.a(fragment).a().a(url).a(new g_2().m()).b(new n_2<Bitmap>() {
            @Override
            public void a(@NonNull Bitmap resource, @Nullable g.e.a.q.k.f_2<? super Bitmap> transition) {
                callback.a();
                imageView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void a(@NonNull Fragment fragment) {
        // Pauses requests tied to this fragment.
        g.e.a.b.a(fragment).onStop();
    }

    @Override
    public void a(@NonNull Context context) {
        g.e.a.b.a(context).b();
    }
}
