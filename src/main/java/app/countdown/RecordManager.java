/*
 * Thin EntityManager subclass for RecurrenceRule rows: deleteRecord and updateRecord pass straight
 * to the inherited delete and save, and DataStore builds it from the recurrence rule DAO.
 */
package app.countdown;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;

public class RecordManager extends EntityManager<RecurrenceRule> {

    RecordManager(App app, DataStore manager, AbstractDao<RecurrenceRule, Long> dao, EventBus eventBus) {
        super(app, manager, dao, eventBus);
    }

    public void deleteRecord(final RecurrenceRule model) {
        delete(model);
    }

    public void updateRecord(final RecurrenceRule model) {
        save(model);
    }
}
