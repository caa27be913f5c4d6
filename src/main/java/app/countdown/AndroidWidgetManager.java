package app.countdown;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.AndroidWidgetDao;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;

import l.a.a;

import org.greenrobot.greendao.i.g_2;
import org.greenrobot.greendao.i.h_2;

public class AndroidWidgetManager extends EntityManager<AndroidWidget> {

    private final g_2<AndroidWidget> byAppWidgetId;
    private final g_2<AndroidWidget> byTarget;

    AndroidWidgetManager(App app, DataStore manager, AndroidWidgetDao dao, org.greenrobot.eventbus.c_2 bus) {
        super(app, manager, dao, bus);

        h_2<AndroidWidget> qb = dao.P();
        // One positional parameter: the system app widget id.
        qb.p(AndroidWidgetDao.Properties.AppWidgetId.a(0));
        byAppWidgetId = qb.d();

        qb = dao.P();
        qb.p(
                AndroidWidgetDao.Properties.TargetId.a(0),
                AndroidWidgetDao.Properties.Type.j(AndroidWidgetType.getCollectionTypeNames()));
        byTarget = qb.d();
    }

    public void deleteWidget(AndroidWidget widget) {
        delete(widget);
    }

    public AndroidWidget findByAppWidgetId(int widgetId) {
        g_2<AndroidWidget> query = byAppWidgetId.f();
        query.i(0, widgetId);
        return query.j();
    }

    public AndroidWidget findByTargetId(long targetId) {
        g_2<AndroidWidget> query = byTarget.f();
        query.i(0, targetId);
        return query.j();
    }

    /**
     * When the widget id is already registered and the system still reports it, the existing
     * record is returned unchanged and the target, type and style arguments are ignored. A record
     * whose id the system no longer reports is deleted and replaced with a fresh one.
     */
    public AndroidWidget register(int widgetId, long target, AndroidWidgetType type, AndroidWidgetStyle style) {
        AndroidWidget widget = findByAppWidgetId(widgetId);
        if (widget != null) {
            a.i("Widget id already register: %d", widgetId);
            AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(app).getAppWidgetInfo(widgetId);

            // A record whose widget id is unknown to the system is stale and gets removed.
            if (widgetInfo == null) {
                a.i("Widget id not in Android OS and is safe to delete, so deleting...");
                deleteWidget(widget);
                widget = null;
            }
            else {
                a.i("Widget id already registered. Cannot be registered for another widget. No-op");
                app.getPreferences().logEvent("Duplicate widget id encountered: " + widgetId, "Add", "Register new android widget");
            }
        }

        if (widget != null) {
            return widget;
        }

        widget = new AndroidWidget();
        widget.setAppWidgetId(widgetId);
        widget.setCountdownId(target);
        widget.setType(type.name());
        // A null style is stored as null.
        widget.setStyle(style != null ? style.name() : null);

        save(widget);
        return widget;
    }
}
