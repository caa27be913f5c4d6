/*
 * Persistent link between one home-screen app widget (appWidgetId) and an optional countdown, with
 * the widget's type and style stored as enum constant names in strings. Setters write the new
 * value and call markDirty only when it actually changes. getType and getStyle turn the stored
 * names back into AndroidWidgetType and AndroidWidgetStyle values, and getWidget asks the type for
 * a renderer. getTypeName and getStyleName expose the raw strings.
 */
package com.brivetor.countdownplus.data.db.models;

import android.text.TextUtils;

import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.widgets.WidgetRenderer;

import java.util.Locale;

import com.annimon.stream.Objects;

public class AndroidWidget extends BaseEntity {

    private Long _id;

    private int appWidgetId;

    private Long countdownId;

    /**
     * Holds an AndroidWidgetType constant name; it is read back with Enum.valueOf, so it must
     * match a constant exactly.
     */
    private String type;

    private String style;

    /**
     * Free-form payload exposed through getTag and setTag.
     */
    private String data;


    public AndroidWidget() {
        super();
    }


    // ---------------------------------------------------------------------------------------------
    // --- Setters
    // ---------------------------------------------------------------------------------------------

    public void setAppWidgetId(int newAppWidgetId) {
        if (appWidgetId != newAppWidgetId) {
            appWidgetId = newAppWidgetId;
            markDirty();
        }
    }

    public void setId(Long id) {
        if (!Objects.equals(_id, id)) {
            this._id = id;
            markDirty();
        }
    }

    public void setStyle(String style) {
        if (!Objects.equals(this.style, style)) {
            this.style = style;
            markDirty();
        }
    }

    public void setCountdownId(Long countdownId) {
        if (!Objects.equals(this.countdownId, countdownId)) {
            this.countdownId = countdownId;
            markDirty();
        }
    }

    @Override
    public Long getId() {
        return _id;
    }

    public void setType(String type) {
        if (!Objects.equals(this.type, type)) {
            this.type = type;
            markDirty();
        }
    }

    @Override
    public String getTag() {
        return data;
    }

    @Override
    public void setTag(String newData) {
        if (!Objects.equals(this.data, newData)) {
            data = newData;
            markDirty();
        }
    }

    /**
     * Method required by BaseEntity.
     */
    @Override
    public boolean isValid() {
        return daoSession != null;
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;

        if (daoSession != null)
            daoSession.getAndroidWidgetDao();
    }


    // ---------------------------------------------------------------------------------------------
    // --- API methods
    // ---------------------------------------------------------------------------------------------

    public AndroidWidgetStyle getStyle() {
        // A null or empty style yields null; any other string must be an exact AndroidWidgetStyle
        // name, or valueOf throws IllegalArgumentException.
        return TextUtils.isEmpty(style) ? null : AndroidWidgetStyle.valueOf(style);
    }

    @Override
    public String toString() {
        // data is quoted in the output so empty or blank tags stay visible.
        return String.format(Locale.US, "AndroidWidget %d: appWidgetId=%d type=%s style=%s data='%s'",
            _id, appWidgetId, type, style, data);
    }

    public AndroidWidgetType getType() {
        // Unlike getStyle there is no empty check: a null type makes valueOf throw
        // NullPointerException, and an unknown name throws IllegalArgumentException.
        return AndroidWidgetType.valueOf(type);
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public WidgetRenderer getWidget() {
        // Resolves the type on each call, so the same enum-name rules as getType apply.
        return getType().createWidgetProvider();
    }

    public String getStyleName() {
        return style;
    }

    public Long getCountdownId() {
        return countdownId;
    }

    public String getTypeName() {
        return type;
    }

    /**
     * Constructor
     */
    public AndroidWidget(
            Long id,
          int appWidgetId,
          Long countdownId,
          String type,
          String style,
          String data) {
        this._id = id;
        this.appWidgetId = appWidgetId;
        this.countdownId = countdownId;
        this.type = type;
        this.style = style;
        this.data = data;
    }

    private transient DaoSession daoSession;
}
