/*
 * Holds nothing; the constructor takes an Activity and discards it.
 */
package app.di.modules.screens.editor;

import android.app.Activity;

public class EditorModule {
    public EditorModule(Activity activity) {}
}
