/*
 * Gives a SwipeRefreshLayout's progress spinner a fixed cycle of four flat colors, in the order
 * they are passed.
 */
package app.countdown.util;

import com.brivetor.countdownplus.lite.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshColors {
    public static void applyRefreshColors(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.chameleon_flat_sky_blue, R.color.chameleon_flat_green,
                R.color.chameleon_flat_yellow, R.color.chameleon_flat_red);
    }
}
