/*
 * Configures a list collection widget by supplying COLLECTION_LIST to the collection configuration
 * base.
 */
package com.brivetor.countdownplus.ui.widgets;

import com.brivetor.countdownplus.types.AndroidWidgetType;

public class ConfigureListWidgetActivity extends BaseConfigureCollectionWidgetActivity {
    @Override protected AndroidWidgetType getWidgetType() {
        return AndroidWidgetType.COLLECTION_LIST;
    }
}
