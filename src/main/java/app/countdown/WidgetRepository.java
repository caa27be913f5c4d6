/*
 * Stores one Widget row per WidgetType, keyed by the type's oid. seedWidgetTypes inserts missing
 * rows or refreshes existing ones. createWidget picks a type from the countdown's headline and
 * links the countdown to that row through findByOid.
 */
package app.countdown;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Widget;
import com.brivetor.countdownplus.data.db.models.WidgetDao;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.types.WidgetType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class WidgetRepository extends EntityManager<Widget> {

  private Query<Widget> widgetQuery;

  WidgetRepository(
      App app,
      DataStore dataStore,
      WidgetDao widgetDao,
      EventBus eventBus) {
    super(app, dataStore, widgetDao, eventBus);

    QueryBuilder<Widget> oidQueryBuilder = widgetDao.queryBuilder();
    // The 0 is a placeholder. findByOid sets parameter 0 to the requested oid on a per-thread copy
    // of this query.
    oidQueryBuilder.where(WidgetDao.Properties.Oid.eq(0L));
    this.widgetQuery = oidQueryBuilder.build();
  }

  public Widget createWidget(Countdown countdown) {
    long widgetOid = WidgetType.Simple.getId();
    String type = countdown.getHeadline();
    // "calendar" maps to the Calendar type and "facebook" to Polaroid. Any other headline,
    // including null, uses Simple. The matching row must already exist, as seedWidgetTypes
    // ensures; a missing row would fail at widget.getId().
    if ("calendar".equals(type)) {
      widgetOid = WidgetType.Calendar.getId();
    } else if ("facebook".equals(type)) {
      widgetOid = WidgetType.Polaroid.getId();
    }
    Widget widget = findByOid(widgetOid);
    countdown.setWidgetId(widget.getId());
    return widget;
  }

  public Widget findByOid(long oid) {
    // forCurrentThread returns a query instance bound to the calling thread, so setting its
    // parameter does not affect other threads using widgetQuery.
    Query<Widget> query = widgetQuery.forCurrentThread();
    query.setParameter(0, oid);
    return query.unique();
  }

  public void seedWidgetTypes() {
    for (WidgetType type : WidgetType.values()) {
      long oid = type.getId();
      String title = type.getTitle(app);
      // Rows that already exist are updated rather than inserted again, so seeding twice leaves
      // one row per type, with the title refreshed from the current resources.
      Widget widget = findByOid(oid);
      if (widget == null) {
        widget = Widget.create(oid, title);
        dao.insert(widget);
      } else {
        widget.setObjectId(oid);
        widget.setTitle(title);
        update(widget);
      }
    }
  }
}
