/*
 * Lets a view be rotated, scaled, translated and faded through a zero-length Animation that stays
 * applied. wrap finds or creates one transformer per view and attaches it as the view's animation.
 * Each setter stores its value and invalidates the parent over the union of the view's bounds
 * before and after the change. On each draw, applyTransformation writes the stored alpha and a
 * matrix built from pivot, rotation, scale and translation into the frame's Transformation. The
 * view is held weakly, so methods that need it do nothing or return 0 once it is gone.
 */
package app.html.links;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformer extends Animation {
  public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
  /**
   * Weak keys let a view be collected even while the map still holds its transformer.
   */
  public static final WeakHashMap<View, ViewTransformer> transformers = new WeakHashMap();
  
  public static ViewTransformer wrap(View view)
  {
    ViewTransformer transformer = transformers.get(view);
    // A cached transformer is reused only while it is still the view's current animation; if
    // something else replaced it, a new one is created and attached.
    if ((transformer == null) || (transformer != view.getAnimation()))
    {
      transformer = new ViewTransformer(view);
      transformers.put(view, transformer);
    }
    return transformer;
  }
  
  /**
   * While false, the pivot is the view's center, recomputed from its current size on each use.
   */
  public boolean pivotSet;
  public float pivotX;
  public float pivotY;
  public float rotationX;
  public float rotationY;
  public float rotationZ;
  public float translationX;
  public float translationY;
  public final Camera camera = new Camera();
  public float alpha = 1.0F;
  public float scaleX = 1.0F;
  public float scaleY = 1.0F;
  /**
   * Bounds before the latest change, captured by setters so invalidation also clears where the
   * view was drawn.
   */
  public final RectF oldRect = new RectF();
  public final RectF dirtyRect = new RectF();
  /**
   * Scratch matrix reused by computeBounds; applyTransformation writes into the Transformation's
   * own matrix instead.
   */
  public final Matrix matrix = new Matrix();
  public final WeakReference<View> viewRef;

  public ViewTransformer(View view)
  {
    // Zero duration with fill-after keeps the final transformation applied on every draw once
    // started.
    setDuration(0L);
    setFillAfter(true);
    view.setAnimation(this);
    this.viewRef = new WeakReference(view);
  }

  // Rotation and scale around the pivot (view center unless set), then translation
  private void applyMatrix(Matrix target, View view)
  {
    float width = view.getWidth();
    float height = view.getHeight();
    boolean hasPivot = this.pivotSet;
    float px;
    if (hasPivot) {
      px = this.pivotX;
    } else {
      px = width / 2.0F;
    }
    float py;
    if (hasPivot) {
      py = this.pivotY;
    } else {
      py = height / 2.0F;
    }
    float rx = this.rotationX;
    float ry = this.rotationY;
    float rz = this.rotationZ;
    if ((rx != 0.0F) || (ry != 0.0F) || (rz != 0.0F))
    {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rx);
      camera.rotateY(ry);
      camera.rotateZ(-rz);
      camera.getMatrix(target);
      camera.restore();
      // Moves the pivot to the origin before the rotation and back after, so the rotation turns
      // about the pivot.
      target.preTranslate(-px, -py);
      target.postTranslate(px, py);
    }
    float sx = this.scaleX;
    float sy = this.scaleY;
    if ((sx != 1.0F) || (sy != 1.0F))
    {
      target.postScale(sx, sy);
      // Shifts the result so scaling keeps the pivot fixed: with width 100, pivot 50 and sx 2, the
      // shift is -(50/100)*(200-100) = -50.
      target.postTranslate(-(px / width) * (sx * width - width), -(py / height) * (sy * height - height));
    }
    // Translation is applied last, so it is neither scaled nor rotated.
    target.postTranslate(this.translationX, this.translationY);
  }

  private void captureOldRect()
  {
    View view = this.viewRef.get();
    if (view != null) {
      computeBounds(this.oldRect, view);
    }
  }

  private void computeBounds(RectF rect, View view)
  {
    rect.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
    Matrix boundsMatrix = this.matrix;
    boundsMatrix.reset();
    applyMatrix(boundsMatrix, view);
    boundsMatrix.mapRect(rect);
    // The mapped rect is relative to the view; offsetting by left and top gives parent coordinates
    // for invalidation.
    rect.offset(view.getLeft(), view.getTop());
    // The swaps keep left no greater than right and top no greater than bottom.
    if (rect.right < rect.left)
    {
      float right = rect.right;
      rect.right = rect.left;
      rect.left = right;
    }
    if (rect.bottom < rect.top)
    {
      float bottom = rect.bottom;
      rect.bottom = rect.top;
      rect.top = bottom;
    }
  }

  private void invalidateParent()
  {
    View view = this.viewRef.get();
    if ((view != null) && (view.getParent() != null))
    {
      RectF rect = this.dirtyRect;
      computeBounds(rect, view);
      // The union repaints both the area the view left and the area it now covers; edges are
      // rounded outward to whole pixels.
      rect.union(this.oldRect);
      ((View)view.getParent()).invalidate((int)Math.floor(rect.left), (int)Math.floor(rect.top), (int)Math.ceil(rect.right), (int)Math.ceil(rect.bottom));
    }
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    View view = this.viewRef.get();
    if (view != null)
    {
      transformation.setAlpha(this.alpha);
      applyMatrix(transformation.getMatrix(), view);
    }
  }

  public float getAlpha()
  {
    return this.alpha;
  }

  public float getPivotX()
  {
    return this.pivotX;
  }

  public float getPivotY()
  {
    return this.pivotY;
  }

  public float getRotationX()
  {
    return this.rotationX;
  }

  public float getRotationY()
  {
    return this.rotationY;
  }

  public float getRotationZ()
  {
    return this.rotationZ;
  }

  public float getScaleX()
  {
    return this.scaleX;
  }

  public float getScaleY()
  {
    return this.scaleY;
  }

  public int getScrollX()
  {
    View view = this.viewRef.get();
    int i = 0;
    if (view != null) {
      i = view.getScrollX();
    }
    return i;
  }

  public int getScrollY()
  {
    View view = this.viewRef.get();
    int i = 0;
    if (view != null) {
      i = view.getScrollY();
    }
    return i;
  }

  public float getTranslationX()
  {
    return this.translationX;
  }

  public float getTranslationY()
  {
    return this.translationY;
  }

  public float getX()
  {
    View view = this.viewRef.get();
    if (view == null) {
      return 0.0F;
    }
    return view.getLeft() + this.translationX;
  }

  public float getY()
  {
    View view = this.viewRef.get();
    if (view == null) {
      return 0.0F;
    }
    return view.getTop() + this.translationY;
  }

  public void setAlpha(float value)
  {
    // Alpha does not change the bounds, so only the view itself is invalidated.
    if (this.alpha != value)
    {
      this.alpha = value;
      View view = this.viewRef.get();
      if (view != null) {
        view.invalidate();
      }
    }
  }

  public void setPivotX(float value)
  {
    // Setting either pivot coordinate marks the pivot as set, so the other coordinate switches
    // from the center to its stored value, 0 unless set before.
    if ((!this.pivotSet) || (this.pivotX != value))
    {
      captureOldRect();
      this.pivotSet = true;
      this.pivotX = value;
      invalidateParent();
    }
  }

  public void setPivotY(float value)
  {
    if ((!this.pivotSet) || (this.pivotY != value))
    {
      captureOldRect();
      this.pivotSet = true;
      this.pivotY = value;
      invalidateParent();
    }
  }

  public void setRotationX(float value)
  {
    if (this.rotationX != value)
    {
      captureOldRect();
      this.rotationX = value;
      invalidateParent();
    }
  }

  public void setRotationY(float value)
  {
    if (this.rotationY != value)
    {
      captureOldRect();
      this.rotationY = value;
      invalidateParent();
    }
  }

  public void setRotationZ(float value)
  {
    if (this.rotationZ != value)
    {
      captureOldRect();
      this.rotationZ = value;
      invalidateParent();
    }
  }

  public void setScaleX(float value)
  {
    if (this.scaleX != value)
    {
      captureOldRect();
      this.scaleX = value;
      invalidateParent();
    }
  }

  public void setScaleY(float value)
  {
    if (this.scaleY != value)
    {
      captureOldRect();
      this.scaleY = value;
      invalidateParent();
    }
  }

  public void setScrollX(int value)
  {
    View view = this.viewRef.get();
    if (view != null) {
      // Scrolling goes straight to the view and does not pass through the matrix.
      view.scrollTo(value, view.getScrollY());
    }
  }

  public void setScrollY(int value)
  {
    View view = this.viewRef.get();
    if (view != null) {
      view.scrollTo(view.getScrollX(), value);
    }
  }

  public void setTranslationX(float value)
  {
    if (this.translationX != value)
    {
      captureOldRect();
      this.translationX = value;
      invalidateParent();
    }
  }

  public void setTranslationY(float value)
  {
    if (this.translationY != value)
    {
      captureOldRect();
      this.translationY = value;
      invalidateParent();
    }
  }

  public void setX(float value)
  {
    View view = this.viewRef.get();
    if (view != null) {
      // Converts an absolute left into a translation: with left 40, setX(100) stores translationX
      // 60.
      setTranslationX(value - view.getLeft());
    }
  }

  public void setY(float value)
  {
    View view = this.viewRef.get();
    if (view != null) {
      setTranslationY(value - view.getTop());
    }
  }
}
