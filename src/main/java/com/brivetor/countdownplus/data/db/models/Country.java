package com.brivetor.countdownplus.data.db.models;

import java.util.List;
import java.util.Locale;

import lib.optional.ObjectUtils;
import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;

/**
 * Country entity. Equality and hashing use code only, so two rows with the same code are equal
 * whatever their ids. equals requires code to be non-null on this side.
 */
public class Country extends BaseEntity {
    private Long id;
    private String code;
    private String name;
    private String flag;

    private DateTime updatedAt;
    private String region;

    /**
     * To-many relationship, resolved on first access. Changes to to-many relations
     * are not persisted, make changes to the target entity.
     */
    private List<Holiday> states;

    /**
     * To-many relationship, resolved on first access. Changes to to-many relations
     * are not persisted, make changes to the target entity.
     */
    private List<Subregion> subdivisions;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public Country(Long id, String code, String name, String flag,
            DateTime updatedAt, String region) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.flag = flag;
        this.updatedAt = updatedAt;
        this.region = region;
    }

    public Country() {
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getCountryDao();
        }
    }

    /**
     * The generic tag maps to the region column, and setTag writes the same field.
     */
    @Override
    public String getTag() {
        return region;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Holiday> getStates() {
        // Queried once by this country's id and then cached. There is no reset method, so later
        // changes to holiday rows do not show in this list.
        if (states == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HolidayDao targetDao = daoSession.getHolidayDao();
            List<Holiday> statesNew = targetDao.findByCountryId(id);
            synchronized (this) {
                // Re-checked under the lock, so the first loaded list is kept when two threads
                // race.
                if (states == null) {
                    states = statesNew;
                }
            }
        }
        return states;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Subregion> getSubdivisions() {
        // Same caching as getStates: queried once, then kept for as long as this entity is alive.
        if (subdivisions == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SubregionDao targetDao = daoSession.getSubregionDao();
            List<Subregion> subdivisionsNew = targetDao
                    ._queryCountry_Subdivisions(id);
            synchronized (this) {
                if (subdivisions == null) {
                    subdivisions = subdivisionsNew;
                }
            }
        }
        return subdivisions;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(code);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Country)) return false;
        return this.code.equals(((Country) o).code);
    }

    /**
     * Returns true if this is an active entity (i.e. attached to a session).
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean isValid() {
        return this.daoSession != null;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        if(!ObjectUtils.equal(this.id, id)){
            this.id = id;
            markDirty();
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        if(!ObjectUtils.equal(this.code, code)){
            this.code = code;
            markDirty();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if(!ObjectUtils.equal(this.name, name)){
            this.name = name;
            markDirty();
        }
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        if(!ObjectUtils.equal(this.flag, flag)){
            this.flag = flag;
            markDirty();
        }
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        if(!ObjectUtils.equal(this.updatedAt, updatedAt)){
            this.updatedAt = updatedAt;
            markDirty();
        }
    }

    @Override
    public void setTag(String tag) {
        if(!ObjectUtils.equal(this.region, tag)){
            this.region = tag;
            markDirty();
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Country %d: name='%s' code='%s'", id, name, code);
    }

}
