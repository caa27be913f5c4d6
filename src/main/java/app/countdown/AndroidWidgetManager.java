/*
 * Stores home-screen widget records keyed by the system's widget id, each pointing at a target
 * countdown with a type and style name. register reuses an existing record only while the system
 * still knows its widget id. A record whose id the system no longer knows is deleted, and a fresh
 * one is saved in its place.
 */
package app.countdown;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.AndroidWidgetDao;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;

import timber.log.Timber;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AndroidWidgetManager extends EntityManager<AndroidWidget> {

    private final Query<AndroidWidget> byAppWidgetId;
    private final Query<AndroidWidget> byTarget;

    AndroidWidgetManager(App app, DataStore manager, AndroidWidgetDao dao, org.greenrobot.eventbus.EventBus bus) {
        super(app, manager, dao, bus);

        QueryBuilder<AndroidWidget> qb = dao.queryBuilder();
        // Parameter 0 binds the widget id.
        qb.where(AndroidWidgetDao.Properties.AppWidgetId.eq(0));
        byAppWidgetId = qb.build();

        qb = dao.queryBuilder();
        // Parameter 0 binds the target id; collection widget types are excluded, so findByTargetId
        // sees only the other widget types.
        qb.where(
                AndroidWidgetDao.Properties.TargetId.eq(0),
                AndroidWidgetDao.Properties.Type.notIn(AndroidWidgetType.getCollectionTypeNames()));
        byTarget = qb.build();
    }

    public void deleteWidget(AndroidWidget widget) {
        delete(widget);
    }

    public AndroidWidget findByAppWidgetId(int widgetId) {
        Query<AndroidWidget> query = byAppWidgetId.forCurrentThread();
        query.setParameter(0, widgetId);
        // Returns null when no record has this widget id.
        return query.unique();
    }

    public AndroidWidget findByTargetId(long targetId) {
        Query<AndroidWidget> query = byTarget.forCurrentThread();
        query.setParameter(0, targetId);
        return query.unique();
    }

    public AndroidWidget register(int widgetId, long target, AndroidWidgetType type, AndroidWidgetStyle style) {
        AndroidWidget widget = findByAppWidgetId(widgetId);
        if (widget != null) {
            Timber.wtf("Widget id already register: %d", widgetId);
            // Asks the system whether this widget id is still bound to a widget; null means it is
            // not.
            AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(app).getAppWidgetInfo(widgetId);

            // A record whose widget id is unknown to the system is stale and gets removed.
            if (widgetInfo == null) {
                Timber.wtf("Widget id not in Android OS and is safe to delete, so deleting...");
                deleteWidget(widget);
                widget = null;
            }
            else {
                Timber.wtf("Widget id already registered. Cannot be registered for another widget. No-op");
                // The existing record is returned unchanged in this case, so the requested target,
                // type and style are not applied.
                app.getAnalyticsTracker().logError("Duplicate widget id encountered: " + widgetId, "Add", "Register new android widget");
            }
        }

        if (widget != null) {
            return widget;
        }

        widget = new AndroidWidget();
        widget.setAppWidgetId(widgetId);
        widget.setCountdownId(target);
        widget.setType(type.name());
        // Type and style are stored by enum name, and a null style is stored as null.
        widget.setStyle(style != null ? style.name() : null);

        save(widget);
        return widget;
    }
}
