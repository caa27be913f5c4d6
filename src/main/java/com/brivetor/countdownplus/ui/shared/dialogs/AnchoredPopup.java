/*
 * Wraps a PopupWindow that shows a given view next to an anchor view. create builds and styles the
 * window, and both show overloads lead into showAtAnchor. showAtAnchor decides, from where the
 * anchor sits on screen, whether the popup opens above or below it and which animation to use. The
 * context is kept only to read the screen size at show time; dismiss and the listener setter pass
 * straight through to the window.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.lib.utils.DisplayUtils;
import com.brivetor.lib.utils.DrawableUtils;

public class AnchoredPopup {

    private final Context context;
    private final PopupWindow window;

    private AnchoredPopup(Context context, PopupWindow window) {
        this.context = context;
        this.window = window;
    }
    
    /**
     * Create a new anchored PopupWindow.
     * @param context the context of the app
     * @param view the view to display inside the popup
     * @param width the width of the popup, or <= 0 to wrap the content
     * @param height the height of the popup, or <= 0 to wrap the content
     * @return a wrapper for the popup
     */
    public static AnchoredPopup create(Context context, View view, int width, int height) {
        // Any non-positive size becomes WRAP_CONTENT, so 0 or -5 both mean the popup sizes itself
        // to the content view.
        if (width <= 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final PopupWindow popup = new PopupWindow(view, width, height);
        // Being outside-touchable and focusable lets a tap outside or the back key close the
        // popup.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(context,
            DisplayUtils.dpToPx(context, 2.0f), Color.WHITE));
        // setElevation only exists from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(context.getResources().getDimension(R.dimen.popupWindowElevation));
        }
        return new AnchoredPopup(context, popup);
    }

    public void dismiss() {
        window.dismiss();
    }

    public AnchoredPopup setOnDismissListener(@Nullable PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
        return this;
    }

    public void show(View anchor) {
        show(anchor, false);
    }

    public void show(View anchor, boolean overlap) {
        showAtAnchor(anchor, overlap, 0, 0);
    }

    public void showAtAnchor(View anchor, boolean overlap, int xOffset, int yOffset) {
        final Point screen = DisplayUtils.getInstance(context).getScreenSize();
        final int[] anchorPos = new int[] { 0, 0 };
        anchor.getLocationInWindow(anchorPos);
        final int[] anchorCenter = new int[2];
        anchorCenter[0] = anchorPos[0] + (int) (anchor.getWidth() / 2.0f);
        anchorCenter[1] = anchorPos[1] + (int) (anchor.getHeight() / 2.0f);

        int gravity = Gravity.BOTTOM;
        int animation = R.style.AppAnimation_DropDownDown;
        // An anchor whose vertical center lies below mid-screen opens the popup upwards. On a 1920
        // px screen, an anchor at y 1500 that is 100 px tall has its center at 1550, which exceeds
        // 960, so TOP gravity and the up animation are used; a center of exactly 960 stays BOTTOM.
        if (anchorCenter[1] > screen.y / 2) {
            gravity = Gravity.TOP;
            animation = R.style.AppAnimation_DropDownUp;
        }

        window.setAnimationStyle(animation);
        PopupWindowCompat.setOverlapAnchor(window, overlap);
        PopupWindowCompat.showAsDropDown(window, anchor, xOffset, yOffset,
            Gravity.CENTER_HORIZONTAL | gravity);
    }

}
