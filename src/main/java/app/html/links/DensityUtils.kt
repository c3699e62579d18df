package app.html.links

import android.content.Context

object DensityUtils {

    /**
     * dp to whole pixels at the screen's density, rounded.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 rounds the result: 10 dp at density 2.75 is 27.5, which gives 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
