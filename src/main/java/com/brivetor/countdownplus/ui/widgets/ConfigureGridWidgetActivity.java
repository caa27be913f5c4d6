/*
 * Configures a grid collection widget by supplying COLLECTION_GRID to the collection configuration
 * base.
 */
package com.brivetor.countdownplus.ui.widgets;

import com.brivetor.countdownplus.types.AndroidWidgetType;

public class ConfigureGridWidgetActivity extends BaseConfigureCollectionWidgetActivity {
    @Override protected AndroidWidgetType getWidgetType() {
        return AndroidWidgetType.COLLECTION_GRID;
    }
}
