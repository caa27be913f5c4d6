/*
 * Turns lifecycle and visibility signals into onVisible and onInvisible callbacks, fired only when
 * the combined visible state actually changes. With the user-visible hint in use, the fragment
 * counts as visible only when resumed, hinted visible and parentVisible. parentVisible starts
 * false, onCancel sets it and onConfirm clears it; without the hint, being resumed is enough.
 */
package ui.base;

public abstract class LazyLoadFragment extends DisposingFragment implements ActionListener {

    private boolean resumed = false;
    private boolean parentVisible = false;
    private boolean visibleState = false;

    private void updateVisibility() {
        boolean visible;
        if (usesUserVisibleHint()) visible = parentVisible && resumed && getUserVisibleHint();
        else visible = resumed;

        // Repeated signals that leave the state unchanged fire no callback, so onResume twice in a
        // row calls onVisible at most once.
        if (visible == visibleState) return;
        visibleState = visible;

        if (visibleState) {
            String simpleName = getClass().getSimpleName();
            onVisible();
        } else {
            String simpleName = getClass().getSimpleName();
            onInvisible();
        }
    }

    @Override
    public void onConfirm() {
        parentVisible = false;
        updateVisibility();
    }

    protected boolean isLazyVisible() {
        return visibleState;
    }

    protected abstract void onInvisible();

    protected abstract void onVisible();

    @Override
    public void onCancel() {
        parentVisible = true;
        String simpleName = getClass().getSimpleName();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        String simpleName = getClass().getSimpleName();
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String simpleName = getClass().getSimpleName();
        updateVisibility();
    }

    /**
     * Override to return false so that only onResume and onPause decide visibility.
     */
    protected boolean usesUserVisibleHint() {
        return true;
    }
}
